// Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its methods, so on SDK 35
// WallpaperManager fails to load without it. Nothing uses it.
package android.app.wallpaper;

/**
 * Declared with no members; only its name has to resolve.
 */
public final class WallpaperDescription {
}
