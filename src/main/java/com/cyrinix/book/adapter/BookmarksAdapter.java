/*
 * Feeds a list of bookmark entries into a list view, one row per entry, and reuses recycled row
 * views together with their holders. The adapter keeps one outer delete listener. On every getView
 * call it gives the row holder a small forwarding listener, so a listener set later still reaches
 * rows already on screen. setBookmarks swaps the backing list and asks the view to redraw.
 */
package com.cyrinix.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrinix.book.R;
import com.cyrinix.book.adapter.holder.BookmarkViewHolder;
import com.cyrinix.book.util.BookmarkAnalyzer;

import java.util.ArrayList;
import java.util.List;

public class BookmarksAdapter extends BaseAdapter {
    Context m_context = null;
    /**
     * Held by reference, not copied, so the caller's list and this adapter see the same entries;
     * it must not be null, since getCount calls size on it.
     */
    private List<BookmarkAnalyzer.BookmarkInfo> m_bookmarks;
    private BookmarkViewHolder.IBookmarkListener m_listener = null;

    /**
     * Constructor
     *
     * @param context context
     */
    public BookmarksAdapter(Context context, ArrayList<BookmarkAnalyzer.BookmarkInfo> bookmarks) {
        m_context = context;
        m_bookmarks = bookmarks;
    }

    @Override
    public int getCount() {
        return m_bookmarks.size();
    }

    @Override
    public BookmarkAnalyzer.BookmarkInfo getItem(int position) {
        return m_bookmarks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookmarkViewHolder holder = null;
        // A new row is inflated only when no recycled view is passed in; the holder is stored as
        // the view's tag, so reuse skips the child lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.item_bookmark, parent, false);
            holder = new BookmarkViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BookmarkViewHolder)convertView.getTag();
        }
        // The forwarding listener reads m_listener when the click happens, so with no outer
        // listener set the click is simply ignored.
        holder.setBookmarkListener(new BookmarkViewHolder.IBookmarkListener() {
            @Override
            public void onClickDelete(BookmarkAnalyzer.BookmarkInfo bookmark) {
                if (m_listener != null) {
                    m_listener.onClickDelete(bookmark);
                }
            }
        });
        holder.setContent(m_context, m_bookmarks.get(position));

        return convertView;
    }

    public void setBookmarkListener(final BookmarkViewHolder.IBookmarkListener listener) {
        m_listener = listener;
    }

    public void setBookmarks(List<BookmarkAnalyzer.BookmarkInfo> bookmarks) {
        m_bookmarks = bookmarks;
        notifyDataSetChanged();
    }

}
