/*
 * Keeps one static AdHolder for the process, built on first request and reused after that.
 */
package com.book.ad;

import android.content.Context;

public class AdHolderCreator {
    private static AdHolder adHolder;

    /**
     * Always builds a fresh holder, replacing any previous one.
     */
    public static void createAdHolder(Context context) {
        adHolder = new AdHolderImpl();
        adHolder.createAd(context);
    }

    public static AdHolder getAdHolder(Context context) {
        if (adHolder == null) {
            createAdHolder(context);
        }
        return adHolder;
    }
}
