/*
 * Exercises AdProvider's interstitial pacing and banner sizing against the ad stubs. The stub
 * InterstitialAd.load never delivers an ad, so loaded() puts in a fake that counts show calls.
 * loaded() is called again before each phase so that a showable ad is present.
 */
package com.bradezo.framework_library;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;

import bradezo.coloring.mandala.R;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdProviderTest {
    /**
     * Counts show calls across every fake that loaded() installs.
     */
    int shown;

    /** An interstitial that has loaded; showing it counts. */
    void loaded() {
        AdsData.AdmobInterstitial = new InterstitialAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) { }

            @Override
            public void show(Activity activity) { shown++; }
        };
    }

    @Test
    public void interstitialShowsOnEveryThirdCallOrAfterThePeriod() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets three calls per show and starts the period from now, so in the first phase only the
        // call count can trigger a show.
        AdsData.CountToNextInterstitialShow = 3;
        AdsData.mLastInterstitialTime = SystemClock.elapsedRealtime();
        loaded();
        AdProvider.ShowInterstitial(activity);
        AdProvider.ShowInterstitial(activity);
        assertEquals(0, shown);
        AdProvider.ShowInterstitial(activity);
        assertEquals(1, shown);

        // The count starts over: one call later, only the period can show one.
        loaded();
        AdProvider.ShowInterstitial(activity);
        assertEquals(1, shown);
        // After this advance the call count stands at 2 of 3, so only the elapsed full period can
        // explain the second show.
        ShadowSystemClock.advanceBy(Duration.ofMillis(AdsData.InterstitialShowPeriod));
        AdProvider.ShowInterstitial(activity);
        assertEquals(2, shown);
        // The configured threshold is still 3 after both shows.
        assertEquals(3, AdsData.CountToNextInterstitialShow);

        // Both rules started over, so the next call shows nothing.
        loaded();
        AdProvider.ShowInterstitial(activity);
        assertEquals(2, shown);
    }

    @Test
    public void bannerHeightIsInPixelsOrMinusOneWithoutAContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        float density = activity.getResources().getDisplayMetrics().density;
        // The stub AdSize picks 50 dp for widths below 728 dp, so at density 1.5 the expected
        // height is 75 px.
        assertEquals((int) (50 * density), AdProvider.setAndLoadAd(null, activity.getResources(), activity,
                R.layout.blank, R.id.ad_view_container, "banner"));
        // The open layout is expected to lack an ad_view_container, which gives -1.
        assertEquals(-1, AdProvider.setAndLoadAd(null, activity.getResources(), activity,
                R.layout.open, R.id.ad_view_container, "banner"));
    }
}
