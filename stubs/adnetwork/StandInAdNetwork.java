/*
 * Stand-in for the ad network, which is not rebuilt here: its banner is a plain placeholder with the
 * word "Ad", and its interstitial is ready once loaded and shows nothing. close() and fail() are the
 * network's reports of the ad being closed or failing.
 */
package adnetwork;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mivorio.dev694783.app934406.InterstitialHelperBase;

public final class StandInAdNetwork {
    private StandInAdNetwork() {
    }

    public static View newBanner(Context context, String placement) {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setContentDescription(placement);
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        return banner;
    }

    public static class Interstitial extends InterstitialHelperBase {
        private final int adState;
        private boolean loaded;

        public Interstitial(int adState) {
            this.adState = adState;
        }

        @Override
        protected boolean isAdAvailable() {
            return loaded;
        }

        @Override
        protected boolean canShowAdIn(Activity activity) {
            return loaded;
        }

        @Override
        protected void loadAd() {
            loaded = true;
        }

        @Override
        protected boolean isAdReady() {
            return loaded;
        }

        @Override
        protected boolean isAdLoading() {
            return false;
        }

        @Override
        protected int getAdState() {
            return adState;
        }

        public void close() {
            loaded = false;
            handleAdDismissed();
        }

        public void fail() {
            loaded = false;
            handleAdFailed();
        }
    }
}
