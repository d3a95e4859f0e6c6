/*
 * Int timing modes for the interstitial. AdSettings picks one, and AdManager passes it to the
 * interstitial's constructor.
 */
package com.mivorio.dev694783.app934406;

/**
 * When InterstitialHelperBase.showAdThen runs its action.
 */
public final class AdState {
    public static final int RUN_BEFORE_AD = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_DISMISS = 2;
    public static final int RUN_ON_DISMISS_OR_FAIL = 3;

    private AdState() {
    }
}
