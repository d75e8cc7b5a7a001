/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members that the app
 * calls. The test ads of the stand-in AdLoader do not depend on a request's extras.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static final class Builder {
        /**
         * Extras are dropped in this stub, while the SDK keeps them for the adapter.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
