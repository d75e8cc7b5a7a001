/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members that the app
 * calls. An app-install ad's assets.
 */
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {
    private final CharSequence headline;
    private final CharSequence callToAction;
    private final CharSequence store;
    private final Double starRating;
    private final Image icon;

    /**
     * Public here, while in the SDK this class is abstract.
     */
    public NativeAppInstallAd(CharSequence headline, CharSequence callToAction, CharSequence store, Double starRating, Image icon) {
        this.headline = headline;
        this.callToAction = callToAction;
        this.store = store;
        this.starRating = starRating;
        this.icon = icon;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public CharSequence getStore() {
        return store;
    }

    public Double getStarRating() {
        return starRating;
    }

    public Image getIcon() {
        return icon;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
