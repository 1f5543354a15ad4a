// Stand-in for Google Mobile Ads (not served by a public registry): no ad server here, so every
// load reports no fill.
package com.google.android.gms.ads;

public class AdError {
    public AdError(int code, String message) { }
}
