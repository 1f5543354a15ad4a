/*
 * Service that keeps one ScreenReceiver registered for screen on and screen off from onCreate
 * until onDestroy, so the receiver's flag follows the screen; binding returns null.
 */
package com.bradezo.coloring_library;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.bradezo.framework_library.ScreenReceiver;

/**
 * Keeps ScreenReceiver registered for screen on and off while the older Start runs.
 */
public class LockService extends Service {
    private final ScreenReceiver receiver = new ScreenReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered in code because these two broadcasts reach only receivers registered at
        // runtime.
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
