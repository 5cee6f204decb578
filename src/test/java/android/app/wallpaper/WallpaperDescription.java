package android.app.wallpaper;

/**
 * Host shim, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in
 * its fields and methods, and SDK 35's android-all lacks it, so the shadow (and with it
 * WallpaperManager) cannot load. Nothing of SDK 35 uses it; the name alone lets the shadow load.
 */
public final class WallpaperDescription {
}
