/*
 * Stand-in for an Android 16 class that android-all 35 lacks: Robolectric 4.18.1's
 * ShadowWallpaperManager names it in its method signatures, so WallpaperManager fails to load on
 * SDK 35 without it. Nothing creates or reads it.
 */
package android.app.wallpaper;

public final class WallpaperDescription
{
}
