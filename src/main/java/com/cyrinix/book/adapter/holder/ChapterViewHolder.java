/*
 * Binds one row of the chapter list: it indents the row by nesting depth, picks an icon, sets the
 * title and arranges the dividers. The text colour is fixed at construction from the day or night
 * mode, while the icon choice reads the mode again on every bind. A null chapter only clears the
 * stored chapter and leaves the widgets as they were.
 */
package com.cyrinix.book.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrinix.book.R;
import com.cyrinix.book.SettingsManager;
import com.cyrinix.book.resource.ChapterResource;

public class ChapterViewHolder extends ItemViewHolder {
    private LinearLayout llItem;
    private ImageView ivIcon;
    private TextView tvTitle;
    private View vDividerTop;
    private View vDividerBottom;

    /**
     * Replaced on every bind, even with null.
     */
    private ChapterResource m_chapter = null;

    /**
     * Constructor
     *
     * @param view view
     */
    public ChapterViewHolder(View view) {
        super(view);

        llItem = view.findViewById(R.id.ll_item);
        ivIcon = view.findViewById(R.id.iv_icon);
        tvTitle = view.findViewById(R.id.tv_title);
        vDividerTop = view.findViewById(R.id.v_divider_top);
        vDividerBottom = view.findViewById(R.id.v_divider_bottom);
        tvTitle.setTextColor(getTextColor());
    }

    public ChapterResource getChapter() {
        return m_chapter;
    }

    public void setContent(Context context, int index, ChapterResource chapter, final boolean lastItem) {
        m_chapter = chapter;
        if (m_chapter == null) {
            return;
        }
        int level = m_chapter.getNestingLevel();
        // The indent grows linearly with depth: with an indent dimension of 16 px, level 2 gives
        // 32 px of left padding, and the other padding is kept.
        int paddingLeft = (int)context.getResources().getDimension(R.dimen.item_chapter_nesting_indent);
        paddingLeft *= level;
        llItem.setPadding(paddingLeft, llItem.getPaddingTop(), llItem.getPaddingRight(), llItem.getPaddingBottom());

        // Content entries get no icon and no space for one; leaf chapters get a blank icon that
        // still takes space; chapters with children show whether they are expanded.
        if (m_chapter.isContent()) {
            ivIcon.setImageResource(R.drawable.chapter_blank);
            ivIcon.setVisibility(View.GONE);
        } else if (m_chapter.size() == 0) {
            ivIcon.setImageResource(R.drawable.chapter_blank);
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.VISIBLE);
            SettingsManager settings = SettingsManager.getInstance();
            if (settings.isNight()) {
                ivIcon.setImageResource(m_chapter.isExpanded() ? R.drawable.chapter_expanded_night : R.drawable.chapter_collapsed_night);
            } else {
                ivIcon.setImageResource(m_chapter.isExpanded() ? R.drawable.chapter_expanded_day : R.drawable.chapter_collapsed_day);
            }
        }
        tvTitle.setText(m_chapter.m_title);
        if (index == 0) {
            vDividerTop.setVisibility(View.GONE);
            setDividerBackground(vDividerTop, level);
        } else {
            vDividerTop.setVisibility(View.GONE);
        }
        // Nested rows, those with a level above 0, use the fainter divider gradient.
        setDividerBackground(vDividerBottom, level);
        vDividerBottom.setVisibility(lastItem ? View.GONE : View.VISIBLE);
    }
}
