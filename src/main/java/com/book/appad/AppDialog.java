/*
 * Builds and shows a custom AlertDialog for one AppAd, using a day or night layout with the ad's
 * name and text rendered from HTML. Every way of closing reports back to AppAdStorage by the ad's
 * id. The close button, the later button and cancelling call restoreStartCount. The never-remind
 * and download buttons call clearStartCount, and download also opens the ad's URL. Any exception
 * while building is logged, and then no dialog appears.
 */
package com.book.appad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyrinix.book.SettingsManager;
import com.book.R;

public class AppDialog {
    private AppDialog() {
    }

    public static void show(final Context context, final AppAd model) {
        if (context == null) {
            return;
        }
        try {
            // Both layouts need the same view ids, or findViewById returns null and the resulting
            // exception is caught below.
            int resId = SettingsManager.getInstance().isNight()? R.layout.fragment_app_ad_dialog_n: R.layout.fragment_app_ad_dialog;
            LayoutInflater inflater = LayoutInflater.from(context);

            final View view = inflater.inflate(resId, null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setView(view).setCancelable(true);
            // The dialog is created before the listeners are set so that each listener can capture
            // it and dismiss it.
            final AlertDialog dialog = builder.create();

            TextView titleTextView = view.findViewById(R.id.titleTextView);
            TextView textTextView = view.findViewById(R.id.textTextView);
            titleTextView.setText(Html.fromHtml(model.getName()));
            textTextView.setText(Html.fromHtml(model.getText()));

            view.findViewById(R.id.closeImageButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppAdStorage.getInstance().restoreStartCount(model.getId());
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.neverRemindButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppAdStorage.getInstance().clearStartCount(model.getId());
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.laterButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppAdStorage.getInstance().restoreStartCount(model.getId());
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.downloadButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The storage is updated and the dialog dismissed before leaving for the
                    // market page.
                    AppAdStorage.getInstance().clearStartCount(model.getId());
                    dialog.dismiss();
                    openMarketPage(context, model.getUrl());
                }
            });

            // Back press or a touch outside, allowed by setCancelable(true), bypasses the button
            // listeners, so this keeps those exits counted as later. dismiss() from a button does
            // not fire this listener, so no exit is reported twice.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AppAdStorage.getInstance().restoreStartCount(model.getId());
                }
            });
            dialog.show();
        } catch (Exception e) {
            // A missing view or a failure to show the dialog ends up here, and the ad is simply
            // not shown.
            Log.e(e.getMessage(), e.getMessage(), e);
        }
    }

    private static void openMarketPage(Context context, String url) {
        if (context == null) {
            return;
        }
        try {
            // ACTION_VIEW lets the system pick an app for the URL. If none can handle it, the
            // thrown exception is caught and logged.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        }
    }
}
