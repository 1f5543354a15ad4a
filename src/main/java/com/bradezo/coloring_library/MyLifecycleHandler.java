/*
 * Counts activity lifecycle callbacks across the app in static counters. It treats the app as in
 * the foreground while resumed > paused, and as visible while started > stopped. Each resume or
 * pause writes the foreground flag into AppData and sends an "update" message to the bound
 * service. The same flag can also be read through isApplicationInForeground.
 */
package com.bradezo.coloring_library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.bradezo.framework_library.AppData;

public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks
{
    /**
     * These counters only ever increase. Their difference counts activities that are resumed but
     * not yet paused. For example, A resumes (1, 0); opening B pauses A (1, 1), which briefly
     * reads as background; then B resumes (2, 1).
     */
    private static int resumed;
    private static int paused;
    private static int started;
    private static int stopped;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }

    @Override
    public void onActivityResumed(Activity activity)
    {
        ++resumed;
        Log.w("test", "application is in foreground: " + (resumed > paused));
        if(resumed> paused) AppData.isAppForeground= true;
        else AppData.isAppForeground= false;

        sendMessage("update");
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        ++paused;
        Log.w("test", "application is in foreground: " + (resumed > paused));
        if(resumed> paused) AppData.isAppForeground= true;
        else AppData.isAppForeground= false;

        sendMessage("update");
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        ++started;
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        ++stopped;

        Log.w("test", "application is visible: " + (started > stopped));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }

    //______________________________________________________________________________________________
    public static void sendMessage(String param)
    {
        // Does nothing while no service is bound.
        if(!AppData.isBound) return;

        // Takes a Message from the shared pool and attaches the text under the key "MyString".
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("MyString", param);
        msg.setData(bundle);

        try {
            AppData.myService.send(msg);
        } catch (RemoteException e) {
            // A failed send is only logged, so that message is lost.
            e.printStackTrace();
        }
    }
//end of sendMessage(String param)
//_____________________________________________________________________________________________

    public static boolean isApplicationInForeground() {
        // Uses the same test as the resume and pause callbacks, reading the counters directly.
        return resumed > paused;
    }

}
