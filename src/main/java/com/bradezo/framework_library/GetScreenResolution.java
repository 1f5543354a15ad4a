package com.bradezo.framework_library;

import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen metrics read once by an activity and then shared with the views that size themselves
 * from them.
 */
public final class GetScreenResolution {
        private static final DisplayMetrics dispMetrics = new DisplayMetrics();

        /**
         * Reads the metrics of the window's display and keeps them for GetDispMetrics().
         */
        public static DisplayMetrics GetDispMetrics(WindowManager windowManager) {
                windowManager.getDefaultDisplay().getMetrics(dispMetrics);
                return dispMetrics;
        }

        /**
         * The metrics last read by GetDispMetrics(WindowManager).
         */
        public static DisplayMetrics GetDispMetrics() {
                return dispMetrics;
        }

        /**
         * The whole screen, system bars included.
         */
        public static DisplayMetrics GetScreenResolution(WindowManager windowManager) {
                DisplayMetrics realMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
                return realMetrics;
        }
}
