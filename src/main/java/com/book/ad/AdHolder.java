/*
 * Lifecycle contract for an ad holder: creation, listener setup, request rebuild, showing, hiding,
 * pausing, resuming and destruction.
 */
package com.book.ad;

import android.content.Context;

public interface AdHolder {
    void createAd(Context context);

    void initAD(AdHolderListener adHolderListener);

    void rebuildRequest();

    void showAdView();

    void pauseAd();

    void resumeAd();

    void hideAdView();

    void destroyAd();
}
