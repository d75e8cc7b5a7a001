/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members that the app
 * calls. A FrameLayout that keeps the asset views and the ad given to it.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {
    private View headlineView;
    private View callToActionView;
    private View iconView;
    private View starRatingView;
    private View storeView;
    private NativeAd nativeAd;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public View getStoreView() {
        return storeView;
    }

    public void setStoreView(View view) {
        storeView = view;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Only stored here, while the SDK's view also registers the ad for impression and click
     * tracking.
     */
    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }
}
