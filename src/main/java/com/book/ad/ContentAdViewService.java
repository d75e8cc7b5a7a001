/*
 * Fills and themes a content native ad view. It recolors headline, body and advertiser text for
 * the current theme and registers those asset views. When an ad is given, it also binds the ad's
 * text, shows its first image with rounded corners and attaches the ad. Calling with null only
 * restyles, which is the day/night update path.
 */
package com.book.ad;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrinix.book.SettingsManager;
import com.cyrinix.book.log.LogService;
import com.book.R;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

class ContentAdViewService {

    private ContentAdViewService() {}

    /**
     * Expects a view from the content ad layout; the text views are dereferenced without a null
     * check.
     */
    static void populateContentAdView(NativeContentAd contentAd, NativeContentAdView contentAdView) {
        LogService.log("ContentAdViewService: populateAppInstallAdView");
        TextView headlineView = contentAdView.findViewById(R.id.contentad_headline);
        TextView bodyView = contentAdView.findViewById(R.id.contentad_body);
        TextView advertiserView = contentAdView.findViewById(R.id.contentad_advertiser);
        ImageView adBackgroundImageView = contentAdView.findViewById(R.id.adBackgroundImageView);
        TextView adTextContainer = contentAdView.findViewById(R.id.adTextContainer);

        boolean night = SettingsManager.getInstance().isNight();

        AdViewService.prepareAdTextContainer(adTextContainer);

        headlineView.setTextColor(contentAdView.getContext().getResources().getColor(night ? R.color.ad_content_night_headline : R.color.ad_content_day_headline));

        bodyView.setTextColor(contentAdView.getContext().getResources().getColor(night ? R.color.ad_content_night_body : R.color.ad_content_day_body));

        advertiserView.setTextColor(contentAdView.getContext().getResources().getColor(night ? R.color.ad_content_night_advertiser : R.color.ad_content_day_advertiser));

        // Unlike the app-install path, asset views are registered even when no ad is given.
        contentAdView.setHeadlineView(headlineView);
        contentAdView.setImageView(contentAdView.findViewById(R.id.contentad_image));
        contentAdView.setBodyView(bodyView);
        contentAdView.setAdvertiserView(advertiserView);
        if (contentAd != null) {
            ((TextView) contentAdView.getHeadlineView()).setText(contentAd.getHeadline());
            ((TextView) contentAdView.getBodyView()).setText(contentAd.getBody());
            ((TextView) contentAdView.getAdvertiserView()).setText(contentAd.getAdvertiser());

            List<NativeAd.Image> images = contentAd.getImages();

            // An empty image list leaves the image view as inflated; only the first image is ever
            // used.
            if (images.size() > 0) {
                Drawable drawable = images.get(0).getDrawable();
                // Only bitmap-backed drawables can be rounded here; any other drawable type leaves
                // the image view unset.
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    if (bitmapDrawable.getBitmap() != null) {
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        RoundedBitmapDrawable roundedBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(
                                        contentAdView.getContext().getResources(),
                                        bitmap);
                        // Fixed radius of 100 pixels, whatever the bitmap's size.
                        roundedBitmapDrawable.setCornerRadius(100.0f);
                        ((ImageView) contentAdView.getImageView()).setImageDrawable(roundedBitmapDrawable);
                    }
                }
            }

            // Attaches the ad after its asset views and contents are set, so the SDK can track
            // impressions and clicks.
            contentAdView.setNativeAd(contentAd);
        }
        // Called for populate and restyle alike, so each theme switch also fetches a new
        // background.
        AdViewService.prepareAdBackground(contentAdView, adBackgroundImageView);
    }

    /**
     * Restyles colors only; the text and image bound by the earlier populate remain.
     */
    static void updateDayNight(NativeContentAdView contentAdView) {
        populateContentAdView(null, contentAdView);
    }

}
