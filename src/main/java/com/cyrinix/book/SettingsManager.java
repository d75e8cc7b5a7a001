package com.cyrinix.book;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrinix.book.resource.BookResource;
import com.cyrinix.book.text.Chapter;
import com.cyrinix.book.text.PageText;
import com.cyrinix.book.util.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * The reader's settings and position, kept in SharedPreferences. The preferences are reached
 * through the application on each call, so no Context is kept here.
 */
public class SettingsManager {
    public static final String FONT_SIZE = "font_size";
    public static final String LINE_SPACE = "line_space";
    public static final String FONT_COLOR_DAY = "font_color_day";
    public static final String FONT_COLOR_NIGHT = "font_color_night";
    public static final String SHOW_MODE = "show_mode";
    public static final String BOOK_EDGE_RIGHT = "book_edge_right";
    public static final String NON_PERSONALIZED_ADS = "non_personalized_ads";
    private static final String CHAPTER_INDEX = "chapter_index";
    private static final String PAGE_INDEX = "page_index";
    private static final String LAST_PAGE_LINE_INDEX = "last_page_line_index";
    private static final String BOOK_ENCRYPTED = "book_encrypted";
    private static final String START_APP_COUNT = "start_app_count";

    /**
     * The rate-us dialog is due once the app has started this many times.
     */
    public static final int RATE_US_START_COUNT = 5;

    private static final String PREFS_NAME = "settings";
    /**
     * Every key read through get() needs a default here. Otherwise get returns null and getInt
     * fails on the unboxing.
     */
    private static final Map<String, Object> DEFAULTS = new HashMap<String, Object>();
    static {
        DEFAULTS.put(FONT_SIZE, 18);
        DEFAULTS.put(LINE_SPACE, 4);
        // The 0xFF top byte makes the colour fully opaque.
        DEFAULTS.put(FONT_COLOR_DAY, 0xFF2B2B2B);
        DEFAULTS.put(FONT_COLOR_NIGHT, 0xFFC8C8C8);
        DEFAULTS.put(SHOW_MODE, Constants.SHOW_MODE_DAY);
        DEFAULTS.put(BOOK_EDGE_RIGHT, true);
        DEFAULTS.put(NON_PERSONALIZED_ADS, false);
        // A first start opens on the cover.
        DEFAULTS.put(CHAPTER_INDEX, BookResource.COVER_CHAPTER_ID);
        DEFAULTS.put(PAGE_INDEX, 0);
        DEFAULTS.put(LAST_PAGE_LINE_INDEX, 0);
        DEFAULTS.put(BOOK_ENCRYPTED, false);
        DEFAULTS.put(START_APP_COUNT, 0);
    }

    private static final SettingsManager m_instance = new SettingsManager();

    private SettingsManager() {
    }

    public static SettingsManager getInstance() {
        return m_instance;
    }

    private SharedPreferences getPreferences() {
        return LibraryApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored value of the key, or its default.
     */
    public Object get(String key) {
        // Reads a value of any type, so Boolean and int settings share one path; a key never
        // stored falls back to DEFAULTS.
        Object value = getPreferences().getAll().get(key);
        return value != null ? value : DEFAULTS.get(key);
    }

    public void set(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Only Boolean and Integer values are handled; any other type fails on the Integer cast.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putInt(key, (Integer) value);
        }
        // commit writes before returning.
        editor.commit();
    }

    private int getInt(String key) {
        return (Integer) get(key);
    }

    public boolean isNight() {
        return getInt(SHOW_MODE) == Constants.SHOW_MODE_NIGHT;
    }

    public int getFontSize() {
        return getInt(FONT_SIZE);
    }

    public int getLineSpace() {
        return getInt(LINE_SPACE);
    }

    public int getFontColorDay() {
        return getInt(FONT_COLOR_DAY);
    }

    public int getFontColorNight() {
        return getInt(FONT_COLOR_NIGHT);
    }

    public int getChapterIndex() {
        return getInt(CHAPTER_INDEX);
    }

    public void setChapterIndex(int chapterIndex) {
        set(CHAPTER_INDEX, chapterIndex);
    }

    public int getPageIndex() {
        return getInt(PAGE_INDEX);
    }

    public void setPageIndex(int pageIndex) {
        set(PAGE_INDEX, pageIndex);
    }

    public int getLastPageLineIndex() {
        return getInt(LAST_PAGE_LINE_INDEX);
    }

    /**
     * Stores the position of the current page's first line in its chapter (1 + the lines of the
     * pages before it), so the page can be found again after the text is laid out anew.
     */
    public void updateFirstLinePosition() {
        // Null while no reader screen exists; nothing is stored then.
        MainActivity activity = LibraryApplication.getInstance().mainActivity;
        if (activity == null) {
            return;
        }
        Chapter chapter = activity.bookWidget.getPageDrawer().getChapterCache().getCurrentChapter();
        int lines = 0;
        int pageIndex = getPageIndex();
        // Adds up the lines of pages 0 to pageIndex - 1; a missing chapter or page adds nothing.
        // Example: pages of 30 and 28 lines before page 2 store 59.
        for (int i = 0; chapter != null && i < pageIndex; i++) {
            PageText page = chapter.getPageText(i);
            if (page != null) {
                lines += page.getLineCount();
            }
        }
        set(LAST_PAGE_LINE_INDEX, lines + 1);
    }

    public boolean isBookEncrypted() {
        // Defaults to false.
        return (Boolean) get(BOOK_ENCRYPTED);
    }

    public String getNonPersonalizedAdsStr() {
        // Sent as "1" or "0".
        return (Boolean) get(NON_PERSONALIZED_ADS) ? "1" : "0";
    }

    /**
     * Counts an app start; true when the rate-us dialog is due. A cleared count never comes due.
     */
    public boolean countStartApp() {
        // Example: from 0, the fifth start stores 5 and returns true. Every later start also
        // returns true, until the count is cleared or restored.
        int count = getInt(START_APP_COUNT);
        // -1 is set by clearStartAppCount; the count no longer grows.
        if (count < 0) {
            return false;
        }
        set(START_APP_COUNT, ++count);
        return count >= RATE_US_START_COUNT;
    }

    /**
     * Never ask again.
     */
    public void clearStartAppCount() {
        set(START_APP_COUNT, -1);
    }

    /**
     * Count again from zero.
     */
    public void restoreStartAppCount() {
        set(START_APP_COUNT, 0);
    }
}
