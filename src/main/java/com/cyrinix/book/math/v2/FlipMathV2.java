/*
 * Drives a page-flip animation by choosing one of several part objects on the first move that
 * counts as a flip. Each part computes geometry for one start region and gesture direction. Every
 * calculate step, the flip test and the end point are forwarded to the chosen part, which writes
 * its results straight into this object's protected fields. draw uses those fields as clip regions
 * for the back of the flipping page, the still page and the front page with its shadows. init
 * clears the part and the positions for each gesture, and resetDrawMath clears the paths and
 * helper lines.
 */
package com.cyrinix.book.math.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.Log;

import com.cyrinix.book.LibraryApplication;
import com.cyrinix.book.R;
import com.cyrinix.book.math.FlipMath;
import com.cyrinix.book.math.Line;
import com.cyrinix.book.math.MathPainter;
import com.cyrinix.book.math.Point;
import com.cyrinix.book.util.ShadowObject;

/**
 * {@link FlipMath} version 2.
 * This is {@link FlipMath} algorithm calculating a flip animation and it
 * controls {@link TLPartFlipMathV2}, {@link TRPartFlipMathV2},
 * {@link VRPartFlipMathV2}, {@link BRPartFlipMathV2}, {@link BLPartFlipMathV2}
 * and {@link CLPartFlipMathV2} in their calculations
 */
public class FlipMathV2 extends FlipMath {
    /**
     * Null until a flip is detected in the current gesture; while it is null, every delegating
     * method does nothing or falls back.
     */
    private PartFlipMathV2 m_partFlipMath = null;

    /*** Positions */
    protected Point m_pointPageFlipCorner = null;
    protected Point m_pointPageFreeCorner = null;
    protected Point m_pointPageFreeDrawCorner = null;

    /**
     * Positions written by the selected part's calculate steps and read by draw, the shadow
     * getters and drawMath.
     */
    protected Point m_pointCrossVertical = null;
    protected Point m_pointCrossHorizontalFar = null;
    protected Point m_pointCrossHorizontalNear = null;

    protected Point m_pointDownCurveBorder = null;
    protected Point m_pointDownCurveCenter = null;
    protected Point m_pointDownCurveLine = null;
    protected Point m_pointDownVertexDown = null;
    protected Point m_pointDownVertexUp = null;
    protected Point m_pointUpCurveBorder = null;
    protected Point m_pointUpCurveCenter = null;
    protected Point m_pointUpCurveLine = null;

    /**
     * Clip regions for draw, rebuilt by the part's createPaths and nulled by resetDrawMath.
     */
    protected Path m_stillPath = null;
    protected Path m_flipPath = null;

    /**
     * Helper geometry shown by drawMath and nulled by resetDrawMath.
     */
    protected Point m_pointEdgeKeep = null;
    protected Line m_lineTouch = null;
    protected Line m_lineTouchPerpendicular = null;
    protected Line m_lineTouchParallel = null;
    protected Line m_lineLimitPerpendicular = null;
    protected Line m_lineCorner = null;
    protected Line m_linePerpendicular = null;
    protected Line m_lineParallel = null;
    protected Point m_pointIntersection = null;
    protected Line m_linePageEdge = null;
    protected Line m_lineCurveLinePoints = null;

    /**
     * Page centre x, computed once during construction after the FlipMath constructor returns,
     * using integer division: left 0 and width 1001 give 500. A start touch left of it goes to the
     * left-start part and makes init choose Next.
     */
    private int m_thresholdX = m_rectPage.left + (m_rectPage.width() / 2);

    /**
     * One instance per strategy, created once and reused for every gesture; each holds a reference
     * back to this object.
     */
    private TLPartFlipMathV2 m_tlPartFlipMath = new TLPartFlipMathV2(this);
    private TRPartFlipMathV2 m_trPartFlipMath = new TRPartFlipMathV2(this);
    private VRPartFlipMathV2 m_vrPartFlipMath = new VRPartFlipMathV2(this);
    private BLPartFlipMathV2 m_blPartFlipMath = new BLPartFlipMathV2(this);
    private BRPartFlipMathV2 m_brPartFlipMath = new BRPartFlipMathV2(this);
    private CLPartFlipMathV2 m_clPartFlipMath = new CLPartFlipMathV2(this);

    /**
     * Constructor.
     * Creates object of FlipMath
     *
     * @param context - {@link Context}
     * @param left    - the page's left edge
     * @param top     - the page's top edge
     * @param width   - the page width
     * @param height  - the page height
     */
    public FlipMathV2(Context context, int left, int top, int width, int height) {
        super(context, left, top, width, height);
    }

