/*
 * Robolectric tests that inflate the app-install ad layout, fill it through
 * AppInstallAdViewService.populateAppInstallAdView from a constructed NativeAppInstallAd, and
 * check the resulting views. The populate helper sets the headline, store and star rating, and
 * each test reads sizes or visibility back from the inflated view.
 */
package com.book.ad;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.book.R;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInstallAdViewServiceTest {

    private NativeAppInstallAdView populate(String headline, String store, double stars) {
        Context context = RuntimeEnvironment.getApplication();
        NativeAppInstallAdView view = (NativeAppInstallAdView) LayoutInflater.from(context).inflate(R.layout.ad_app_install, null, false);
        // A blank 4×4 bitmap serves as the icon, since only the layout's text and visibility are
        // checked.
        NativeAd.Image icon = new NativeAd.Image(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        AppInstallAdViewService.populateAppInstallAdView(new NativeAppInstallAd(headline, "Install", store, stars, icon), view);
        return view;
    }

    private static float headlineSize(View view) {
        return ((TextView) view.findViewById(R.id.appinstall_headline)).getTextSize();
    }

    @Test
    public void headlineLengthChoosesTheTextSize() {
        int large = RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(R.dimen.ad_headline_text_size_large);
        int normal = RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(R.dimen.ad_headline_text_size_normal);
        // Headlines of 25 and 26 characters pin the boundary: up to 25 keeps the large size, 26
        // switches to the normal one, compared in pixels with 0.01 tolerance.
        assertEquals(large, headlineSize(populate("1234567890123456789012345", "Store", 4)), 0.01f);
        assertEquals(normal, headlineSize(populate("12345678901234567890123456", "Store", 4)), 0.01f);
    }

    @Test
    public void noStoreHidesStoreAndPriceAndNoRatingHidesTheStars() {
        // An empty store with a zero rating must hide the store label, the price container and the
        // day-mode stars.
        NativeAppInstallAdView view = populate("Headline", "", 0);
        assertEquals(View.GONE, view.findViewById(R.id.appinstall_store).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.priceContainer).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.appinstall_stars_day).getVisibility());
    }
}
