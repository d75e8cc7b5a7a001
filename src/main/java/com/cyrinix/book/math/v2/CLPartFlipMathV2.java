/*
 * Computes the geometry for a flip that starts in the left half of the page: the fold stays
 * vertical, every computed point lies on the page's top or bottom edge, and no bend rotation is
 * applied. The calculate methods form a chain through fields of the shared FlipMathV2. The flip
 * point feeds the corner, the corner feeds the near crossing, that feeds the curve points, and
 * those feed the paths, so they must run in that order. The shadow getters then read the finished
 * points and build a new ShadowObject on each call.
 */
package com.cyrinix.book.math.v2;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.cyrinix.book.math.FlipMath;
import com.cyrinix.book.math.Line;
import com.cyrinix.book.math.Point;
import com.cyrinix.book.util.MathUtils;
import com.cyrinix.book.util.ShadowObject;

/**
 * Class responsible for {@link FlipMathV2} calculation in
 * the CL part of {@link FlipMathV2} object.
 */
public class CLPartFlipMathV2 extends LPartFlipMathV2 {

    /**
     * Constructor.
     * Creates new object of {@link PartFlipMathV2}.
     *
     * @param flipMath - The instance of flip math
     */
    public CLPartFlipMathV2(FlipMathV2 flipMath) {
        super(flipMath);
    }

    @Override
    protected void calculateFlipPoint() {
        // The flip point follows only the touch x and is pinned to the page bottom, so vertical
        // finger movement has no effect in this part.
        this.m_flipMath.m_pointFlip = new Point(this.m_flipMath.m_pointTouch.getX(), this.m_flipMath.m_rectPage.bottom);
    }

    @Override
    protected void calculatePageFlipCornerPoint() {
        // The corner moves 4/3 as far from the right edge as the flip point does; e.g. right 1000
        // and flip x 700 give 1000 - 300 * 4/3 = 600.
        float fX = this.m_flipMath.m_rectPage.right - (this.m_flipMath.m_rectPage.right - this.m_flipMath.m_pointFlip
                .getX()) * 4.0f / 3.0f;
        this.m_flipMath.m_pointPageFlipCorner = new Point(fX, this.m_flipMath.m_rectPage.bottom);
    }

    @Override
    protected void calculatePagePoints() {
        // Midway between the right edge and the corner: with the example, (1000 + 600) / 2 = 800.
        this.m_flipMath.m_pointCrossHorizontalNear = new Point((this.m_flipMath.m_rectPage.right + this.m_flipMath
                .m_pointPageFlipCorner.getX()) / 2.0f, this.m_flipMath.m_rectPage.bottom);
        // Only the x of this point is meaningful; its y is left as NaN.
        this.m_flipMath.m_pointCrossVertical = new Point(this.m_flipMath.m_rectPage.right, Float.NaN);
    }

    @Override
    protected void calculateBendPoints() {
        // Midway between the corner and the near crossing, (600 + 800) / 2 = 700. This always
        // equals the flip x, since right - 4/3 * d and right - 2/3 * d average to right - d.
        this.m_flipMath.m_pointDownCurveBorder = new Point((this.m_flipMath.m_pointPageFlipCorner.getX() + this.m_flipMath
                .m_pointCrossHorizontalNear.getX()) / 2.0f, this.m_flipMath.m_rectPage.bottom);

        // Further toward the near crossing, (700 + 800) / 2 = 750; the still page starts at this
        // x.
        this.m_flipMath.m_pointDownCurveCenter = new Point((this.m_flipMath.m_pointDownCurveBorder.getX() + this
                .m_flipMath.m_pointCrossHorizontalNear.getX()) / 2.0f, this.m_flipMath.m_rectPage.bottom);

        this.m_flipMath.m_pointDownCurveLine = new Point(this.m_flipMath.m_pointDownCurveBorder);

        // The up points copy the down x values at the page top, which keeps the fold line
        // vertical.
        this.m_flipMath.m_pointUpCurveBorder = new Point(this.m_flipMath.m_pointDownCurveBorder.getX(), this.m_flipMath
                .m_rectPage.top);

        this.m_flipMath.m_pointUpCurveCenter = new Point(this.m_flipMath.m_pointDownCurveCenter.getX(), this.m_flipMath
                .m_rectPage.top);
        this.m_flipMath.m_pointUpCurveLine = new Point(this.m_flipMath.m_pointUpCurveBorder);
    }

