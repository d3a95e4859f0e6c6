/*
 * Holds the banner placements and the AdState value that the app's interstitial is constructed
 * with.
 */
package com.mivorio.dev694783.app934406;

/**
 * Where ads go, and when the interstitial runs the action it wraps.
 */
public final class AdSettings {
    public enum Placement {
        CONTENT
    }

    static final int INTERSTITIAL_AD_STATE = AdState.RUN_ON_DISMISS_OR_FAIL;

    private AdSettings() {
    }
}
