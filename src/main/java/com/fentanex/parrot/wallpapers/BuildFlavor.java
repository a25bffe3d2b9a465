package com.fentanex.parrot.wallpapers;

public final class BuildFlavor
{
    /** This build allows wallpapers. */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
