package com.cyrinix.book;

/**
 * MainActivity and SettingsManager import com.cyrinix.book.util.Constants, which hides this class
 * there.
 */
public class Constants {

    /**
     * The picture drawn on the cover page.
     */
    public static final int COVER_RES_ID = R.drawable.cover;

}
