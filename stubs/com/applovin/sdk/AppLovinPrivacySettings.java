// Stand-in for the AppLovin SDK (not served by a public registry): no ad server here.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    private AppLovinPrivacySettings() { }

    public static void setHasUserConsent(boolean consent, Context context) { }
}
