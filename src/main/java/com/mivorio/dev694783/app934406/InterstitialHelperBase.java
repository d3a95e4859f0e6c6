/*
 * Base for interstitial ad helpers that holds one pending action and uses getAdState to decide
 * whether it runs before the ad, at once, or when the ad is dismissed or fails. Subclasses report
 * whether an ad is available, ready or loading, and supply the state.
 * AdManager.onInterstitialFinished is called wherever the action's wait ends. The static fields
 * are shared by every helper and are also read and written by the audio receiver.
 */
package com.mivorio.dev694783.app934406;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static Context appContext;
    static android.support.v4.content.c broadcastManager;
    static boolean audioPaused;
    static AudioServiceReceiver audioReceiver;
    static AudioItem lastAudioItem;

    private Runnable pendingAction;
    boolean ready = true;

    /**
     * Clears the action after running it, so a later dismiss or failure callback cannot run it a
     * second time.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract boolean isAdAvailable();

    protected abstract boolean canShowAdIn(Activity activity);

    protected abstract void loadAd();

    protected void onAdDismissed() {
    }

    protected abstract boolean isAdReady();

    protected abstract boolean isAdLoading();

    protected abstract int getAdState();

    /**
     * Under RUN_BEFORE_AD the action runs, and is reported finished, before the ready check.
     * Otherwise, if no ad is ready, or the state is RUN_AFTER_SHOW, the action runs now, or else it
     * waits for handleAdDismissed or handleAdFailed. Returns whether an ad was ready.
     */
    public final boolean showAdThen(Runnable pendingAction) {
        this.pendingAction = pendingAction;
        if (getAdState() == AdState.RUN_BEFORE_AD) {
            this.runPendingAction();
            AdManager.onInterstitialFinished();
        }
        boolean isAdReady = isAdReady();
        if (getAdState() != AdState.RUN_BEFORE_AD && (!isAdReady || getAdState() == AdState.RUN_AFTER_SHOW)) {
            this.runPendingAction();
            AdManager.onInterstitialFinished();
        }
        return isAdReady;
    }

    protected final void handleAdFailed() {
        // Only RUN_ON_DISMISS_OR_FAIL runs the action on failure. Under RUN_ON_DISMISS the action
        // stays pending until the next showAdThen replaces it.
        if (getAdState() == AdState.RUN_ON_DISMISS_OR_FAIL) {
            this.runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    protected final void handleAdDismissed() {
        if (getAdState() == AdState.RUN_ON_DISMISS || getAdState() == AdState.RUN_ON_DISMISS_OR_FAIL) {
            this.runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on broadcasts with its expected action and a Paused state. When
            // audioPaused is set, it keeps the broadcast's audio item in lastAudioItem and clears
            // the flag; other states are ignored.
            if (intent != null && "".equals(intent.getAction())) {
                String stateString = intent.getStringExtra("");
                AudioStates.AudioState state = AudioStates.AudioState.valueOf(stateString);
                switch (state) {
                    case Paused:
                        if (audioPaused) {
                            lastAudioItem = intent.getParcelableExtra("");
                            audioPaused = false;
                        }
                        break;
                }
            }
        }
    }
}
