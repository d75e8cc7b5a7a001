/*
 * Base geometry for a page-curl gesture. startFlip applies the page size, records the start touch
 * through init and computes all points; trackFlip then runs on each move, letting the subclass
 * check the flip before updating the touch point and recomputing. calculatePoints runs the
 * subclass steps in a fixed order, each later step building on the earlier results, and
 * setFlipPoint reruns the same chain from the corner step with a given flip point. create always
 * builds the FlipMathV2 implementation, and the draw helpers outline pages and touch points
 * through MathPainter for debugging.
 */
package com.cyrinix.book.math;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;

import com.cyrinix.book.R;
import com.cyrinix.book.math.v2.FlipMathV2;

public abstract class FlipMath
{
    public static final boolean HARDWARE_ACCELERATION = true;

    public static final boolean DRAW_MATH             = false;
    public static final boolean DRAW_MATH_PATH        = true;

    protected static final boolean DRAW_MATH_PAGE     = true;
    protected static final boolean DRAW_MATH_FINGER   = false;

    public static final boolean AUTO_FLIP_STEPPING    = false;

    public static final int stillColors[] = { 0x444444, 0xB0444444, 0xB0444444};
    public static final int flipColors[]  = { 0x555555, 0xB0555555 };
    public static final int edgeColors[]  = { 0x555555, 0xB0555555 };

    /**
     * Rect takes left, top, right and bottom, so the constructor stores width and height as right
     * and bottom; startFlip later sets right to left + width and bottom to top + height.
     */
    public Rect  m_rectPage       = null;
    public Point m_pointStartTouch = null;
    public Point m_pointTouch      = null;
    public Point m_pointFlip       = null;
    /**
     * Cleared by init at the start of each gesture and reported by isFlip.
     */
    protected boolean             m_flip              = false;
    /**
     * Twenty density-independent pixels converted to pixels: on a display with density 2 this is
     * 40.
     */
    protected float               m_flipThreshold;

    private static final int START_FLIP_THRESHOLD = 20;

    public enum FlippingPage
    {
        None,
        Current,
        Next
    } ;

    /////////////////////////////////////////////////////////////////////////////
    //abstract functions
    /////////////////////////////////////////////////////////////////////////////
    protected abstract void calculateFlipPoint();
    protected abstract void calculateFlipCornerPoint();
    protected abstract void calculatePagePoints();
    protected abstract void calculateBendPoints();
    protected abstract void createPaths();
    protected abstract void checkFlip(float x, float y);
    protected abstract void resetDrawMath();

    public abstract void draw(Context context, Canvas canvas, Paint paint, Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3);

    public abstract Point  getFlipEndPoint();

    /////////////////////////////////////////////////////////////////////////////
    //functions
    /////////////////////////////////////////////////////////////////////////////
    protected FlipMath(Context context, int left, int top, int width, int height)
    {
        m_rectPage = new Rect(left, top, width, height);

    	DisplayMetrics metrics   = context.getResources().getDisplayMetrics();

        m_flipThreshold = START_FLIP_THRESHOLD * metrics.density;
    }

    public static FlipMath create(final Context context, int left, int top, int width, int height)
    {
        return new FlipMathV2(context, left, top, width, height);
    }

    /**
     * Start and current touch get separate Point objects, so later trackFlip updates move only the
     * current touch; the flip point is cleared for calculateFlipPoint to recompute. This version
     * always reports the current page as the one flipping.
     */
    protected FlippingPage init(float x, float y)
    {
        m_pointStartTouch = new Point(x, y);
        m_pointTouch      = new Point(x, y);
        m_pointFlip       = null;
        m_flip            = false;
        return FlippingPage.Current;
    }

    /**
     * Order matters: each step reads results of the steps before it, starting from a reset of the
     * previous drawing state.
     */
    protected void calculatePoints()
    {
        resetDrawMath();
        calculateFlipPoint();
        calculateFlipCornerPoint();
        calculatePagePoints();
        calculateBendPoints();
        createPaths();
    }

    public float getDistance(float width, float height)
    {
        // Plain hypotenuse length; width 3 and height 4 give 5.
        return (float)Math.sqrt(width * width + height * height);
    }

