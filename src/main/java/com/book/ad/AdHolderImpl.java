/*
 * Wraps a native-ad loader around a FrameLayout placeholder: createAd builds both and hands the
 * placeholder to the loader, initAD gives the loader the host's listener and lets the host attach
 * the placeholder, and the other calls toggle visibility or gate refreshes. initAD,
 * rebuildRequest, resumeAd and the visibility calls use what createAd sets, so it must run first.
 */
package com.book.ad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Native ads in a FrameLayout placeholder that the host adds to its own layout.
 */
public class AdHolderImpl implements AdHolder {
    private Context context;
    private FrameLayout adPlaceholder;
    private NativeAdsAdvancedImpl nativeAds;
    private boolean paused;

    @Override
    public void createAd(Context context) {
        this.context = context;
        adPlaceholder = new FrameLayout(context);
        nativeAds = new NativeAdsAdvancedImpl();
        nativeAds.initialize(context, adPlaceholder);
    }

    @Override
    public void initAD(AdHolderListener adHolderListener) {
        nativeAds.setAdHolderListener(adHolderListener);
        adHolderListener.addView(adPlaceholder);
    }

    @Override
    public void rebuildRequest() {
        // While paused, refresh requests are dropped, not queued; resumeAd does not replay them.
        if (!paused) {
            nativeAds.refreshAd(context);
        }
    }

    @Override
    public void showAdView() {
        adPlaceholder.setVisibility(View.VISIBLE);
    }

    @Override
    public void pauseAd() {
        paused = true;
    }

    @Override
    public void resumeAd() {
        paused = false;
        nativeAds.updateDayNightMode();
    }

    @Override
    public void hideAdView() {
        adPlaceholder.setVisibility(View.GONE);
    }

    @Override
    public void destroyAd() {
        adPlaceholder.removeAllViews();
    }
}
