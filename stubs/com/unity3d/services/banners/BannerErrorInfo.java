// Stand-in for the Unity Ads SDK (not served by a public registry): no ad server here, so loads
// report no fill and a video never completes by itself.
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public final String errorCode;
    public final String errorMessage;

    public BannerErrorInfo(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