    @Override
    public boolean trackFlip(float x, float y) {
        boolean bIsFlip = false;

        // Once a part is chosen, every later move counts as a flip; before that, the finger must
        // move at least m_flipThreshold from the start touch.
        if ((this.m_partFlipMath != null) || (this.getDistance(new Point(x, y), this.m_pointStartTouch) >= this.m_flipThreshold))
            bIsFlip = true;

        // The part must be selected before super.trackFlip runs the calculate steps, because those
        // steps are passed on to the selected part. It is chosen once per gesture.
        if (bIsFlip && this.m_partFlipMath == null)
            this.selectPart(x, y);

        // Runs even when bIsFlip is false. Until a part is selected, the overridden calculate
        // steps here return without doing anything.
        super.trackFlip(x, y);

        // Reports whether this move counts as a flip; this is true for every move after the first
        // one that passes the threshold.
        return bIsFlip;
    }

    @Override
    public Point getFlipEndPoint() {
        // Without a selected part, the current flip point is returned as the end point.
        if (this.m_partFlipMath != null)
            return this.m_partFlipMath.getFlipEndPoint();

        return this.m_pointFlip;
    }

    @Override
    protected void checkFlip(float x, float y) {
        // m_flip keeps its last value while no part is selected.
        if (this.m_partFlipMath != null)
            this.m_flip = this.m_partFlipMath.isFlip(x, y);
    }

    @Override
    public void draw(Context context, Canvas canvas, Paint paint, Bitmap bitmapFrontPage, Bitmap bitmapFlipPageBack,
                     Bitmap bitmapStillPage) {
        // Nothing is drawn before a part is selected. Drawing goes from the back of the flipping
        // page, to the still page, to the front page and its shadows, each inside its own
        // save/restore.
        if (this.m_partFlipMath != null) {
            // Flip page
            canvas.save();
            canvas.clipPath(this.m_flipPath, Region.Op.INTERSECT);
            // Rotates around the flip corner by the part's bend angle; the left-start part returns
            // 0.
            canvas.rotate(this.m_partFlipMath.getBendRotation(), this.m_pointPageFlipCorner.getX(), this
                    .m_pointPageFlipCorner.getY());
            // The page back colour fills the clipped flip area first, so it shows wherever the
            // back bitmap doesn't reach or fails to draw.
            canvas.drawColor(LibraryApplication.getInstance().getPageBackColor());
            Point pointBack = this.m_partFlipMath.getFlipPageBackPoint();
            // An exception from drawing the back bitmap is logged, and the shadow is still drawn
            // over the back colour.
            try {
                canvas.drawBitmap(bitmapFlipPageBack, pointBack.getX(), pointBack.getY(), null);
            } catch (Exception e) {
                Log.e(e.getMessage(), e.getMessage(), e);
            }
            ShadowObject shadowObject = this.m_partFlipMath.getFlipPageBackShadowObject();
            // The part set the shadow drawable's bounds in page coordinates; rotating the canvas
            // tilts the whole strip about rotatePoint.
            canvas.rotate(shadowObject.angle, shadowObject.rotatePoint.getX(), shadowObject.rotatePoint.getY());
            shadowObject.drawable.draw(canvas);
            canvas.restore();

            // Still page
            canvas.save();
            canvas.clipPath(this.m_stillPath, Region.Op.INTERSECT);
            // A null still-page bitmap leaves only the shadow within the still path.
            if (bitmapStillPage != null)
                canvas.drawBitmap(bitmapStillPage, 0, 0, paint);
            shadowObject = this.m_partFlipMath.getStillPageShadowObject();
            canvas.rotate(shadowObject.angle, shadowObject.rotatePoint.getX(), shadowObject.rotatePoint.getY());
            shadowObject.drawable.draw(canvas);
            canvas.restore();

            // Front page
            canvas.save();
            // XOR with the existing clip keeps everything outside the flip path, so the front page
            // shows only where the flipping page isn't.
            canvas.clipPath(this.m_flipPath, Region.Op.XOR);
            if (bitmapFrontPage != null)
                canvas.drawBitmap(bitmapFrontPage, 0, 0, paint);

            // Side edge shadow
            shadowObject = this.m_partFlipMath.getSideEdgeShadowObject();
            if (shadowObject != null) {
                canvas.save();
                canvas.clipPath(shadowObject.path, Region.Op.INTERSECT);
                canvas.rotate(shadowObject.angle, shadowObject.rotatePoint.getX(), shadowObject.rotatePoint.getY());
                shadowObject.drawable.draw(canvas);
                canvas.restore();
            }
            // Edge shadow
            shadowObject = this.m_partFlipMath.getEdgeShadowObject();
            if (shadowObject != null) {
                canvas.save();
                canvas.clipPath(shadowObject.path, Region.Op.INTERSECT);
                canvas.rotate(shadowObject.angle, shadowObject.rotatePoint.getX(), shadowObject.rotatePoint.getY());
                shadowObject.drawable.draw(canvas);
                canvas.restore();
            }

            // Matches the save made before the front page.
            canvas.restore();
        }
    }

