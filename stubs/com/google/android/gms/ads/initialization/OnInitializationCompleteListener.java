// Stand-in for Google Mobile Ads (not served by a public registry): no ad server here, so every
// load reports no fill.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
