// Stand-in for the Unity Ads SDK (not served by a public registry): no ad server here, so loads
// report no fill and a video never completes by itself.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

public final class UnityAds {
    public enum UnityAdsInitializationError { INTERNAL_ERROR }
    public enum UnityAdsLoadError { NO_FILL }
    public enum UnityAdsShowError { NOT_READY }
    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private UnityAds() { }

    public static void initialize(Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener listener) {
        if (listener != null) listener.onInitializationComplete();
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (listener != null)
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No ad server");
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        show(activity, placementId, new UnityAdsShowOptions(), listener);
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options,
                            IUnityAdsShowListener listener) {
        if (listener != null)
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "No ad loaded");
    }
}