    /**
     * Debug overlay: draws the helper lines, the curve points and both paths inside the page view,
     * then the start touch.
     */
    private void drawMath(Context context, Canvas canvas) {
        MathPainter painter = new MathPainter(context, canvas);
        this.drawFlipPage(painter);
        painter.enterPageView(this.m_rectPage);

        painter.drawLine(this.m_lineCorner, R.color.lineCorner);
        painter.drawLine(this.m_linePerpendicular, R.color.linePerpendicular);
        painter.drawPoint(this.m_pointCrossHorizontalNear, R.color.crossHorizontalNear);

        painter.drawLine(this.m_lineCurveLinePoints, R.color.lineCurveLinePoints);
        painter.drawPoint(this.m_pointDownCurveLine, R.color.downCurveLinePoint);
        painter.drawPoint(this.m_pointUpCurveLine, R.color.upCurveLinePoint);

        painter.drawPoint(this.m_pointDownCurveBorder, R.color.downCurveBorderPoint);
        painter.drawPoint(this.m_pointDownCurveCenter, R.color.downCurveCenterPoint);
        painter.drawPoint(this.m_pointUpCurveBorder, R.color.upCurveBorderPoint);
        painter.drawPoint(this.m_pointUpCurveCenter, R.color.upCurveCenterPoint);

        painter.exitPageView();

        painter.enterPageView(this.m_rectPage);
        painter.drawPath(this.m_stillPath, R.color.stillPath);
        painter.drawPath(this.m_flipPath, R.color.flipPath);
        painter.exitPageView();

        this.drawStartTouchPoint(painter);
    }

    @Override
    protected FlippingPage init(float x, float y) {
        // The page returned by super.init is replaced below.
        FlippingPage page = super.init(x, y);

        // Clearing the part makes the next trackFlip that passes the threshold select one again.
        this.m_partFlipMath = null;

        /*** Positions */
        this.m_pointPageFlipCorner = null;
        this.m_pointPageFreeCorner = null;
        this.m_pointPageFreeDrawCorner = null;

        this.m_pointCrossVertical = null;
        this.m_pointCrossHorizontalFar = null;
        this.m_pointCrossHorizontalNear = null;

        this.m_pointDownCurveBorder = null;
        this.m_pointDownCurveCenter = null;
        this.m_pointDownCurveLine = null;
        this.m_pointDownVertexDown = null;
        this.m_pointDownVertexUp = null;
        this.m_pointUpCurveBorder = null;
        this.m_pointUpCurveCenter = null;
        this.m_pointUpCurveLine = null;

        // A start x left of the page centre flips in the Next page, otherwise the Current one:
        // with threshold 500, start x 499 gives Next and 500 gives Current.
        page = (this.m_pointStartTouch.getX() < this.m_thresholdX) ? FlippingPage.Next : FlippingPage.Current;

        return page;
    }

    @Override
    protected void resetDrawMath() {
        this.m_pointEdgeKeep = null;
        this.m_lineTouch = null;
        this.m_lineTouchPerpendicular = null;
        this.m_lineTouchParallel = null;
        this.m_lineLimitPerpendicular = null;
        this.m_lineCorner = null;
        this.m_linePerpendicular = null;
        this.m_lineParallel = null;
        this.m_pointIntersection = null;
        this.m_linePageEdge = null;
        this.m_lineCurveLinePoints = null;

        this.m_stillPath = null;
        this.m_flipPath = null;
    }

    @Override
    protected void calculateFlipPoint() {
        // Each calculate step below is forwarded to the selected part and does nothing without
        // one.
        if (this.m_partFlipMath != null)
            this.m_partFlipMath.calculateFlipPoint();
    }

    @Override
    protected void calculateFlipCornerPoint() {
        if (this.m_partFlipMath != null)
            this.m_partFlipMath.calculatePageFlipCornerPoint();
    }

    @Override
    protected void calculatePagePoints() {
        if (this.m_partFlipMath != null)
            this.m_partFlipMath.calculatePagePoints();
    }

    @Override
    protected void calculateBendPoints() {
        if (this.m_partFlipMath != null)
            this.m_partFlipMath.calculateBendPoints();
    }

    @Override
    protected void createPaths() {
        if (this.m_partFlipMath != null)
            this.m_partFlipMath.createPaths();
    }

    /**
     * The start x decides first: the left half always uses the left-start part, whatever the
     * direction.
     */
    private void selectPart(float x, float y) {
        // Horizontal means y moved less than one pixel from the start. From a start at (800, 300),
        // a move to (850, 300.5) picks the VR part, (850, 250) picks BR because y decreased, and
        // (850, 350) picks TR.
        boolean bIsHorizontal = (Math.abs(y - this.m_pointStartTouch.getY()) < 1.0f);
        if (this.m_pointStartTouch.getX() < this.m_thresholdX)
            this.m_partFlipMath = this.m_clPartFlipMath;
        else if (bIsHorizontal)
            this.m_partFlipMath = this.m_vrPartFlipMath;
        else if (y < this.m_pointStartTouch.getY())
            this.m_partFlipMath = this.m_brPartFlipMath;
        else
            this.m_partFlipMath = this.m_trPartFlipMath;
    }

}
