/*
 * A rate-us dialog built on BaseForegroundDialog, which gets its layout and view wiring from the
 * getLayoutResourceId and mapViews overrides. Each choice maps onto the SettingsManager start-app
 * counter. Rate and never-remind clear it, later and close restore it, and rate also opens the
 * market page. The existAction flag makes a dismissal without any button count as later. Text ids
 * and select methods are protected so subclasses can reuse the dialog with other wording or
 * actions.
 */
package com.book.dialog;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrinix.book.SettingsManager;
import com.book.R;
import com.book.util.AppUtil;

public class EvaluationDialog extends BaseForegroundDialog implements View.OnClickListener{
    /**
     * Set once a button has already applied its choice, so that onDismiss does not apply
     * selectLater a second time.
     */
    private boolean existAction;

    public static void showEvaluationDialog(FragmentManager manager) {
        EvaluationDialog dialog = new EvaluationDialog();
        // The empty tag means the fragment is only shown and never looked up by tag.
        dialog.show(manager, "");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reset on every creation, so a recreated dialog starts with no choice made.
        existAction = false;
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Hides the window title. It must be requested before the dialog's content is shown, so it
        // is done right after creation.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    protected int getLayoutResourceId() {
        return SettingsManager.getInstance().isNight() ? R.layout.fragment_evaluation_dialog_n : R.layout.fragment_evaluation_dialog;
    }

    @Override
    protected void mapViews(View view) {
        view.findViewById(R.id.neverRemindButton).setOnClickListener(this);
        view.findViewById(R.id.laterButton).setOnClickListener(this);
        view.findViewById(R.id.rateUsButton).setOnClickListener(this);
        view.findViewById(R.id.closeImageButton).setOnClickListener(this);

        ((TextView)view.findViewById(R.id.textTextView)).setText(getTextResId());
        ((TextView)view.findViewById(R.id.titleTextView)).setText(getTitleResId());
        ((TextView)view.findViewById(R.id.noTextView)).setText(getNoTextResId());
        ((TextView)view.findViewById(R.id.laterTextView)).setText(getLaterTextResId());
        ((TextView)view.findViewById(R.id.actionTextView)).setText(getActionTextResId());

        final View container = view.findViewById(R.id.container);
        final ImageView bgImageView = view.findViewById(R.id.bgImageView);

        // The background can only be sized after layout, when the container has its measured size.
        prepareDialogBackground(container, bgImageView);
    }

    @Override
    protected void initActions() {

    }

    private void prepareDialogBackground(final View adView, final ImageView adBackgroundImageView) {
        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the decode and scale run once, not on every later layout pass.
                adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Bitmap bitmap = BitmapFactory.decodeResource(adView.getContext().getResources(), SettingsManager.getInstance().isNight()? R.drawable.page_left_night: R.drawable.page_left_day);
                Rect rect = new Rect(0, 0, adView.getMeasuredWidth(), adView.getMeasuredHeight());
                int rectW = rect.width();
                int rectH = rect.height();
                // createScaledBitmap throws on a width or height of 0, which a not-yet-measured
                // view reports. For example, a 0×300 container is skipped, while a 600×400 one
                // gets the page drawable stretched to exactly 600×400.
                if (rectW >= 1 && rectH >= 1) {
                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, rectW, rectH, false);
                    adBackgroundImageView.setImageBitmap(resizedBitmap);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int action = v.getId();
        switch (action) {
            case R.id.neverRemindButton: {
                // The flag is set before dismiss so onDismiss sees the choice no matter when it
                // runs.
                existAction = true;
                dismiss();
                selectNo();
                break;
            }
            case R.id.closeImageButton:
            // The close icon is treated exactly like later.
            case R.id.laterButton: {
                existAction = true;
                selectLater();
                dismiss();
                break;
            }
            case R.id.rateUsButton: {
                existAction = true;
                dismiss();
                selectAction();
                break;
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reached with the flag still false only on back press or an outside tap, which counts as
        // later.
        if (!existAction) {
            selectLater();
        }
    }

    /**
     * The rate button clears the counter, so the prompt is not repeated, and then opens the store
     * page.
     */
    protected void selectAction() {
        SettingsManager.getInstance().clearStartAppCount();
        AppUtil.openMarketPage(getActivity());
    }

    protected void selectLater() {
        SettingsManager.getInstance().restoreStartAppCount();
    }

    protected void selectNo() {
        SettingsManager.getInstance().clearStartAppCount();
    }

    /**
     * The five text getters are overridable so that subclasses can show different wording in the
     * same layout.
     */
    protected int getActionTextResId() {
        return R.string.rate_us_button;
    }

    protected int getLaterTextResId() {
        return R.string.later;
    }

    protected int getNoTextResId() {
        return R.string.never_remind;
    }

    protected int getTextResId() {
        return R.string.evaluation_dialog_text;
    }

    protected int getTitleResId() {
        return R.string.rate_us;
    }
}
