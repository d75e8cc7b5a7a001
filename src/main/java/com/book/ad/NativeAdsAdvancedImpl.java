/*
 * Loads native ads into a placeholder container and keeps them in step with the day/night theme.
 * initialize must run first to set the container and the starting theme. refreshAd then builds one
 * loader that accepts app-install and content formats, inflates whichever ad arrives and swaps it
 * in as the placeholder's only child. Loads are throttled to one per 40 seconds unless the theme
 * has changed. Failures schedule a retry after 30 seconds, and updateDayNightMode restyles the ad
 * already shown.
 */
package com.book.ad;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cyrinix.book.SettingsManager;
import com.cyrinix.book.log.LogService;
import com.book.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class NativeAdsAdvancedImpl {
    private String LOG_TAG = "UPDATE_ADS";
    static final boolean DEBUG = false;
    /**
     * After a load this holds at most one ad view, since each load clears it first;
     * updateDayNightMode reads its first child.
     */
    private FrameLayout adPlaceholder;
    /**
     * Theme in force at the last accepted load, compared against the current one to force a reload
     * on change.
     */
    private boolean nightMode;
    /**
     * Wall-clock milliseconds of the last accepted load; it is zero at start, so the first call
     * always passes the timer check.
     */
    private long lastTimerUpdate;
    private AdHolderListener adHolderListener;

    /**
     * The context is not stored; loads use the one passed to refreshAd.
     */
    public void initialize(Context context, FrameLayout adPlaceholder) {
        LogService.log("NativeAdsAdvancedImpl: initialize");
        this.adPlaceholder = adPlaceholder;
        nightMode = SettingsManager.getInstance().isNight();
    }

    public void setAdHolderListener(AdHolderListener adHolderListener) {
        this.adHolderListener = adHolderListener;
    }

    /**
     * Requests both formats; the failure retry reuses whatever flags the first call had.
     */
    public void refreshAd(final Context context) {
        refreshAd(context, true, true);
    }

    private void refreshAd(final Context context, final boolean requestAppInstallAds, final boolean requestContentAds) {

        if (!requestAppInstallAds && !requestContentAds) {
            return;
        }
        if (context == null) {
            return;
        }

        // Reload only when the theme changed or the last load is old enough
        long currentTimer = System.currentTimeMillis();
        boolean differentTheme = nightMode != SettingsManager.getInstance().isNight();
        long millisecondsThreshold = 40000;
        // Example: a load at 100000 ms blocks calls until 140000 ms, so a call at 130000 returns
        // early unless the theme differs.
        boolean outOfTimerThreshold = lastTimerUpdate + millisecondsThreshold <= currentTimer;
        if (!differentTheme && !outOfTimerThreshold) {
            return;
        }
        // Recorded before the request goes out, so the 40-second window starts at the attempt,
        // whether it succeeds or fails.
        nightMode = SettingsManager.getInstance().isNight();
        lastTimerUpdate = currentTimer;

        String adUnitId = "ca-app-pub-0000000000000000/0000000000";

        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);

        if (requestAppInstallAds) {
            builder
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                            if (adPlaceholder == null) {
                                return;
                            }
                            // Inflated without a parent; the placeholder becomes its parent once
                            // it is added below.
                            NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(context).inflate(R.layout.ad_app_install, null, false);
                            AppInstallAdViewService.populateAppInstallAdView(nativeAppInstallAd, adView);
                            // Clearing first keeps the new ad as the placeholder's single child.
                            adPlaceholder.removeAllViews();
                            adPlaceholder.addView(adView);
                            adPlaceholder.setVisibility(View.VISIBLE);
                            if (adHolderListener != null) {
                                adHolderListener.onAdLoaded();
                            }
                        }
                    });
        }
        // With both formats requested, the one loader may deliver either kind, and each handler
        // replaces whatever ad is showing.
        if (requestContentAds) {
            builder
                    .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                            if (adPlaceholder == null) {
                                return;
                            }
                            NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(context).inflate(R.layout.ad_content, null, false);
                            ContentAdViewService.populateContentAdView(nativeContentAd, adView);
                            adPlaceholder.removeAllViews();
                            adPlaceholder.addView(adView);
                            adPlaceholder.setVisibility(View.VISIBLE);
                            if (adHolderListener != null) {
                                adHolderListener.onAdLoaded();
                            }
                        }
                    });
        }
        LogService.log("NativeAdsAdvancedImpl: load");
        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogService.log("NativeAdsAdvancedImpl: onAdFailedToLoad errorCode=" + errorCode);
                if (adHolderListener != null) {
                    adHolderListener.onAdFailedToLoad();
                }
                // Restyles the ad already shown, if any, so it matches the current theme after a
                // failure.
                updateDayNightMode();
                // The retry goes through the same theme and timer checks as any other call, with
                // the original format flags.
                adPlaceholder.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogService.log("NativeAdsAdvancedImpl: onAdFailedToLoad refreshAd");
                        refreshAd(context, requestAppInstallAds, requestContentAds);
                    }
                }, 30000);
            }
        }).build();

        Bundle extras = new Bundle();
        // Passed to the AdMob adapter under the npa key, which controls non-personalized ads; the
        // string comes from settings.
        extras.putString("npa", SettingsManager.getInstance().getNonPersonalizedAdsStr());

        adLoader.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build());
    }

    public void updateDayNightMode() {
        // Does nothing when no ad is shown; exceptions while restyling are caught and ignored.
        if (adPlaceholder.getChildCount() > 0) {
            LogService.log("NativeAdsAdvancedImpl: updateDayNightMode");
            try {
                View adView = adPlaceholder.getChildAt(0);
                // Picks the restyle routine by the view's ad type; any other child is left alone.
                if (adView instanceof NativeAppInstallAdView) {
                    AppInstallAdViewService.updateDayNight((NativeAppInstallAdView) adView);
                } else if (adView instanceof NativeContentAdView) {
                    ContentAdViewService.updateDayNight((NativeContentAdView) adView);
                }
            } catch (Exception e) {}
        }
    }
}
