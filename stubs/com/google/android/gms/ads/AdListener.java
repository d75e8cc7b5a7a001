/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members that the app
 * calls. Callbacks of an ad load; by default they do nothing.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
