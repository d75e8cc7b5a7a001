/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members that the app
 * calls. The base of the native ad forms.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    /**
     * Concrete here, while the SDK's Image is abstract and also gives a URI and scale.
     */
    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
