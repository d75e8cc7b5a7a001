/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members that the app
 * calls. This class only names the adapter whose extras an AdRequest carries.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
