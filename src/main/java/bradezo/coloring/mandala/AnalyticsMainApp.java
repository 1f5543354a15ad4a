package bradezo.coloring.mandala;

import androidx.multidex.MultiDexApplication;

import com.bradezo.coloring_library.GamesData;
import com.bradezo.coloring_library.MyLifecycleHandler;

/**
 * Application entry point. The multidex base lets the app span several dex files.
 */
public class AnalyticsMainApp extends androidx.multidex.MultiDexApplication {
        @Override
        public void onCreate() {
                super.onCreate();

                // Cleared before any activity starts, so no resource type is preselected.
                GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;

                // Receives lifecycle events for every activity in the app.
                registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        }
}
