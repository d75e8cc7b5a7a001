package com.cyrinix.book;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.cyrinix.book.log.LogService;
import com.cyrinix.book.resource.BookResource;

import java.io.InputStream;

public class LibraryApplication extends Application {
    /**
     * Set in onCreate; null before the application is created.
     */
    private static LibraryApplication m_instance;

    /**
     * The running reader screen, set in its onCreate and cleared in its onDestroy.
     */
    public MainActivity mainActivity;

    private boolean m_ready = false;
    private Bitmap m_pageBitmapDay;
    private Bitmap m_pageBitmapNight;
    private Bitmap m_sideEdgeBitmap;

    public static LibraryApplication getInstance() {
        return m_instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because SettingsManager and AppAdStorage reach their preferences through
        // getInstance().
        m_instance = this;
        LogService.init(this);
        // Reads the table of contents of the bundled book.
        BookResource.getInstance();
        // True only once the contents have been read.
        m_ready = true;
    }

    public boolean isReady() {
        return m_ready;
    }

    public void showMessage(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The paper drawn behind a page, for the day or night mode.
     */
    public Bitmap getPageBitmap() {
        // Each mode's bitmap is decoded once and kept, so after switching modes both may stay in
        // memory.
        if (SettingsManager.getInstance().isNight()) {
            if (m_pageBitmapNight == null) {
                m_pageBitmapNight = BitmapFactory.decodeResource(getResources(), R.drawable.page_left_night);
            }
            return m_pageBitmapNight;
        }
        if (m_pageBitmapDay == null) {
            m_pageBitmapDay = BitmapFactory.decodeResource(getResources(), R.drawable.page_left_day);
        }
        return m_pageBitmapDay;
    }

    /**
     * The colour behind the back side of a turning page.
     */
    public int getPageBackColor() {
        return ContextCompat.getColor(this, SettingsManager.getInstance().isNight() ? R.color.page_back_night : R.color.page_back_day);
    }

    /**
     * Four equal vertical slices of page edges, drawn beside the page as the book's side.
     */
    public Bitmap getSideEdgeBitmap() {
        if (m_sideEdgeBitmap == null) {
            m_sideEdgeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.book_edge);
        }
        return m_sideEdgeBitmap;
    }

    public int getSideEdgeWidth() {
        Bitmap bitmap = getSideEdgeBitmap();
        // 0 when the resource can't be decoded.
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    /**
     * An image of the book's assets scaled to the given width, or null when it can't be read.
     */
    public Bitmap getAssetsImage(String path, int width) {
        try {
            InputStream is = getAssets().open(path);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // A width below 1 gives null instead of reaching createScaledBitmap, which rejects
                // a zero size.
                if (bitmap == null || width < 1) {
                    return null;
                }
                // Keeps the aspect ratio: 400x300 scaled to width 200 gives 200x150. The height is
                // never below 1 pixel.
                int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
                return Bitmap.createScaledBitmap(bitmap, width, height, true);
            } finally {
                // Runs on every return from the try, including the early null.
                is.close();
            }
        } catch (Exception e) {
            // Any failure, a missing asset included, is logged and gives null.
            Log.e(e.getMessage(), e.getMessage(), e);
            return null;
        }
    }
}
