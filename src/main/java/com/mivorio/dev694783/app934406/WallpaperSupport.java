/*
 * isDisabled always returns false, so the wallpaper feature is never reported off.
 */
package com.mivorio.dev694783.app934406;

/**
 * The app's switch for the wallpaper feature; it is on in this build.
 */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    public static boolean isDisabled() {
        return false;
    }
}
