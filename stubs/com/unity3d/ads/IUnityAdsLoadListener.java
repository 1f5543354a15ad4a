// Stand-in for the Unity Ads SDK (not served by a public registry): no ad server here, so loads
// report no fill and a video never completes by itself.
package com.unity3d.ads;

public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
