package com.bradezo.framework_library;

import android.os.Messenger;

/**
 * App-wide state held in static fields, so it is shared by every component in the process.
 */
public final class AppData {
        // Messenger to connect with the service
        public static Messenger myService;
        // A flag to indicate whether we are already binding/bound to the service
        public static boolean isBound;
        public static String appID;
        /**
         * Defaults to true unless changed elsewhere.
         */
        public static boolean DEBUG = true;
        public static boolean isExit = false;
        public static boolean isAppForeground = false;
}