    public float getDistance(Point p1, Point p2)
    {
        float nWidth  = 0;
        float nHeight = 0;

        try
        {
            // If either point is null the exception is logged and the distance comes out as 0.
            nWidth  = Math.abs(p2.getX() - p1.getX());
            nHeight = Math.abs(p2.getY() - p1.getY());
        }
        catch (Exception exc) { Log.e(exc.getMessage(), exc.getMessage(), exc); }

        return getDistance(nWidth, nHeight);
    }

    public float getDistance(Point point, Line line)
    {
        // Drops a perpendicular from the point onto the line and measures from the point to its
        // foot, which is the shortest distance.
        Line   perpendicularLine     = line.getPerpendicularLine(point);
        Point  intersectionPoint     = perpendicularLine.getIntersectionPoint(line);

        float distToIntersectionPoint = getDistance(point, intersectionPoint);

        return distToIntersectionPoint;
    }

    public boolean trackFlip(float x, float y)
    {
        // checkFlip sees the new coordinates while m_pointTouch still holds the previous ones.
        // Before startFlip the touch point is null, so the update is only logged, yet the points
        // are still recomputed; the method always returns true.
        checkFlip(x, y);

        try
        {
            m_pointTouch.setX(x);
            m_pointTouch.setY(y);
        }

        catch (Exception exc)
        {
			Log.e(exc.getMessage(), exc.getMessage(), exc);
        }

        calculatePoints();
        return true;
    }

    public FlippingPage startFlip(float touchX, float touchY, int width, int height)
    {
        // The page size is applied before init and calculatePoints so the geometry uses the
        // current view dimensions.
        m_rectPage.right  = m_rectPage.left + width;
        m_rectPage.bottom = m_rectPage.top  + height;
        FlippingPage page = init(touchX, touchY);

        calculatePoints();

        return page;
    }

    public Point getFlipPoint()
    {
        return m_pointFlip;
    }

    /**
     * Skips calculateFlipPoint so the given coordinates are kept; without an existing flip point
     * only the derived points, bends and paths are rebuilt.
     */
    public void setFlipPoint(float x, float y)
    {
        if (m_pointFlip != null)
        {
            m_pointFlip.setX(x);
            m_pointFlip.setY(y);
        }
        calculateFlipCornerPoint();
        calculatePagePoints();
        calculateBendPoints();
        createPaths();
    }

    public boolean isFlip()
    {
        return m_flip;
    }

    /*******************************************************************************************
    /* 현재페이지를 그린다
    /*
    /*******************************************************************************************/
    public void drawStaticPage(Context context, Canvas canvas)
    {
        // Outlines the page in the static page color inside the scaled debug view.
        MathPainter    drawMath  = new MathPainter(context, canvas);

        drawMath.enterPageView(m_rectPage);

        drawMath.drawRect(m_rectPage.left, m_rectPage.top, m_rectPage.right, m_rectPage.bottom, R.color.staticPage);
		drawMath.exitPageView();
    }

    /*******************************************************************************************
    /* 다음페이지를 그린다
    /*
    /*******************************************************************************************/
    protected void drawFlipPage(MathPainter drawMath)
    {
        drawMath.enterPageView(m_rectPage);
        drawMath.drawRect(m_rectPage.left, m_rectPage.top, m_rectPage.right, m_rectPage.bottom, R.color.flipPage);
        drawMath.exitPageView();
    }

    /*******************************************************************************************
    /* 시작 위치
    /*
    /*******************************************************************************************/
    protected void drawStartTouchPoint(MathPainter drawMath)
    {
        // The cross is drawn once in raw canvas coordinates and once inside the scaled page view.
        drawMath.drawCross(m_pointStartTouch, 30, R.color.startTouchPoint);
        drawMath.enterPageView(m_rectPage);
        drawMath.drawCross(m_pointStartTouch, 30, R.color.startTouchPoint);
        drawMath.exitPageView();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //for debug
    ////////////////////////////////////////////////////////////////////////////////////////////
    public void log()
    {
        // Needs a computed flip point; with m_pointFlip null the last line throws.
        Log.i(null, "PageWidth:" + Float.toString(m_rectPage.width()));
        Log.i(null, "PageHeight:" + Float.toString(m_rectPage.height()));
        Log.i(null, "FlipPoint:" + Float.toString(m_pointFlip.getX()) + "," + Float.toString(m_pointFlip.getY()));
    }
}
