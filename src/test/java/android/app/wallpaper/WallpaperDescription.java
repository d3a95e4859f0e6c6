/*
 * Test-host shim, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16
 * class, which SDK 35's android-all lacks, so WallpaperManager could not load under the host.
 */
package android.app.wallpaper;

/**
 * Has no members. Only its fully qualified name has to resolve when the shadow is loaded.
 */
public final class WallpaperDescription {
}
