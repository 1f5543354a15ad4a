/*
 * Broadcast receiver that records whether the last screen broadcast was on or off, in a static
 * flag any code in the process can read.
 */
package com.bradezo.framework_library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Remembers whether the screen was last turned on or off.
 */
public class ScreenReceiver extends BroadcastReceiver {
        /**
         * Starts true, so it reads as on before any broadcast arrives; other actions leave it
         * unchanged.
         */
        public static boolean wasScreenOn = true;

        @Override
        public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                        wasScreenOn = false;
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                        wasScreenOn = true;
                }
        }
}
