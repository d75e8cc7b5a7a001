/*
 * Holds the widgets of one bookmark row: a title with a bookmark icon, and a delete button.
 * Colours and icons are chosen once, at construction, from the day or night mode in the settings
 * singleton, so a recycled row keeps the mode it was created in. The delete button reports the
 * bookmark last bound by setContent to whichever listener is set when the click happens.
 */
package com.cyrinix.book.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrinix.book.R;
import com.cyrinix.book.SettingsManager;
import com.cyrinix.book.util.BookmarkAnalyzer;

public class BookmarkViewHolder  extends ItemViewHolder {
    public interface IBookmarkListener {
        void onClickDelete(BookmarkAnalyzer.BookmarkInfo bookmark);
    }

    private TextView tvTitle;

    /**
     * The bookmark most recently bound; it stays null until setContent runs, and a delete click
     * before then passes null.
     */
    private BookmarkAnalyzer.BookmarkInfo m_bookmark = null;

    private IBookmarkListener m_listener = null;

    public BookmarkViewHolder(View view) {
        super(view);
        tvTitle = view.findViewById(R.id.tv_title);
        ImageView ivDelete = view.findViewById(R.id.iv_delete);
        SettingsManager settings = SettingsManager.getInstance();
        if (settings.isNight()) {
            tvTitle.setTextColor(settings.getFontColorNight());
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bookmark_night, 0, 0, 0);
            ivDelete.setImageResource(R.drawable.recycle_bin_night);
        } else {
            tvTitle.setTextColor(settings.getFontColorDay());
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bookmark_day, 0, 0, 0);
            ivDelete.setImageResource(R.drawable.recycle_bin_day);
        }

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_listener != null) {
                    m_listener.onClickDelete(m_bookmark);
                }
            }
        });
        View vDivider = view.findViewById(R.id.v_divider);
        // Level 0 selects the full-strength divider gradient from the base class.
        setDividerBackground(vDivider, 0);
    }

    public void setBookmarkListener(final IBookmarkListener listener) {
        m_listener = listener;
    }

    public BookmarkAnalyzer.BookmarkInfo getBookmark() {
        return m_bookmark;
    }

    public void setContent(Context context, BookmarkAnalyzer.BookmarkInfo bookmark) {
        m_bookmark = bookmark;
        // The bookmark must not be null, since its text is read straight away.
        tvTitle.setText(m_bookmark.getText());
    }

}
