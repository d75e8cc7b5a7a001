package com.cyrinix.book;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.cyrinix.book.widget.BookWidget;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as its launcher does and drives the page as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ReaderTestBase {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected BookWidget widget;

    /**
     * Starts MainActivity and draws its first screen.
     */
    protected MainActivity start() {
        // setup runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        widget = activity.bookWidget;
        // The first draw lays out the pages and may post more work, so the looper settles on both
        // sides of it.
        settle();
        draw();
        settle();
        return activity;
    }

    /**
     * Closes the activity, as leaving the app does, and starts it again.
     */
    protected MainActivity restart() {
        // The activity goes through the full teardown, as leaving does, before it starts again.
        controller.pause().stop().destroy();
        return start();
    }

    /**
     * Runs what the main looper holds, after the background loads had time to finish.
     */
    protected static void settle() {
        // The looper idles, then waits 200 ms so background threads can post back, then idles
        // again to run what they posted.
        shadowOf(Looper.getMainLooper()).idle();
        sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This moves the looper's clock ahead and runs the delayed tasks that fall due in that time.
     */
    protected static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static void waitFor(BooleanSupplier condition) {
        // At most 100 settles, about 20 s, then it returns whether or not the condition held.
        // Callers assert afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            settle();
        }
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how offline is set.
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected static SettingsManager settings() {
        return SettingsManager.getInstance();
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
     * Hands a touch at a point of the page to the window, as a finger's goes to the view under it.
     */
    private void touch(int action, long downTime, long time, float x, float y) {
        int[] origin = new int[2];
        widget.getLocationInWindow(origin);
        // The touch is offset by the widget's place in the window, so the activity routes it to
        // the widget.
        activity.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, origin[0] + x, origin[1] + y, 0));
    }

    /**
     * Drags across the page from one x to another and waits for the flip to finish.
     */
    protected void drag(float fromX, float toX) {
        draw();
        float y = widget.getHeight() * 0.6f;
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, fromX, y);
        // Five moves 10 ms apart, then the release at 60 ms.
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, t, t + i * 10, fromX + (toX - fromX) * i / 5, y);
        }
        touch(MotionEvent.ACTION_UP, t, t + 60, toX, y);
        // the flip animates on its own thread: ten steps of 50 ms
        sleep(1000);
        settle();
        draw();
    }

    protected void turnForward() {
        drag(widget.getWidth() * 0.9f, widget.getWidth() * 0.1f);
    }

    protected void turnBack() {
        drag(widget.getWidth() * 0.1f, widget.getWidth() * 0.9f);
    }

    /**
     * Taps the page across its middle at a height.
     */
    protected void tap(float y) {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, widget.getWidth() / 2f, y);
        touch(MotionEvent.ACTION_UP, t, t + 50, widget.getWidth() / 2f, y);
        // Idling past the double-tap timeout makes the tap count as a single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    protected void longPress() {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, widget.getWidth() / 2f, widget.getHeight() / 2f);
        // Idling past the long-press timeout while the finger is down makes it a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        touch(MotionEvent.ACTION_UP, t, SystemClock.uptimeMillis(), widget.getWidth() / 2f, widget.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the chapter at a page, as the saved reading position would, and lets it settle.
     */
    protected void openAt(int chapterId, int pageIndex) {
        settings().setChapterIndex(chapterId);
        settings().setPageIndex(pageIndex);
        widget.update(false);
        settle();
        draw();
    }

    /**
     * The page is kept as RGB_565, so colours are compared channel by channel within its steps.
     */
    protected static boolean near(int expected, int actual) {
        // RGB_565 keeps 5 bits of red and blue (steps of 8) and 6 of green. For example, red 0xF4
        // = 244 comes back as 240 or 247, within 8 either way.
        return Math.abs(Color.red(expected) - Color.red(actual)) <= 8
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 8;
    }

    protected int pageCount() {
        return widget.getPageDrawer().getChapterCache().getCurrentChapter().getPageCount();
    }
}
