/*
 * Base for the row holders: it supplies the current mode's text colour and two horizontal divider
 * gradients, built at construction from the day or night divider colour. The first gradient fades
 * from the full colour to transparent. The second does the same at lower alpha. Subclasses pick
 * one through setDividerBackground.
 */
package com.cyrinix.book.adapter.holder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.cyrinix.book.R;
import com.cyrinix.book.SettingsManager;

import java.util.ArrayList;

/**
 * Item view holder
 */
class ItemViewHolder {
    /**
     * Index 0 holds the full-strength gradient and index 1 the fainter one; the order comes from
     * the two addBackground calls.
     */
    private ArrayList<GradientDrawable> m_dividerBackgrounds = new ArrayList<GradientDrawable>();

    /**
     * Constructor
     *
     * @param view view
     */
    protected ItemViewHolder(View view) {
        Context context = view.getContext();
        int color = 0;
        if (SettingsManager.getInstance().isNight()) {
            color = ContextCompat.getColor(context, R.color.list_divider_night);
        } else {
            color = ContextCompat.getColor(context, R.color.list_divider_day);
        }
        addBackground(color);
        // Clearing the top alpha bit roughly halves opacity, so alpha 0xFF becomes 0x7F.
        addBackground(color & 0x7FFFFFFF);
    }

    private void addBackground(int color) {
        // The end colour keeps the RGB but has zero alpha, so with left-to-right orientation the
        // divider fades out toward the right.
        int[] colors = { color, color & 0x00FFFFFF };
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setColors(colors);
        m_dividerBackgrounds.add(gradientDrawable);
    }

    protected int getTextColor() {
        SettingsManager settings = SettingsManager.getInstance();
        return settings.isNight() ?
                settings.getFontColorNight() :
                settings.getFontColorDay();
    }

    protected void setDividerBackground(View view, int count) {
        // Any nonzero count, negatives included, selects the fainter gradient.
        GradientDrawable background = count == 0 ? m_dividerBackgrounds.get(0) : m_dividerBackgrounds.get(1);
        // The same drawable instance is shared by every view this holder gives it to.
        view.setBackground(background);
    }

}
