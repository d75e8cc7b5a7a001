/*
 * Presents a tree of chapters as a flat list in which only the children of expanded chapters
 * appear. Rows follow depth-first order: a chapter, then its visible descendants if it is
 * expanded, then its next sibling. getCount and getChapter walk the tree from the roots on every
 * call instead of caching a flat list, so a changed expanded flag shows at the next count.
 * Construction collapses every chapter first.
 */
package com.cyrinix.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrinix.book.R;
import com.cyrinix.book.adapter.holder.ChapterViewHolder;
import com.cyrinix.book.resource.ChapterResource;

import java.util.ArrayList;

public class ChaptersAdapter extends BaseAdapter {
    private Context m_context = null;
    private ArrayList<ChapterResource> m_chapters = null;

    /**
     * Constructor
     *
     * @param context context
     */
    public ChaptersAdapter(Context context, ArrayList<ChapterResource> chapters) {
        m_context = context;
        m_chapters = chapters;
        // Every level starts closed, so at first only the top-level chapters are rows.
        collapse(m_chapters);
    }

    @Override
    public int getCount() {
        return getCount(m_chapters);
    }

    @Override
    public ChapterResource getItem(int position) {
        return getChapter(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.item_chapter, parent, false);
            holder = new ChapterViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChapterViewHolder)convertView.getTag();
        }
        // The last-row flag compares against the current visible count, so only the final row
        // hides its bottom divider.
        holder.setContent(m_context, position, getChapter(position), position == getCount()-1);

        return convertView;
    }

    /**
     * The recursion works because each chapter is itself a list of its child chapters.
     */
    private void collapse(ArrayList<ChapterResource> chapters) {
        for (ChapterResource chapter : chapters) {
            chapter.setExpanded(false);
            collapse(chapter);
        }
    }

    /**
     * Counts a chapter plus its visible descendants when it is expanded; with A expanded over B
     * and C, followed by D, the result is 4.
     */
    private int getCount(ArrayList<ChapterResource> chapters) {
        int count = 0;
        for (ChapterResource chapter : chapters) {
            count++;
            if (chapter.isExpanded()) {
                count += getCount(chapter);
            }
        }
        return count;
    }

    private ChapterResource getChapter(int index) {
        // A one-element array acts as a counter that all the recursive calls share and change.
        int[] counter = {index};
        return getChapter(m_chapters, counter);
    }

    private ChapterResource getChapter(ArrayList<ChapterResource> chapters, int[] counter) {
        ChapterResource find = null;
        for (ChapterResource chapter : chapters) {
            // Each visible chapter visited uses up one step, and the chapter that drives the
            // counter below zero is the requested row; for index 2 with A expanded over B and C, A
            // leaves 1, B leaves 0 and C gives -1, so C is returned. An index past the end leaves
            // find null.
            counter[0]--;
            if (counter[0] < 0) {
                find = chapter;
                break;
            }
            if (chapter.isExpanded()) {
                find = getChapter(chapter, counter);
            }
            if (find != null) {
                break;
            }
        }
        return find;
    }

}
