/*
 * Routes touch events from a view into a GestureDetectorCompat whose callbacks are this same
 * object. Confirmed single taps and long presses are forwarded to an IGestureListener, which may
 * be null.
 */
package com.cyrinix.book.util;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    private IGestureListener m_listener;
    private final GestureDetectorCompat gestureDetector;

    public GestureListener(Context context, IGestureListener listener) {
        gestureDetector = new GestureDetectorCompat(context, this);
        m_listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        if (m_listener != null) {
            // The listener's boolean result is not used.
            m_listener.onSingleTap();
        }

        return super.onSingleTapConfirmed(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (m_listener != null) {
            m_listener.onLongPress();
        }

        super.onLongPress(e);
    }

    public interface IGestureListener {
        boolean onSingleTap();
        void onLongPress();
    }

}
