/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members that the app
 * calls. A content ad's assets.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeContentAd extends NativeAd {
    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence advertiser;
    private final List<Image> images;

    /**
     * Public here, while in the SDK this class is abstract.
     */
    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence advertiser, List<Image> images) {
        this.headline = headline;
        this.body = body;
        this.advertiser = advertiser;
        this.images = images;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getAdvertiser() {
        return advertiser;
    }

    public List<Image> getImages() {
        return images;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
