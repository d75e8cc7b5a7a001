package com.book.appad;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrinix.book.LibraryApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the fetched promoted apps and, per app, the starts counted towards its dialog. A count of
 * -1 means never again.
 */
public class AppAdStorage {
    /**
     * A promoted app's dialog is due once the app has started this many times.
     */
    public static final int APP_AD_START_COUNT = 3;

    private static final String PREFS_NAME = "app_ads";
    private static final String KEY_APPS = "apps";
    /**
     * The app's id is appended, so each promoted app keeps its own count.
     */
    private static final String KEY_COUNT = "count_";

    private static final AppAdStorage instance = new AppAdStorage();

    private AppAdStorage() {
    }

    public static AppAdStorage getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences() {
        return LibraryApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setAppAds(List<AppAd> appAds) {
        getPreferences().edit().putString(KEY_APPS, new Gson().toJson(appAds)).commit();
    }

    private List<AppAd> getAppAds() {
        // A missing list reads as "[]"; a stored "null" makes Gson return null, hence the check.
        List<AppAd> appAds = new Gson().fromJson(getPreferences().getString(KEY_APPS, "[]"), new TypeToken<List<AppAd>>() {}.getType());
        return appAds == null ? new ArrayList<AppAd>() : appAds;
    }

    /**
     * Counts a start for every app still asking and returns the first one that is due, or null.
     */
    public AppAd getAppAdModel() {
        SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        AppAd due = null;
        for (AppAd appAd : getAppAds()) {
            int count = prefs.getInt(KEY_COUNT + appAd.getId(), 0);
            // -1 is set by clearStartCount: that app is neither counted nor offered.
            if (count < 0) {
                continue;
            }
            // Every app still asking is counted, even after one is found due, so a later due app
            // comes back on a later call.
            editor.putInt(KEY_COUNT + appAd.getId(), ++count);
            // Example: a stored count of 2 becomes 3 here, which reaches APP_AD_START_COUNT, so
            // the third start makes it due.
            if (due == null && count >= APP_AD_START_COUNT) {
                due = appAd;
            }
        }
        // One commit writes all the counts of this start.
        editor.commit();
        return due;
    }

    public void restoreStartCount(String id) {
        // 0 makes the dialog due again after APP_AD_START_COUNT more starts.
        getPreferences().edit().putInt(KEY_COUNT + id, 0).commit();
    }

    public void clearStartCount(String id) {
        getPreferences().edit().putInt(KEY_COUNT + id, -1).commit();
    }
}