    @Override
    protected void createPaths() {
        // Still page
        this.m_flipMath.m_stillPath = new Path();
        // Still page: the rectangle from the curve centre x (750 in the example) to the right
        // edge, at full page height.
        this.m_flipMath.m_stillPath.moveTo(this.m_flipMath.m_rectPage.right, this.m_flipMath.m_rectPage.bottom);
        this.m_flipMath.m_stillPath.lineTo(this.m_flipMath.m_pointDownCurveCenter.getX(), this.m_flipMath
                .m_pointDownCurveCenter.getY());
        this.m_flipMath.m_stillPath.lineTo(this.m_flipMath.m_pointUpCurveCenter.getX(), this.m_flipMath.m_pointUpCurveCenter.getY());
        this.m_flipMath.m_stillPath.lineTo(this.m_flipMath.m_rectPage.right, this.m_flipMath.m_rectPage.top);
        this.m_flipMath.m_stillPath.close();

        // Flip page
        this.m_flipMath.m_flipPath = new Path();
        // Flip page: the rectangle from the corner x (600) to the right edge. It overlaps the
        // still path, and draw paints the still page after the flip page.
        this.m_flipMath.m_flipPath.moveTo(this.m_flipMath.m_pointPageFlipCorner.getX(), this.m_flipMath.m_rectPage.bottom);
        this.m_flipMath.m_flipPath.lineTo(this.m_flipMath.m_rectPage.right, this.m_flipMath.m_rectPage.bottom);
        this.m_flipMath.m_flipPath.lineTo(this.m_flipMath.m_rectPage.right, this.m_flipMath.m_rectPage.top);
        this.m_flipMath.m_flipPath.lineTo(this.m_flipMath.m_pointPageFlipCorner.getX(), this.m_flipMath.m_rectPage.top);
        this.m_flipMath.m_flipPath.close();
    }

    @Override
    protected ShadowObject getFlipPageBackShadowObject() {
        ShadowObject object = new ShadowObject();
        object.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, FlipMath.flipColors);
        object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // With angle 0 and a vertical centre line, the shadow is an upright strip. Its length is
        // at least BORDER_SHADOW_LEN; in the example the gap from the curve line point at 700 to
        // the centre line at 750 is 50.
        Line lineCLDownUp = new Line(this.m_flipMath.m_pointUpCurveCenter, this.m_flipMath.m_pointDownCurveCenter);
        float fMinShadowLen = Math.max(BORDER_SHADOW_LEN, this.m_flipMath
                .getDistance(this.m_flipMath.m_pointDownCurveLine, lineCLDownUp));
        float fD = this.m_flipMath.getDistance(this.m_flipMath.m_pointDownCurveLine, this.m_flipMath.m_pointPageFlipCorner);
        // The rotate point lies the corner-to-curve-line gap to the right of the corner, which
        // puts it back on the curve line: 600 + 100 = 700.
        object.rotatePoint = new Point(this.m_flipMath.m_pointPageFlipCorner.getX() + fD, this.m_flipMath.m_rectPage
                .bottom);

        // The bounds run from 25 left of that point to the shadow length plus 5 right of it,
        // rounded by adding 0.5 before the int cast: (int) 675.5 = 675 to (int) 750.5 + 5 = 755.
        object.bounds = new Rect(
                (int) (object.rotatePoint.getX() - BORDER_SHADOW_LEN + 0.5f),
                this.m_flipMath.m_rectPage.top,
                (int) (object.rotatePoint.getX() + fMinShadowLen + 0.5f) + 5,
                this.m_flipMath.m_rectPage.bottom);

        object.drawable.setBounds(object.bounds);
        object.angle = 0f;

