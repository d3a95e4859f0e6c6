/*
 * Keeps one interstitial and the audio receiver for the whole process. It also tracks which
 * MivorioActivity is in front, so a finished interstitial can reload that screen's banner. Every
 * screen's onCreate calls setUp, but only the first call builds anything. onActivityShown and
 * onActivityHidden pair with onResume and onPause, and onInterstitialFinished goes to whichever
 * screen is recorded.
 */
package com.mivorio.dev694783.app934406;

import android.content.Context;
import android.content.IntentFilter;
import android.widget.LinearLayout;

import adnetwork.StandInAdNetwork;

/**
 * The app's side of the ad network (a stand-in, see stubs/adnetwork): banners, the interstitial and
 * the audio receiver, and the screen that is shown now, which loads its banner again once an
 * interstitial has finished.
 */
public final class AdManager {
    /**
     * Null until the first setUp. It is package-visible so tests can load, show and close it
     * directly.
     */
    static InterstitialHelperBase interstitial;
    private static MivorioActivity shownActivity;

    private AdManager() {
    }

    static void setUp(Context context) {
        // A non-null interstitial marks setUp as done, so later screens reuse it instead of
        // registering a second receiver.
        if (interstitial != null)
            return;
        InterstitialHelperBase.appContext = context.getApplicationContext();
        InterstitialHelperBase.broadcastManager = android.support.v4.content.c.a(InterstitialHelperBase.appContext);
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        InterstitialHelperBase.broadcastManager.a(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
        // Built with the configured AdState and loaded at once, so it can be ready by the time
        // showAdThen is called.
        interstitial = new StandInAdNetwork.Interstitial(AdSettings.INTERSTITIAL_AD_STATE);
        interstitial.loadAd();
    }

    /** Puts the placement's banner into the layout, replacing one loaded before. */
    public static void loadAdInto(MivorioActivity activity, LinearLayout layout, AdSettings.Placement placement) {
        layout.removeAllViews();
        layout.addView(StandInAdNetwork.newBanner(activity, placement.name()));
    }

    static void onActivityShown(MivorioActivity activity) {
        shownActivity = activity;
    }

    static void onActivityHidden(MivorioActivity activity) {
        // Clears only when the paused screen is the recorded one, so a late pause cannot wipe a
        // newer screen's record.
        if (shownActivity == activity)
            shownActivity = null;
    }

    public static void onInterstitialFinished() {
        if (shownActivity != null)
            shownActivity.onDelayedAdLoad();
    }
}
