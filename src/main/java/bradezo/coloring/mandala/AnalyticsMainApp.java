package bradezo.coloring.mandala;

import androidx.multidex.MultiDexApplication;

import com.bradezo.coloring_library.GamesData;
import com.bradezo.coloring_library.MyLifecycleHandler;
import com.bradezo.framework_library.AdsData;
import com.bradezo.framework_library.AppData;

/**
 * Application entry point. The multidex base lets the app span several dex files.
 */
public class AnalyticsMainApp extends androidx.multidex.MultiDexApplication {
        @Override
        public void onCreate() {
                super.onCreate();

                // Cleared before any activity starts, so no resource type is preselected.
                GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                // The program's settings and pictures, which the shared code reads.
                GamesData.PREFS_NAME = BuildConfig.APPLICATION_ID;
                GamesData.button_coloring_pages = R.drawable.button_coloring_pages;
                GamesData.button_blank = R.drawable.button_blank;
                GamesData.button_help_draw_id = R.drawable.button_help;
                GamesData.patternImage = R.drawable.pattern_button;
                // FileProvider authority is appID + ".provider", as the manifest declares.
                AppData.appID = BuildConfig.APPLICATION_ID;
                // Ad ids: the ad SDKs are stand-ins (stubs/), with no ad server behind them.
                AdsData.AdMobBannerId = "banner";
                AdsData.AdMobInterstitialId = "interstitial";
                AdsData.UnityGameId = "game";
                AdsData.UnityTestMode = true;
                AdsData.UnityBanner = "Banner_Android";
                AdsData.UnityInterstitial = "Interstitial_Android";
                AdsData.UnityRewarded = "Rewarded_Android";

                // Receives lifecycle events for every activity in the app.
                registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        }
}
