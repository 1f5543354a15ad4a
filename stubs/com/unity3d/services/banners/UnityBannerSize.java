// Stand-in for the Unity Ads SDK (not served by a public registry): no ad server here, so loads
// report no fill and a video never completes by itself.
package com.unity3d.services.banners;

public class UnityBannerSize {
    public UnityBannerSize(int width, int height) { }
}
