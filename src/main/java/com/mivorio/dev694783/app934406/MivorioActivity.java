/*
 * Base screen that styles itself before creation, builds its content and action bar, and reports
 * its visibility to AdManager. This lets a finished interstitial reach whichever screen is in
 * front. Subclasses supply setContentView and override the boolean hooks, which onCreate reads in
 * a fixed order. ParentReachabilityChecker turns the parent class-name array into a cached yes or
 * no per style.
 */
package com.mivorio.dev694783.app934406;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: applies the detail style, sets the content view, shows the action bar
 * with its title and shows Up only when a parent screen is reachable.
 */
public abstract class MivorioActivity extends FragmentActivity {

    /**
     * Called from onCreate after AdManager.setUp and before the action bar is configured.
     * Subclasses inflate their layout here.
     */
    protected abstract void setContentView();

    protected String getActivityTypeForAnalytics() {
        return null;
    }

    protected String getActivityTitleForAnalytics() {
        return null;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * The unpinned detail style that matches whether the window has a background image.
     */
    protected int getDetailOverridesResId() {
        return getResources().getBoolean(R.bool.window_background_image)
                ? R.style.DetailOverrides_UnpinnedWithBackgroundImage : R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isParentReachable() {
        return false;
    }

    /**
     * Empty by default, so ParentReachabilityChecker finds no class and reports false.
     */
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    /**
     * AdManager calls this when an interstitial finishes while this screen is recorded as shown.
     * Screens with a banner reload it here.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style goes onto the theme before super.onCreate, so the window is built with the
        // overridden attributes, such as the action-bar overlay.
        if (isDetailActivity())
            getTheme().applyStyle(getDetailOverridesResId(), true);
        super.onCreate(savedInstanceState);
        // Runs on every screen's creation. AdManager turns repeat calls into no-ops.
        AdManager.setUp(this);
        setContentView();
        // getActionBar returns null when the theme has no action bar, and then the toolbar hooks
        // are not consulted.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Up appears only when a parent is reachable. With the toolbar disabled, the whole bar
            // is hidden instead.
            if (isToolbarEnabled())
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            else
                actionBar.hide();
        }
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause below. AdManager forwards onInterstitialFinished to the last screen
        // recorded here.
        AdManager.onActivityShown(this);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause. AdManager ignores the call if another screen is already
        // recorded.
        AdManager.onActivityHidden(this);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up just finishes this screen, returning to whatever is beneath it. Without a reachable
        // parent, the item falls through to the superclass.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Whether any class named in the activity's parent array exists. Worked out once per style and
     * remembered, since one checker is shared by all instances of a screen.
     */
    public static class ParentReachabilityChecker {
        /**
         * Keyed by style, and written only when absent, so each style's answer is computed once
         * and then never changes.
         */
        private final Map<String, Boolean> reachable = new HashMap<>();

        public boolean isReachable(MivorioActivity activity, String style) {
            Boolean result = reachable.get(style);
            if (result == null) {
                result = false;
                // Every name is tried, even after a hit, and one loadable class is enough for
                // true. For example, one missing name and one present name give true.
                for (String className : activity.getParentClassNamesArray()) {
                    try {
                        Class.forName(className);
                        result = true;
                    } catch (ClassNotFoundException e) {
                        // not part of this build
                    }
                }
                // Stored even when false, so a screen with no parent classes is also checked only
                // once.
                reachable.put(style, result);
            }
            return result;
        }
    }
}
