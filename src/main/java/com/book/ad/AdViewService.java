/*
 * Shared day/night styling for native ad views. It recolors the text badge from the current theme
 * and, once the ad view is laid out, fetches a background bitmap sized to it. A single static task
 * slot lets each new background request cancel the one before it.
 */
package com.book.ad;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrinix.book.SettingsManager;
import com.book.R;
import com.book.task.GetAdBackgroundTask;

class AdViewService {

    /**
     * Headlines with at most this many characters get the large text size.
     */
    static final int MIN_HEADLINE_APP_LEN = 25;

    private static GetAdBackgroundTask getAdBackgroundTask;

    static void prepareAdTextContainer(TextView adTextContainer) {
        // Null is skipped, so layouts without the badge can still call this.
        if (adTextContainer == null) {
            return;
        }
        boolean night = SettingsManager.getInstance().isNight();
        adTextContainer.setBackgroundResource(night ? R.drawable.button_ad_install_night : R.drawable.button_ad_install_day);
        adTextContainer.setTextColor(adTextContainer.getContext().getResources().getColor(night ? R.color.ad_install_night_call_to_action_text : R.color.ad_install_day_call_to_action_text));
    }

    static void prepareAdBackground(final View adView, final ImageView adBackgroundImageView) {
        if (getAdBackgroundTask != null) {
            getAdBackgroundTask.cancel(true);
        }
        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so each call requests one bitmap, at the first measured size,
                // instead of one per layout pass.
                adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                getAdBackgroundTask = new GetAdBackgroundTask(adView.getMeasuredWidth(), adView.getMeasuredHeight(), new GetAdBackgroundTask.OnCallbackHandler() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // With no bitmap or no target view, the image stays unchanged.
                        if (bitmap == null || adBackgroundImageView == null) {
                            return;
                        }
                        adBackgroundImageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
                getAdBackgroundTask.executeAsyncTask();
            }
        });
    }

}
