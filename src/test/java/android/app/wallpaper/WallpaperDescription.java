package android.app.wallpaper;

/**
 * Stand-in for Android 16's WallpaperDescription: Robolectric 4.18.1's wallpaper shadow refers to
 * it, and the Android 15 jar that the host runs lacks it, so WallpaperManager would not load.
 */
public final class WallpaperDescription
{
}
