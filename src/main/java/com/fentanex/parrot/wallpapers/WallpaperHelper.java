package com.fentanex.parrot.wallpapers;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper
{
    /** This build has no wallpaper helper. */
    public static boolean isSupported() {
        return false;
    }

    /** This build has no fallback of its own. */
    public static boolean hasFallback() {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
