// Stand-in for the AppLovin SDK (not served by a public registry): no ad server here.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {
    private AppLovinSdk() { }

    public static void initializeSdk(Context context) { }
}
