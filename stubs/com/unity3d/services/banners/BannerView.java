// Stand-in for the Unity Ads SDK (not served by a public registry): no ad server here, so loads
// report no fill and a video never completes by itself.
package com.unity3d.services.banners;

import android.app.Activity;
import android.view.View;

/** An empty banner: load reports no fill to the listener. */
public class BannerView extends View {
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerShown(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerClick(BannerView bannerAdView);

        void onBannerLeftApplication(BannerView bannerAdView);
    }

    private final String placementId;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
    }

    public String getPlacementId() { return placementId; }

    public void setListener(IListener listener) { this.listener = listener; }

    /** No banner is ever filled, so the slot takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /** Drops the listener; the banner is not used again. */
    public void destroy() {
        listener = null;
    }

    public void load() {
        if (listener != null) listener.onBannerFailedToLoad(this, new BannerErrorInfo("NO_FILL", "No ad server"));
    }
}