        return object;
    }

    @Override
    protected ShadowObject getStillPageShadowObject() {
        ShadowObject object = new ShadowObject();
        object.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, FlipMath.stillColors);
        object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        Line lineDownUp = new Line(this.m_flipMath.m_pointUpCurveCenter, this.m_flipMath.m_pointDownCurveCenter);
        object.angle = 0f;
        // The rotate point is where the vertical centre line meets the bottom edge, x = 750 in the
        // example.
        object.rotatePoint = new Point(lineDownUp.getXbyY(this.m_flipMath.m_rectPage.bottom), this.m_flipMath
                .m_rectPage.bottom);
        // The max length is the gap from the near crossing to the centre line (800 - 750 = 50).
        // The curve length is the gap from the centre line to its parallel through the up curve
        // border (750 - 700 = 50).
        float fMaxShadowLen = this.m_flipMath.getDistance(this.m_flipMath.m_pointCrossHorizontalNear, lineDownUp);
        Line lineParallelDown = lineDownUp.getParallelLine(this.m_flipMath.m_pointUpCurveBorder);
        float fCurveLen = this.m_flipMath.getDistance(this.m_flipMath.m_pointDownCurveCenter, lineParallelDown);
        // The left extent is at least BORDER_SHADOW_LEN plus the curve length: max(25 + 50, 50) =
        // 75, which gives bounds from 675 to (int) 825.5 = 825.
        float fMinShadowLen = Math.max(BORDER_SHADOW_LEN + fCurveLen, fMaxShadowLen);
        object.bounds = new Rect(
                (int) (object.rotatePoint.getX() - fMinShadowLen),
                this.m_flipMath.m_rectPage.top,
                (int) (object.rotatePoint.getX() + fMaxShadowLen + BORDER_SHADOW_LEN + 0.5f),
                this.m_flipMath.m_rectPage.bottom);
        object.drawable.setBounds(object.bounds);

        return object;
    }

    @Override
    protected ShadowObject getSideEdgeShadowObject() {
        // There is no side edge shadow once the corner reaches the page's left edge; draw skips a
        // null result.
        if (MathUtils.isEqual(this.m_flipMath.m_pointPageFlipCorner.getX(), this.m_flipMath.m_rectPage.left))
            return null;

        ShadowObject object = new ShadowObject();
        object.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, FlipMath.edgeColors);
        object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        object.rotatePoint = this.m_flipMath.m_pointPageFlipCorner;
        object.angle = 0f;
        // A BORDER_SHADOW_LEN wide strip ending at the corner x, at full page height. The clip
        // path built below matches these bounds, so the gradient is cut to that strip.
        object.bounds = new Rect(
                (int) (this.m_flipMath.m_pointPageFlipCorner.getX() - BORDER_SHADOW_LEN + 0.5f),
                this.m_flipMath.m_rectPage.top,
                (int) (this.m_flipMath.m_pointPageFlipCorner.getX() + 0.5f),
                (int) (this.m_flipMath.m_rectPage.bottom + 0.5f));
        object.drawable.setBounds(object.bounds);

        // Shadow page edge shape
        float fLeft = this.m_flipMath.m_pointPageFlipCorner.getX() - BORDER_SHADOW_LEN;
        object.path = new Path();
        object.path.moveTo(fLeft, this.m_flipMath.m_rectPage.bottom);
        object.path.lineTo(this.m_flipMath.m_pointPageFlipCorner.getX(), this.m_flipMath.m_rectPage.bottom);
        object.path.lineTo(this.m_flipMath.m_pointPageFlipCorner.getX(), this.m_flipMath.m_rectPage.top);
        object.path.lineTo(fLeft, this.m_flipMath.m_rectPage.top);
        object.path.close();

        return object;
    }

    @Override
    protected Point getFlipEndPoint() {
        // When flipping is judged true, the end is the bottom-right corner. There the corner, the
        // curve points and the flip x all meet the right edge, so both paths have zero width.
        if (this.m_flipMath.isFlip())
            return new Point(this.m_flipMath.m_rectPage.right, this.m_flipMath.m_rectPage.bottom);

        // Otherwise the end lies three quarters of a page width left of the page: left 0 and width
        // 1000 give -750. Taken as the flip x, the curve centre then lands at 1000 - 1750 * 5/6 ≈
        // -458, so the still path covers the whole page.
        return new Point(this.m_flipMath.m_rectPage.left - this.m_flipMath.m_rectPage.width() * 3.0f / 4.0f,
                this.m_flipMath.m_rectPage.bottom);
    }

    @Override
    public Point getFlipPageBackPoint() {
        // The back bitmap is drawn with its left edge at the corner and its top at the page top.
        return new Point(this.m_flipMath.m_pointPageFlipCorner.getX(), this.m_flipMath.m_rectPage.top);
    }

    @Override
    public float getBendRotation() {
        // The fold is vertical, so the flip page is not rotated.
        return 0f;
    }

    @Override
    public ShadowObject getEdgeShadowObject() {
        // This part has no edge shadow; draw skips it.
        return null;
    }
}
