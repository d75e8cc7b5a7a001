/*
 * Fills and themes an app-install native ad view. Given an ad, it styles each asset for the
 * current day or night theme, picks the headline size, binds headline, button, icon, store and
 * rating, then attaches the ad. Given null, it only restyles, and day/night switches use that
 * path. Both paths end by requesting the sized background.
 */
package com.book.ad;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyrinix.book.SettingsManager;
import com.cyrinix.book.log.LogService;
import com.book.R;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

class AppInstallAdViewService {

    private AppInstallAdViewService() {}

    /**
     * Expects a view inflated from the app-install layout, since most looked-up views are
     * dereferenced without a null check.
     */
    static void populateAppInstallAdView(NativeAppInstallAd appInstallAd, NativeAppInstallAdView appInstallAdView) {
        LogService.log("AppInstallAdViewService: populateAppInstallAdView");
        ImageView adBackgroundImageView = appInstallAdView.findViewById(R.id.adBackgroundImageView);
        TextView headlineView = appInstallAdView.findViewById(R.id.appinstall_headline);
        Button callToActionView = appInstallAdView.findViewById(R.id.appinstall_call_to_action);
        TextView storeView = appInstallAdView.findViewById(R.id.appinstall_store);
        RatingBar starsDayView = appInstallAdView.findViewById(R.id.appinstall_stars_day);
        RatingBar starsNightView = appInstallAdView.findViewById(R.id.appinstall_stars_night);
        View priceView = appInstallAdView.findViewById(R.id.priceContainer);
        TextView adTextContainer = appInstallAdView.findViewById(R.id.adTextContainer);

        boolean night = SettingsManager.getInstance().isNight();

        AdViewService.prepareAdTextContainer(adTextContainer);

        headlineView.setTextColor(appInstallAdView.getContext().getResources().getColor(night ? R.color.ad_content_night_headline : R.color.ad_content_day_headline));

        callToActionView.setBackgroundResource(night ? R.drawable.button_ad_install_night_selector : R.drawable.button_ad_install_day_selector);
        callToActionView.setTextColor(appInstallAdView.getContext().getResources().getColor(night ? R.color.ad_install_night_call_to_action_text : R.color.ad_install_day_call_to_action_text));

        storeView.setTextColor(appInstallAdView.getContext().getResources().getColor(night ? R.color.ad_content_night_store : R.color.ad_content_day_store));

        // Both rating bars exist in the layout; only the one for the current theme is shown, and
        // the same choice decides which bar is registered as the rating view.
        starsDayView.setVisibility(night ? View.GONE : View.VISIBLE);
        starsNightView.setVisibility(night ? View.VISIBLE : View.GONE);

        if (appInstallAd != null) {
            // Example: a 12-character headline is within the 25 limit and gets the large size; a
            // 30-character one gets the normal size.
            int textSizeRes = appInstallAd.getHeadline().toString().length() <= AdViewService.MIN_HEADLINE_APP_LEN ? R.dimen.ad_headline_text_size_large : R.dimen.ad_headline_text_size_normal;
            // The unit is pixels because getDimensionPixelSize already converts the dimension to
            // pixels; the default sp unit would scale it a second time.
            headlineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, appInstallAdView.getContext().getResources().getDimensionPixelSize(textSizeRes));

            // Asset views are registered before setNativeAd so the view knows which children
            // belong to the ad.
            appInstallAdView.setHeadlineView(headlineView);
            appInstallAdView.setCallToActionView(callToActionView);
            appInstallAdView.setIconView(appInstallAdView.findViewById(R.id.appinstall_app_icon));
            appInstallAdView.setStarRatingView(night ? starsNightView : starsDayView);
            appInstallAdView.setStoreView(storeView);
            ((TextView) appInstallAdView.getHeadlineView()).setText(appInstallAd.getHeadline());
            ((Button) appInstallAdView.getCallToActionView()).setText(appInstallAd.getCallToAction());
            ((ImageView) appInstallAdView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());

            // An empty or missing store name hides both the store label and the price container.
            if (TextUtils.isEmpty(appInstallAd.getStore())) {
                appInstallAdView.getStoreView().setVisibility(View.GONE);
                priceView.setVisibility(View.GONE);
            } else {
                appInstallAdView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) appInstallAdView.getStoreView()).setText(appInstallAd.getStore());
            }

            // A missing or zero rating hides the registered bar instead of showing zero stars.
            if (appInstallAd.getStarRating() == null || appInstallAd.getStarRating().floatValue() == 0) {
                appInstallAdView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) appInstallAdView.getStarRatingView()).setRating(appInstallAd.getStarRating().floatValue());
                appInstallAdView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // Registers the ad with the view so the SDK can track impressions and clicks on it.
            appInstallAdView.setNativeAd(appInstallAd);
        }
        // This runs for both populate and restyle calls, so each theme switch also requests a new
        // background.
        AdViewService.prepareAdBackground(appInstallAdView, adBackgroundImageView);
    }

    /**
     * A null ad skips all binding, leaving the text, icon and rating set by the earlier populate
     * in place.
     */
    static void updateDayNight(NativeAppInstallAdView appInstallAdView) {
        populateAppInstallAdView(null, appInstallAdView);
    }

}
