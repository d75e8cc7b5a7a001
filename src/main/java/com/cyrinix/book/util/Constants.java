/*
 * Shared constants read elsewhere: display flags, the footer font scale, codes for day and night
 * display mode, intent extra keys for chapter and page, and two wake-lock settings.
 */
package com.cyrinix.book.util;

public class Constants {

    //print/view
    public static final boolean NEW_MATH = true;
    public static final boolean AD_ON_PAGE = false;
    public static final float FOOTER_FONT_SIZE_SCALE = 0.80f;

    // paint day or night mode
    public static final int SHOW_MODE_DAY = 0;
    public static final int SHOW_MODE_NIGHT = 1;

    public static final String INTENT_PARAM_PAGE_INDEX = "page_index";
    public static final String INTENT_PARAM_CHAPTER_ID = "chapter_id";

    public static final int SCREEN_WAKE_LOCK = 1;
    public static final int SCREEN_WAKE_UNLOCK = 0;

}
