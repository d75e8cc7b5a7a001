/*
 * Computes the geometry of a page turned from its top-right corner. From the dragged point it
 * clamps a flip corner and derives the fold line, where the fold cuts the page edges, the
 * reflected free corner, the bend-curve points, two Android Paths and two shadow drawables. All
 * results are stored as fields of the shared m_flipMath object. Each step reads fields that the
 * earlier steps write, so the order is: calculatePageFlipCornerPoint, then calculatePagePoints,
 * then calculateBendPoints, then createPaths. The shadow and rotation getters read those results.
 * isFlip and getFlipEndPoint decide whether a drag completes the turn and which point the corner
 * ends at.
 */
package com.cyrinix.book.math.v1;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.cyrinix.book.math.FlipMath;
import com.cyrinix.book.math.Line;
import com.cyrinix.book.math.Point;
import com.cyrinix.book.util.ShadowObject;

/**
 * 
 * 右上角翻页计算类, 初始化之后, 根据当前点进行各种计算。
 * 
 */
public class TRFlipMathV1 extends CornerFlipMathV1 {

    /**
     * This class declares no fields; every method reads and writes the FlipMathV1 handed to the
     * superclass here.
     */
    public TRFlipMathV1(FlipMathV1 flipMath) {
        super(flipMath);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.cyrinix.book.math.v1.CornerFlipMathV1#isFlip(float, float)
     */
    @Override
    protected boolean isFlip(float x, float y) {
        // 点已向左移动或太靠左时，完成翻页
        if (x + 1 <= m_flipMath.m_pointFlip.getX() || x < m_flipMath.m_rectPage.left + 50) //
        {
            // For example, with m_pointFlip x of 300, an x of 299 gives 299 + 1 <= 300, so the
            // turn completes; any x more than 50 pixels from the left edge can also complete it
            // this way.
            return true;
        }

        // Reached only when x is right of m_pointFlip's x minus 1 and at least 50 pixels right of
        // the left edge.
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.cyrinix.book.math.v1.CornerFlipMathV1#calculatePageFlipCornerPoint()
     */
    @Override
    protected void calculatePageFlipCornerPoint() {
        // Calculate Flip corner

        // 限定角落左右点的最大值和最小值
        m_flipMath.m_pointPageFlipCorner = new Point( //
                Math.min(m_flipMath.m_rectPage.right - 1, m_flipMath.m_pointFlip.getX()), //
                Math.max(1.f, m_flipMath.m_pointFlip.getY()));

        // 这里循环判定极限的角落点是否穿越透视线
        while (m_flipMath.m_pointPageFlipCorner.getY() > 1) {
            // 右上角到翻页角的直线
            Line m_lineThroughPivotPoint = new Line( //
                    new Point(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.top), m_flipMath.m_pointPageFlipCorner);
            // 利用Line类的getPerpendicularLine方法，取得最大极限角落点对应的直线，若它与上边缘的交点在页面左边，则角落点上移继续。

            // 取直线上 3/4 处的点
            float pointOnLineX = (m_flipMath.m_rectPage.right + m_flipMath.m_pointPageFlipCorner.getX() * 3) / 4;
            // This is the point three quarters of the way from top-right to the clamped corner.
            // For example, right 480, top 0 and corner (100, 40) give ((480 + 300) / 4, (0 + 120)
            // / 4) = (195, 30).
            float pointOnLineY = (m_flipMath.m_rectPage.top + m_flipMath.m_pointPageFlipCorner.getY() * 3) / 4;
            // The limit line is only assigned when the clamped corner's y is above 1, so at a y of
            // 1 it keeps whatever value it held before.
            m_flipMath.m_lineLimitPerpendicular = m_lineThroughPivotPoint.getPerpendicularLine(pointOnLineX, pointOnLineY);

            // While the limit line meets the top edge left of the page, y is stepped by -1 and
            // retested. The loop stops when the check passes or y reaches 1 or below, the lower
            // clamp applied above.
            if (m_flipMath.m_lineLimitPerpendicular.getXbyY(m_flipMath.m_rectPage.top) < m_flipMath.m_rectPage.left) {
                m_flipMath.m_pointPageFlipCorner.stepY(-1);
                continue;
            }

            // The limit line now meets the top at or right of the left edge, so the current corner
            // is kept.
            break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cyrinix.book.math.v1.CornerFlipMathV1#calculatePagePoints()
     */
    @Override
    protected void calculatePagePoints() {

        // 右上角到翻页角的线
        m_flipMath.m_lineCorner = new Line(new Point(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.top), //
                m_flipMath.m_pointPageFlipCorner //
                );

        // 近线 =>
        // 垂线, 穿过右上角到翻页角的中点
        m_flipMath.m_linePerpendicular = m_flipMath.m_lineCorner.getPerpendicularLine( //
                new Point( //
                        (m_flipMath.m_rectPage.right + m_flipMath.m_pointPageFlipCorner.getX()) / 2, //
                        (m_flipMath.m_rectPage.top + m_flipMath.m_pointPageFlipCorner.getY()) / 2) //
                );

        // 近线和上边缘的交点
        m_flipMath.m_pointCrossHorizontalNear = new Point(m_flipMath.m_linePerpendicular.getXbyY(m_flipMath.m_rectPage.top), //
                m_flipMath.m_rectPage.top);

        // 近线和右边缘的交点
        m_flipMath.m_pointCrossVertical = new Point(m_flipMath.m_rectPage.right, //
                m_flipMath.m_linePerpendicular.getYbyX(m_flipMath.m_rectPage.right) //
                );

        // The fold is the perpendicular bisector of the line from top-right to the corner, so
        // folding along it carries top-right onto the flip corner. If it meets the right edge
        // below the bottom, it leaves through the bottom edge, and the bottom-right corner folds
        // as well.
        if (m_flipMath.m_pointCrossVertical.getY() > m_flipMath.m_rectPage.bottom) {
            // 近线和下边缘的交点
            m_flipMath.m_pointCrossHorizontalFar = new Point( //
                    m_flipMath.m_linePerpendicular.getXbyY(m_flipMath.m_rectPage.bottom), //
                    m_flipMath.m_rectPage.bottom //
                    );

            // Reflects bottom-right across the fold: a parallel through bottom-right meets the
            // fold at a foot point, and free corner = 2 * foot - bottom-right. For example, right
            // 480, bottom 800 and foot (400, 700) give (320, 600).
            m_flipMath.m_lineParallel = m_flipMath.m_lineCorner.getParallelLine(new Point(m_flipMath.m_rectPage.right, //
                    m_flipMath.m_rectPage.bottom));
            m_flipMath.m_pointIntersection = m_flipMath.m_lineParallel.getIntersectionPoint(m_flipMath.m_linePerpendicular);
            m_flipMath.m_pointPageFreeCorner = new Point( //
                    m_flipMath.m_rectPage.right - 2 * (m_flipMath.m_rectPage.right - m_flipMath.m_pointIntersection.getX()), //
                    m_flipMath.m_rectPage.bottom - 2 * (m_flipMath.m_rectPage.bottom - m_flipMath.m_pointIntersection.getY()) //
                    );
            m_flipMath.m_linePageEdge = new Line(m_flipMath.m_pointPageFlipCorner, //
                    m_flipMath.m_pointPageFreeCorner //
                    );

            // This is where the folded edge crosses the bottom line, so the drawn edge ends on the
            // page's bottom boundary.
            m_flipMath.m_pointPageFreeDrawCorner = new Point( //
                    m_flipMath.m_linePageEdge.getXbyY(m_flipMath.m_rectPage.bottom), //
                    m_flipMath.m_rectPage.bottom //
                    );

            float leftCutX = m_flipMath.m_rectPage.left;
            // If the flip corner is left of the page, the flipped outline is cut at x = left.
            // Otherwise both cut points stay null, which createPaths tests.
            if (m_flipMath.m_pointPageFlipCorner.getX() >= leftCutX) {
                m_flipMath.m_pointDownVertexUp = null;
                m_flipMath.m_pointDownVertexDown = null;
            } else {
                // Cut point on the folded edge running from the flip corner to the drawn free
                // corner.
                m_flipMath.m_pointDownVertexUp = new Point(leftCutX, //
                        new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointPageFreeDrawCorner).getYbyX(leftCutX));

                // Cut point on the edge running from the flip corner to the fold's top crossing.
                m_flipMath.m_pointDownVertexDown = new Point(leftCutX, //
                        new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossHorizontalNear).getYbyX(leftCutX));
            }
        } else {
            // Here the fold meets the right edge within the page height, so only top-right folds.
            // The far crossing, free corner and drawn free corner are each built as a new Point
            // from that right-edge crossing.
            m_flipMath.m_pointCrossHorizontalFar = new Point((m_flipMath.m_pointCrossVertical));
            m_flipMath.m_pointPageFreeCorner = new Point(m_flipMath.m_pointCrossVertical);
            m_flipMath.m_pointPageFreeDrawCorner = new Point(m_flipMath.m_pointCrossVertical);
            m_flipMath.m_pointDownVertexUp = null;
            m_flipMath.m_pointDownVertexDown = null;
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cyrinix.book.math.v1.CornerFlipMathV1#calculateBendPoints()
     */
    @Override
    protected void calculateBendPoints() {
        // 决定透视线的末端点
        // bxy 曲线由透视线上的 Flip角、透视点、Curve端点确定
        m_flipMath.m_pointDownCurveLine = new Point( //
                (m_flipMath.m_pointPageFlipCorner.getX() + m_flipMath.m_pointCrossHorizontalNear.getX()) / 2.0f, //
                (m_flipMath.m_pointPageFlipCorner.getY() + m_flipMath.m_pointCrossHorizontalNear.getY()) / 2.0f //
                );

        // With linear side edges, the end point is the midpoint of the drawn free corner and the
        // right-edge crossing. Otherwise it is the midpoint of the flip corner and the drawn free
        // corner.
        Point pointEndLine;
        if (m_flipMath.isSideEdgeLinear()) {
            pointEndLine = new Point((m_flipMath.m_pointPageFreeDrawCorner.getX() + m_flipMath.m_pointCrossVertical.getX()) / 2,
                    (m_flipMath.m_pointPageFreeDrawCorner.getY() + m_flipMath.m_pointCrossVertical.getY()) / 2);
        } else {
            pointEndLine = new Point( //
                    (m_flipMath.m_pointPageFlipCorner.getX() + m_flipMath.m_pointPageFreeDrawCorner.getX()) / 2, //
                    (m_flipMath.m_pointPageFlipCorner.getY() + m_flipMath.m_pointPageFreeDrawCorner.getY()) / 2 //
                    );
        }
        // The bend line passes through that end point and the midpoint of the flip corner and the
        // top crossing. The curve points below are read off it.
        m_flipMath.m_lineCurveLinePoints = new Line(pointEndLine, m_flipMath.m_pointDownCurveLine);

        if (m_flipMath.isSideEdgeLinear()) {
            // In the linear case, the upper curve end is where the bend line meets the bottom
            // line, not the end point itself.
            m_flipMath.m_pointUpCurveLine = new Point( //
                    m_flipMath.m_lineCurveLinePoints.getXbyY(m_flipMath.m_rectPage.bottom), //
                    m_flipMath.m_rectPage.bottom);
        } else {
            m_flipMath.m_pointUpCurveLine = pointEndLine;
        }

        // The still outline is cut here on the top edge, and the flipped outline starts here.
        m_flipMath.m_pointDownCurveBorder = new Point( //
                m_flipMath.m_lineCurveLinePoints.getXbyY(m_flipMath.m_rectPage.top), //
                m_flipMath.m_rectPage.top);

        // Averages the top crossing with the midpoint of the two curve ends. For example, ends
        // (200, 50) and (240, 0) with crossing (300, 0) give ((220 + 300) / 2, (25 + 0) / 2) =
        // (260, 12.5).
        m_flipMath.m_pointDownCurveCenter = new Point( //
                (((m_flipMath.m_pointDownCurveLine.getX() + m_flipMath.m_pointDownCurveBorder.getX()) / 2) + m_flipMath.m_pointCrossHorizontalNear
                        .getX()) / 2, //
                (((m_flipMath.m_pointDownCurveLine.getY() + m_flipMath.m_pointDownCurveBorder.getY()) / 2) + m_flipMath.m_pointCrossHorizontalNear
                        .getY()) / 2);

        if (m_flipMath.isSideEdgeLinear()) {
            // In the linear case, the border is bottom-right. The centre lies on the bottom line,
            // halfway between the curve end and the far crossing.
            m_flipMath.m_pointUpCurveBorder = new Point(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom);
            m_flipMath.m_pointUpCurveCenter = new Point( //
                    ((m_flipMath.m_pointUpCurveLine.getX() + m_flipMath.m_pointCrossHorizontalFar.getX()) / 2), //
                    m_flipMath.m_rectPage.bottom);
        } else {
            // The border is where the bend line meets the right edge, with its y clamped to at
            // most the bottom.
            m_flipMath.m_pointUpCurveBorder = new Point( //
                    m_flipMath.m_rectPage.right, //
                    Math.min(m_flipMath.m_rectPage.bottom, m_flipMath.m_lineCurveLinePoints.getYbyX(m_flipMath.m_rectPage.right)));

            // Averaged the same way as on the top side, using the far crossing in place of the top
            // crossing.
            m_flipMath.m_pointUpCurveCenter = new Point( //
                    (((m_flipMath.m_pointUpCurveLine.getX() + m_flipMath.m_pointUpCurveBorder.getX()) / 2) + m_flipMath.m_pointCrossHorizontalFar
                            .getX()) / 2, //
                    (((m_flipMath.m_pointUpCurveLine.getY() + m_flipMath.m_pointUpCurveBorder.getY()) / 2) + m_flipMath.m_pointCrossHorizontalFar
                            .getY()) / 2);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cyrinix.book.math.v1.CornerFlipMathV1#createPaths()
     */
    @Override
    protected void createPaths() {
        // Traced from top-right, left along the top to the bend line, through both curve centres
        // and the lower border, then to bottom-right, and closed back up the right edge.
        m_flipMath.m_stillPath = new Path();
        m_flipMath.m_stillPath.moveTo(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.top);
        m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointDownCurveBorder.getX(), m_flipMath.m_pointDownCurveBorder.getY());
        m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointDownCurveCenter.getX(), m_flipMath.m_pointDownCurveCenter.getY());
        m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointUpCurveCenter.getX(), m_flipMath.m_pointUpCurveCenter.getY());
        m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointUpCurveBorder.getX(), m_flipMath.m_pointUpCurveBorder.getY());
        m_flipMath.m_stillPath.lineTo(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom);
        m_flipMath.m_stillPath.close();

        m_flipMath.m_flipPath = new Path();
        // Starts on the top edge and curves to the midpoint of the flip corner and top crossing,
        // with the top crossing as the control point.
        m_flipMath.m_flipPath.moveTo(m_flipMath.m_pointDownCurveBorder.getX(), m_flipMath.m_pointDownCurveBorder.getY());
        m_flipMath.m_flipPath.quadTo(m_flipMath.m_pointCrossHorizontalNear.getX(), //
                m_flipMath.m_pointCrossHorizontalNear.getY(), m_flipMath.m_pointDownCurveLine.getX(), //
                m_flipMath.m_pointDownCurveLine.getY());
        // Both cut points exist only when the corner is left of the page. The outline then runs
        // along x = left instead of reaching the corner.
        if (m_flipMath.m_pointDownVertexUp != null && m_flipMath.m_pointDownVertexDown != null) {
            m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointDownVertexDown.getX(), m_flipMath.m_pointDownVertexDown.getY());
            m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointDownVertexUp.getX(), m_flipMath.m_pointDownVertexUp.getY());
        } else {
            m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointPageFlipCorner.getX(), m_flipMath.m_pointPageFlipCorner.getY());
        }

