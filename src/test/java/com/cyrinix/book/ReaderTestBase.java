package com.cyrinix.book;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cyrinix.book.text.Chapter;
import com.cyrinix.book.widget.BookWidget;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as its launcher does and drives the page as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ReaderTestBase {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected BookWidget widget;

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        widget = activity.bookWidget;
        settle();
        return activity;
    }

    /**
     * Runs what the main looper holds and waits for the chapter cache's background loads.
     */
    protected void settle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Chapter[] cache = widget.getPageDrawer().getChapterCache().getMCache();
            boolean loading = cache[1] == null
                    || (cache[0] == null && SettingsManager.getInstance().getChapterIndex() >= 0)
                    || (cache[2] == null && SettingsManager.getInstance().getChapterIndex() != lastChapterId());
            if (!loading) {
                break;
            }
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int lastChapterId() {
        return 4;
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Draws the page as the screen would and returns the pixels.
     */
    protected Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888);
        widget.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Drags across the page from one x to another and waits for the flip to finish.
     */
    protected void drag(float fromX, float toX) {
        draw();
        float y = widget.getHeight() * 0.6f;
        long t = SystemClock.uptimeMillis();
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            float x = fromX + (toX - fromX) * i / 5;
            widget.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
        sleep(800);
        settle();
        draw();
    }

    protected void turnForward() {
        drag(widget.getWidth() * 0.9f, widget.getWidth() * 0.1f);
    }

    protected void turnBack() {
        drag(widget.getWidth() * 0.1f, widget.getWidth() * 0.9f);
    }
}
