/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members that the app
 * calls. A FrameLayout that keeps the asset views and the ad given to it.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeContentAdView extends FrameLayout {
    private View headlineView;
    private View imageView;
    private View bodyView;
    private View advertiserView;
    private NativeAd nativeAd;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getImageView() {
        return imageView;
    }

    public void setImageView(View view) {
        imageView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Only stored here, while the SDK also registers the ad for click and impression tracking.
     */
    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }
}
