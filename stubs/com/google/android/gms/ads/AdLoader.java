/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members that the app
 * calls. loadAd answers on the main looper: without an active network with a network error, else
 * with one test ad of the forms the builder registered, the forms taking turns from one request to
 * the next within an application. Images are plain solid-colour bitmaps.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class AdLoader {
    /**
     * Requests so far, per application.
     */
    private static final Map<Context, Integer> requestCounts = new WeakHashMap<>();

    private final Context context;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        context = builder.context;
        appInstallListener = builder.appInstallListener;
        contentListener = builder.contentListener;
        adListener = builder.adListener;
    }

    /**
     * The request and its extras are ignored in this stub; in the SDK, the request's targeting and
     * network extras go with the ad call. Here only the network state and the application's
     * request count decide the answer.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
    }

    private void deliver() {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
            return;
        }
        Integer requestCount = requestCounts.get(context.getApplicationContext());
        requestCount = requestCount == null ? 0 : requestCount;
        requestCounts.put(context.getApplicationContext(), requestCount + 1);
        boolean appInstall = appInstallListener != null && (contentListener == null || requestCount % 2 == 0);
        if (appInstall) {
            appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd("Test ad: Night Reader",
                    "Install", "Test store", 4.5, image(Color.rgb(0x1E, 0x88, 0xE5))));
        } else if (contentListener != null) {
            contentListener.onContentAdLoaded(new NativeContentAd("Test ad: Paper and Ink",
                    "This is a test ad shown in place of a real one.", "Test advertiser",
                    Collections.singletonList(image(Color.rgb(0xFB, 0x8C, 0x00)))));
        }
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    private NativeAd.Image image(int color) {
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return new NativeAd.Image(new BitmapDrawable(context.getResources(), bitmap));
    }

    public static class Builder {
        private final Context context;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        /**
         * The ad unit id is ignored in this stub, unlike the SDK, where it names the ad unit whose
         * ads are requested; every unit gets the same test ads here.
         */
        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
