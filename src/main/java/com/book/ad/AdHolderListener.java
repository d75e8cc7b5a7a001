/*
 * Callbacks through which ad code reports load success or failure and hands over views.
 */
package com.book.ad;

import android.view.View;

public interface AdHolderListener {
    void onAdFailedToLoad();

    void onAdLoaded();

    void addView(View view);
}
