/*
 * Places a Google Mobile Ads adaptive banner into an activity's layout and paces interstitial ads.
 * setAndLoadAd sets the content view, posts the banner load to run after the ad container is laid
 * out, and returns the banner's expected height in pixels. When the banner loads, the shared
 * backfill layout registered through setBackFill is hidden. ShowInterstitial gates calls with a
 * counter and a timer kept in AdsData before it hands off to AdsData.showInterstitial, which
 * ShowInterstitialImedeatly calls directly.
 */
package com.bradezo.framework_library;

import android.app.Activity;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdProvider {

        /**
         * Layout shown where the banner goes and hidden once a banner loads; setBackFill must have
         * been called before any banner finishes loading, since onAdLoaded uses it with no null
         * check.
         */
        public static LinearLayout backfill;

        public static boolean canFit(int size, Resources res) {
                boolean retVal = false;

                // Converts the size from dp to pixels; for example 320 dp at density 2.0 is 640
                // px, which fits a 1080 px wide screen but not a 600 px one.
                int adWidth = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        size, res.getDisplayMetrics());
                // Check that the ad width still fits on the physical screen
                if ((res.getDisplayMetrics().widthPixels >= adWidth)) {
                        retVal = true;
                }
                return retVal;
        }

        private static void loadBanner(Activity act, AdView adView, FrameLayout adContainerView, String AdMobBannerId) {
                adView = new AdView(act);
                adView.setAdUnitId(AdMobBannerId);
                // Each call builds a new AdView and clears the container first, so repeated calls
                // leave only one banner in it.
                adContainerView.removeAllViews();
                adContainerView.addView(adView);

                AdSize adSize = getAdSize(act, adContainerView);
                // The size is set before loadAd, as the Mobile Ads SDK needs a size for the
                // request.
                adView.setAdSize(adSize);
                adView.setTop(0);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

                adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                                // GONE rather than INVISIBLE, so the backfill stops taking layout
                                // space once the banner is there.
                                backfill.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdClosed() {
                                // Code to be executed when the user is about to return
                                // to the app after tapping on an ad.
                        }

                        @Override
                        public void onAdOpened() {
                                // Code to be executed when the user has left the app.
                        }
                });
        }

        /** Determine the adaptive banner size for the width of the ad container. */
        private static AdSize getAdSize(Activity act, FrameLayout adContainerView) {
                // Use the container width, or the screen width if the container is not laid out yet.
                Display display = act.getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                float density = outMetrics.density;
                float adWidthPixels = adContainerView.getWidth();
                if (adWidthPixels == 0) {
                        adWidthPixels = outMetrics.widthPixels;
                }
                // The cast drops the fraction; for example 1080 px at density 2.75 gives 392 dp.
                int adWidth = (int) (adWidthPixels / density);

                return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(act, adWidth);
        }

        public static void setBackFill(LinearLayout Bckfill){
                backfill = Bckfill;
        }

        /**
         * Sets layout id as the content view, finds container id1 in it, and schedules the banner
         * load; returns the anchored banner height in pixels, or -1 if a step throws before the
         * height is read.
         */
        public static int setAndLoadAd(final AdView adView, Resources res, final Activity act, int id, int id1, final String AdMobBannerId) {
                int sz = -1;
                try {
                        act.setContentView(id);
                        final FrameLayout adContainerView = act.findViewById(id1);
                        // Posting defers loadBanner until after the container's layout pass, so
                        // getAdSize there can read its real width.
                        adContainerView.post(
                                new Runnable() {
                                        @Override
                                        public void run() {
                                                loadBanner(act, adView, adContainerView, AdMobBannerId);
                                        }
                                });

                        // Layout has not run yet right after setContentView, so this height is
                        // based on the screen width.
                        sz = getAdSize(act, adContainerView).getHeight();
                        // The height comes back in dp; for example 50 dp at density 3.0 returns
                        // 150 px.
                        return (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                sz, res.getDisplayMetrics());
                }
                catch (Exception e) {
                        return sz;
                }
        }

        public static void ShowInterstitial(Activity act) {
		AdsData.CountToNextInterstitialShow--;
                boolean doShow = false;
		// From the starting count of 3 the third call shows an ad, unless InterstitialShowPeriod
		// has passed since the last show, in which case an earlier call does.
		if (AdsData.CountToNextInterstitialShow == 0) { doShow = true;  }
		else if (SystemClock.elapsedRealtime() - AdsData.mLastInterstitialTime >= AdsData.InterstitialShowPeriod) { doShow = true; }
		if (doShow){
                        // Both gates restart from this show.
                        AdsData.mLastInterstitialTime = SystemClock.elapsedRealtime();
                        AdsData.CountToNextInterstitialShow = 3;
                        AdsData.showInterstitial(act);
                }
	}

        /**
         * Shows with no gating and leaves the counter and timer unchanged.
         */
        public static void ShowInterstitialImedeatly(Activity act)
        {
                AdsData.showInterstitial(act);
        }
}
