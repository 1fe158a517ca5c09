/*
 * Stand-in for android.app.wallpaper.WallpaperDescription (Android 16, SDK 36), written for this
 * project. Robolectric 4.18.1's WallpaperManager shadow names this type in its methods, so under
 * SDK 35, which lacks the class, WallpaperManager cannot load without it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
