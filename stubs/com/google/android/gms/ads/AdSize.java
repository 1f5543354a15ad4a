// Stand-in for Google Mobile Ads (not served by a public registry): no ad server here, so every
// load reports no fill.
package com.google.android.gms.ads;

import android.content.Context;

/** Banner size in dp. */
public final class AdSize {
    private final int height;

    private AdSize(int height) { this.height = height; }

    /** A standard banner is 50 dp tall; a container at least 728 dp wide takes a 90 dp one. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width >= 728 ? 90 : 50);
    }

    public int getHeight() { return height; }
}