        // Linear side edges give straight segments to the drawn free corner and bottom-right.
        // Otherwise the outline goes to the upper curve end and curves to the border, with the far
        // crossing as the control point.
        if (m_flipMath.isSideEdgeLinear()) {
            m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointPageFreeDrawCorner.getX(), m_flipMath.m_pointPageFreeDrawCorner.getY());
            m_flipMath.m_flipPath.lineTo(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom);
        } else {
            m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointUpCurveLine.getX(), m_flipMath.m_pointUpCurveLine.getY());
            m_flipMath.m_flipPath.quadTo(m_flipMath.m_pointCrossHorizontalFar.getX(), //
                    m_flipMath.m_pointCrossHorizontalFar.getY(), m_flipMath.m_pointUpCurveBorder.getX(), //
                    m_flipMath.m_pointUpCurveBorder.getY());
        }

        m_flipMath.m_flipPath.lineTo(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.top);
        m_flipMath.m_flipPath.close();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cyrinix.book.math.v1.CornerFlipMathV1#getFlipPageBackShadowObject()
     */
    @Override
    public ShadowObject getFlipPageBackShadowObject() {
        ShadowObject shadowObject = new ShadowObject();

        shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, FlipMath.flipColors);
        shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Shadow size is getDistance of the absolute x and y gaps between the flip corner and the
        // top crossing.
        float shadowSize = m_flipMath.getDistance( //
                Math.abs(m_flipMath.m_pointPageFlipCorner.getX() - m_flipMath.m_pointCrossHorizontalNear.getX()), //
                Math.abs(m_flipMath.m_pointPageFlipCorner.getY() - m_flipMath.m_pointCrossHorizontalNear.getY()) //
                );

        shadowObject.rotatePoint = new Point(m_flipMath.m_pointPageFlipCorner.getX() + shadowSize, //
                m_flipMath.m_pointPageFlipCorner.getY() //
                );

        // Width is 20% of the right coordinate, rounded. For example, right 480 gives (int)(96 +
        // 0.5) = 96.
        int pageWidth = (int) (m_flipMath.m_rectPage.right * 20 / 100.0f + 0.5f);
        int pageHeight = (int) m_flipMath.getDistance(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom);
        // Spans from that width left of the pivot to 50 pixels right of it, and from the corner's
        // y down to twice pageHeight below the pivot. Each coordinate is rounded by adding 0.5
        // before the int cast.
        shadowObject.bounds = new Rect( //
                (int) (shadowObject.rotatePoint.getX() - pageWidth + 0.5f), //
                (int) (m_flipMath.m_pointPageFlipCorner.getY() + 0.5f), //
                (int) (shadowObject.rotatePoint.getX() + 0.5f) + 50, //
                (int) (shadowObject.rotatePoint.getY() + pageHeight * 2 + 0.5f) //
                );

        shadowObject.drawable.setBounds(shadowObject.bounds);
        // Negated, so this shadow turns opposite to the still-page shadow, which uses the same
        // angle unnegated.
        shadowObject.angle = -getShadowRotation();

        return shadowObject;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cyrinix.book.math.v1.CornerFlipMathV1#getStillPageShadowObject()
     */
    @Override
    public ShadowObject getStillPageShadowObject() {
        ShadowObject shadowObject = new ShadowObject();

        shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, FlipMath.stillColors);
        shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        Line curve = new Line(m_flipMath.m_pointDownCurveBorder, m_flipMath.m_pointUpCurveBorder);
        // This x is both the left bound and the rotation pivot of the shadow.
        float shadowCenterLineX = curve.getXbyY(m_flipMath.m_rectPage.top);
        int pageHeight = (int) m_flipMath.getDistance(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom);
        // Runs horizontally from that x to the top crossing, and vertically from the top edge to
        // pageHeight below the crossing.
        shadowObject.bounds = new Rect( //
                (int) (shadowCenterLineX + 0.5f), //
                (int) (m_flipMath.m_rectPage.top + 0.5f), //
                (int) (m_flipMath.m_pointCrossHorizontalNear.getX() + 0.5f),
                (int) (m_flipMath.m_pointCrossHorizontalNear.getY() + pageHeight + 0.5f) //
                );

        shadowObject.drawable.setBounds(shadowObject.bounds);
        shadowObject.angle = getShadowRotation();
        shadowObject.rotatePoint = new Point(shadowCenterLineX, m_flipMath.m_rectPage.top);
        return shadowObject;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cyrinix.book.math.v1.CornerFlipMathV1#getBendRotation()
     */
    @Override
    public float getBendRotation() {
        Line parallelLine = new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossHorizontalNear);
        // Angle in degrees of the line from the flip corner to the top crossing; atan keeps it
        // within (-90, 90).
        float angle = (float) (Math.atan(parallelLine.getK()) * 180 / Math.PI);
        // Non-negative angles are shifted by -180, so the result lies in [-180, 0). For example,
        // slope 1 gives 45, returned as -135, while slope -1 gives -45 unchanged.
        if (angle >= 0) {
            angle = angle - 180;
        }
        return angle;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cyrinix.book.math.v1.CornerFlipMathV1#getFlipEndPoint()
     */
    @Override
    public Point getFlipEndPoint() {

        // A completed turn ends one page width left of the left edge, on the top line. For
        // example, left 0 and width 480 give (-480, 0). Otherwise the corner returns to top-right.
        if (m_flipMath.isFlip()) {
            return new Point( //
                    (m_flipMath.m_rectPage.left - m_flipMath.m_rectPage.width()), //
                    m_flipMath.m_rectPage.top);
        } else {
            return new Point(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.top);
        }
    }

    /**
     * Returns the rotation angle of the Book shadow.
     * 
     * @return The rotation angle of the Book shadow.
     */
    private float getShadowRotation() {
        // Get reference line.
        Line rotationLine = new Line(new Point(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.top), m_flipMath.m_pointPageFlipCorner);

        // Calculate the page turn angle
        float angle = (float) (Math.atan(rotationLine.getK()) * 180 / Math.PI);
        // Degrees from atan of the slope from top-right to the corner, so within (-90, 90).
        return angle;
    }

}
