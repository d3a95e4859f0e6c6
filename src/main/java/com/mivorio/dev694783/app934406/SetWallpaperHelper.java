/*
 * Gives fixed answers for the wallpaper flow: the chooser is supported and there is no fallback.
 * launchFallback still opens the platform's ACTION_SET_WALLPAPER screen if anyone calls it.
 */
package com.mivorio.dev694783.app934406;

import android.app.Activity;
import android.content.Intent;

/**
 * How the wallpaper is handed to the platform. This build uses the ACTION_ATTACH_DATA chooser and
 * has no fallback screen, so an unhandled chooser sets the wallpaper directly.
 */
public final class SetWallpaperHelper {
    private SetWallpaperHelper() {
    }

    public static boolean supportsChooser() {
        return true;
    }

    public static boolean hasFallback() {
        return false;
    }

    /** Opens the platform's own set-wallpaper screen. */
    public static void launchFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
