/*
 * Fetches app ads in the background and saves the list in the shared AppAdStorage, then later
 * shows one stored ad in an AppDialog. showDialog only shows something when the storage returns a
 * non-null model.
 */
package com.book.appad;

import android.content.Context;
import android.widget.Toast;

import com.cyrinix.book.task.BaseTask;
import com.book.R;
import com.book.util.AppUtil;

import java.util.List;

public class AppAdService {
    private AppAdService() {
    }

    public static void loadDialogs(final Context context) {
        // Without a network the fetch is skipped silently, so whatever ads were stored before stay
        // as they are.
        if (!AppUtil.isNetworkAvailable(context)) {
            return;
        }
        GetAppAdTask getAppAdTask = new GetAppAdTask(new BaseTask.OnCallbackHandler<List<AppAd>>() {
            @Override
            public void onSuccess(List<AppAd> result) {
                AppAdStorage.getInstance().setAppAds(result);
            }

            @Override
            public void onError(Exception e) {
                // A failed fetch only shows a short toast and leaves the stored ads untouched.
                Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
            }
        });

        getAppAdTask.executeAsyncTask();
    }

    public static void showDialog(Context context) {
        if (context == null || !AppUtil.isNetworkAvailable(context)) {
            return;
        }
        AppAd appAd = AppAdStorage.getInstance().getAppAdModel();
        if (appAd != null) {
            AppDialog.show(context, appAd);
        }
    }
}
