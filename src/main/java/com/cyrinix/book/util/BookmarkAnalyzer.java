/*
 * Keeps an in-memory list of bookmarks that mirrors the rows of a BookmarkDB, each bookmark being
 * a chapter id and page index with a text. The constructor loads the list, addBookmark writes a
 * row and then reloads everything, deleteBookmark drops the first match from both the list and the
 * database, and isBookmark answers from the list alone. getInstance shares one analyzer whose
 * database is built from the first context passed in.
 */
package com.cyrinix.book.util;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.cyrinix.book.db.BookmarkDB;

import java.util.ArrayList;

public class BookmarkAnalyzer {

    private static BookmarkAnalyzer m_instance;

    public ArrayList<BookmarkInfo> __bookmarkInfos = new ArrayList<BookmarkInfo>();
    public Cursor __bookmarkCursor;

    private BookmarkDB m_database;

    public BookmarkAnalyzer(Context context) {

        m_database = new BookmarkDB(context);

        loadBookmarks();

    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static BookmarkAnalyzer getInstance(Context context) {
        if (m_instance == null) {
            synchronized (BookmarkAnalyzer.class) {
                if (m_instance == null) {
                    m_instance = new BookmarkAnalyzer(context);
                }
            }
        }
        return m_instance;
    }

    public ArrayList<BookmarkInfo> getBookmarks() {
        return __bookmarkInfos;
    }

    public boolean isBookmark(int chapterId, int pageIndex)  {

        boolean b = false;

        for (int i=0;i<__bookmarkInfos.size();i++) {

            BookmarkInfo bi = __bookmarkInfos.get(i);
            if (bi.getChapterId() == chapterId && bi.getPageIndex() == pageIndex) {
                b = true;
                break;
            }

        }

        return b;

    }

    /**
     * The row id is built from both numbers, so chapter 3 page 12 gives "3 12". The full reload
     * afterwards keeps the list in step with what the database now holds.
     */
    public void addBookmark(String text, int chapterId, int pageIndex) {

        String id = String.format("%d %d", chapterId, pageIndex);
        boolean b = m_database.insert(id, text, chapterId, pageIndex);
        loadBookmarks();

        Log.i(null, "b" + Boolean.toString(b));

    }

    /**
     * Only the first matching entry is removed, and the database is touched only if the list held
     * a match.
     */
    public void deleteBookmark(int chapterId, int pageIndex) {

        for (int i=0;i<__bookmarkInfos.size();i++) {

            BookmarkInfo bi = __bookmarkInfos.get(i);
            if (bi.getChapterId() == chapterId && bi.getPageIndex() == pageIndex) {

                __bookmarkInfos.remove(i);
                m_database.delete(chapterId, pageIndex);

                break;

            }

        }

    }

    /**
     * Rebuilds the list from scratch. The cursor stays open in the public field until the next
     * load, and its columns 1, 2 and 3 supply the text, chapter and page index.
     */
    public void loadBookmarks() {

        __bookmarkInfos.clear();
        // the cursor of the last load is done with
        if (__bookmarkCursor != null)
            __bookmarkCursor.close();
        __bookmarkCursor = m_database.loadAll();

        if (__bookmarkCursor != null && __bookmarkCursor.moveToFirst()) {

            for (int i = 0;i<m_database.getCount();i++) {

                __bookmarkCursor.moveToPosition(i);
                BookmarkInfo bi = new BookmarkInfo(__bookmarkCursor.getString(1), __bookmarkCursor.getInt(2), __bookmarkCursor.getInt(3));

                __bookmarkInfos.add(bi);

            }

        }

    }

    public class BookmarkInfo {

        private String __name;
        private int __chapter;
        private int __pageIndex;

        public BookmarkInfo(String name, int chapter, int pageIndex) {

            __name = name;
            __chapter = chapter;
            __pageIndex = pageIndex;

        }

        public String getText() {
            return __name;
        }

        public int getChapterId() {
            return __chapter;
        }

        public int getPageIndex() {
            return __pageIndex;
        }

    }

}
