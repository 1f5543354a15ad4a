/*
 * Holds the ad unit ids, pacing state and cached interstitial shared across the app, and drives
 * AdMob interstitials. init applies child-directed and under-age request settings, starts loading
 * the first interstitial and backdates the last-show time. loadInterstitialAd caches each loaded
 * ad in AdmobInterstitial, and that ad's callbacks clear the cache when it is dismissed or fails
 * to show. showInterstitial shows the cached ad if there is one and starts the next load either
 * way. The Unity fields are declared here but not read in this class.
 */
package com.bradezo.framework_library;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Arrays;

public final class AdsData {
        /**
         * Ad ready to show, or null when none has loaded yet, the last load failed, or the cached
         * ad was dismissed or failed to show.
         */
        public static InterstitialAd AdmobInterstitial;
        public static String AdMobInterstitialId;
        /**
         * Time of the last gated show in elapsedRealtime milliseconds; init backdates it.
         */
        public static long mLastInterstitialTime;
        /**
         * Gated calls left before an interstitial is shown whatever the time; AdProvider
         * decrements it and resets it to 3 after each show.
         */
        public static int CountToNextInterstitialShow = 3;
        /**
         * 120000 ms, two minutes, after which the next gated call shows an ad.
         */
        public static long InterstitialShowPeriod = 60000 * 2;
        public static String AdMobAppId;
        public static String AdMobBannerId;
        /**
         * Unity Ads game id, test mode and placement ids, set at the app's start.
         */
        public static String UnityGameId;
        public static boolean UnityTestMode;
        public static String UnityBanner;
        public static String UnityInterstitial;
        public static String UnityRewarded;

        /**
         * The load is asynchronous, so AdmobInterstitial keeps its current value until one of the
         * callbacks below runs.
         */
        public static void loadInterstitialAd(final Activity MyActivity) {
                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(MyActivity, AdMobInterstitialId, adRequest,
                        new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                        // Cached for showInterstitial. The callback below clears
                                        // it on dismissal or failed show, so one ad is never shown
                                        // twice, but only while it still holds this ad: the next
                                        // one may have loaded before this one is dismissed.
                                        AdmobInterstitial = interstitialAd;

                                        // The callback is attached per ad, so each ad only clears
                                        // the cache while the cache still holds that same ad.
                                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                        // Called when fullscreen content is dismissed.
                                                        // Make sure to set your reference to null so you don't
                                                        // show it a second time.
                                                        if (AdmobInterstitial == interstitialAd)
                                                                AdmobInterstitial = null;
                                                        Log.d("TAG", "The ad was dismissed.");
                                                }

                                                @Override
                                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        // Called when fullscreen content failed to show.
                                                        // Make sure to set your reference to null so you don't
                                                        // show it a second time.
                                                        if (AdmobInterstitial == interstitialAd)
                                                                AdmobInterstitial = null;
                                                        Log.d("TAG", "The ad failed to show.");
                                                }

                                                @Override
                                                public void onAdShowedFullScreenContent() {
                                                        // Called when fullscreen content is shown.
                                                        Log.d("TAG", "The ad was shown.");
                                                }
                                        });

                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        // With the cache cleared, the next showInterstitial call
                                        // shows nothing and starts another load.
                                        AdmobInterstitial = null;
                                }
                        });
        }

        /**
         * The request configuration is set before the SDK starts and before the first load, so the
         * child-directed and under-age tags and the test device list apply to that first
         * interstitial request too.
         */
        public static void init (Activity act) {
                AppLovinSdk.initializeSdk(act);
                RequestConfiguration requestConfiguration =
                        MobileAds.getRequestConfiguration()
                                .toBuilder()
                                .setTagForChildDirectedTreatment(
                                        RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                                .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                                .setTestDeviceIds(Arrays.asList("0CA285BB325FFE6970309E2F08E69FAE"))
                                .build();
                MobileAds.setRequestConfiguration(requestConfiguration);
                MobileAds.initialize(act.getApplicationContext(), new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                        }
                });

                // Loading here means an ad can already be cached by the first gated call to
                // showInterstitial.
                loadInterstitialAd(act);
                MobileAds.initialize(act);
                // AppLovin is told the user has not given consent.
                AppLovinPrivacySettings.setHasUserConsent(false, act);

                // With the 120000 ms period, backdating by 60000 ms lets the time gate in
                // AdProvider.ShowInterstitial first open one minute after init.
                mLastInterstitialTime = SystemClock.elapsedRealtime() - 60000; // To make only one min
        }

        /**
         * With an ad cached it shows it and at once starts loading the next; with none it only
         * loads, so this call shows nothing but a later call can.
         */
        public static void showInterstitial(Activity act) {
                if (AdmobInterstitial != null) {
                        AdmobInterstitial.show(act);
                        loadInterstitialAd(act);
                } else {
                       loadInterstitialAd(act);
                }
        }
}
