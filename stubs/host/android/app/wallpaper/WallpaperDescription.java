/*
 * Host stand-in: Robolectric 4.18.1's wallpaper shadow names this class, which Android 16 brought
 * and the SDK 35 framework that the app runs on lacks; without it the wallpaper can't be set under
 * Robolectric. Empty: nothing on SDK 35 uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
