/*
 * Robolectric tests for the ad wiring: the gallery's content banner, the shared interstitial and
 * its action timing, and the audio receiver that AdManager.setUp registers. Each test launches the
 * gallery through GalleryStart.launch, which runs setUp. The banner helper compares the single
 * view in contentAdLayout before and after an event, since a reload puts in a new view object.
 */
package com.mivorio.dev694783.app934406;

import static com.mivorio.dev694783.app934406.GalleryStart.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import adnetwork.StandInAdNetwork;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Fails unless the layout holds exactly one child, which loadAdInto ensures by clearing before
     * adding.
     */
    static View banner(Gallery195132_Content activity) {
        LinearLayout layout = activity.findViewById(R.id.contentAdLayout);
        assertEquals(1, layout.getChildCount());
        return layout.getChildAt(0);
    }

    @Test
    public void galleryShowsTheBannerAndADelayedLoadReplacesIt() {
        Gallery195132_Content activity = launch(null);
        View first = banner(activity);
        assertEquals("Ad", ((TextView) first).getText().toString());
        // Calls the reload hook directly. A different view object afterwards shows the banner was
        // rebuilt, not kept.
        activity.onDelayedAdLoad();
        assertNotSame(first, banner(activity));
    }

    @Test
    public void appInterstitialRunsTheActionOnceWhenClosedThenTheShownScreenReloadsItsBanner() {
        Gallery195132_Content activity = launch(null);
        View before = banner(activity);
        AtomicInteger runs = new AtomicInteger();
        // setUp already loaded it at launch. Loading again makes sure showAdThen finds a ready ad
        // and returns true.
        AdManager.interstitial.loadAd();
        assertTrue(AdManager.interstitial.showAdThen(runs::incrementAndGet));
        // The app's state is RUN_ON_DISMISS_OR_FAIL, so the action waits for the close.
        assertEquals(0, runs.get());
        ((StandInAdNetwork.Interstitial) AdManager.interstitial).close();
        // The close runs the action once and, through AdManager, reloads the banner of the gallery
        // that is shown.
        assertEquals(1, runs.get());
        assertNotSame(before, banner(activity));
    }

    /** Each row: state, whether the ad is ready, whether it is closed (else it fails), runs at once, runs in all. */
    @Test
    public void showAdThenRunsTheActionOncePerAdState() {
        Gallery195132_Content activity = launch(null);
        // Example: {RUN_ON_DISMISS, true, false, 0, 0} loads, shows with nothing run, then fails,
        // and the action never runs. The last two rows show that an unready ad makes showAdThen
        // return false and run the action at once.
        Object[][] rows = {
                {AdState.RUN_BEFORE_AD, true, true, 1, 1},
                {AdState.RUN_AFTER_SHOW, true, true, 1, 1},
                {AdState.RUN_ON_DISMISS, true, true, 0, 1},
                {AdState.RUN_ON_DISMISS, true, false, 0, 0},
                {AdState.RUN_ON_DISMISS_OR_FAIL, true, false, 0, 1},
                {AdState.RUN_ON_DISMISS_OR_FAIL, true, true, 0, 1},
                {AdState.RUN_ON_DISMISS, false, true, 1, 1},
                {AdState.RUN_ON_DISMISS_OR_FAIL, false, false, 1, 1},
        };
        for (Object[] row : rows) {
            String name = java.util.Arrays.toString(row);
            // A fresh interstitial per row, built with that row's state, separate from the one
            // AdManager holds.
            StandInAdNetwork.Interstitial ad = new StandInAdNetwork.Interstitial((Integer) row[0]);
            if ((Boolean) row[1])
                ((InterstitialHelperBase) ad).loadAd();
            AtomicInteger runs = new AtomicInteger();
            assertEquals(name, row[1], ad.showAdThen(runs::incrementAndGet));
            assertEquals(name, row[3], runs.get());
            // Taken after the show, so the check below sees only the reload caused by this row's
            // close or fail.
            View before = banner(activity);
            if ((Boolean) row[2])
                ad.close();
            else
                ad.fail();
            assertEquals(name, row[4], runs.get());
            // Each row ends with a new banner, whether the ad was closed or failed, ready or not.
            assertNotSame(name, before, banner(activity));
        }
    }

    @Test
    public void pausedReportClearsAudioPausedOnlyWhileItIsSet() {
        launch(null);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(InterstitialHelperBase.appContext);
        Intent paused = new Intent("").putExtra("", AudioStates.AudioState.Paused.name());
        AudioItem item = new AudioItem();
        // The flag starts false, so the first paused report must leave lastAudioItem untouched.
        InterstitialHelperBase.lastAudioItem = item;
        // sendBroadcastSync delivers to the receiver on this thread before returning, so the
        // fields can be checked right after.
        manager.sendBroadcastSync(paused);
        assertSame(item, InterstitialHelperBase.lastAudioItem);
        // Only with the flag set does the same report clear it.
        InterstitialHelperBase.audioPaused = true;
        manager.sendBroadcastSync(paused);
        assertFalse(InterstitialHelperBase.audioPaused);
    }
}
