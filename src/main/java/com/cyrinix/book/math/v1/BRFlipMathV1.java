/*
 * Computes the page-curl geometry when the bottom-right corner of a page is dragged, and writes
 * every result into the shared FlipMathV1 fields instead of returning it.
 * calculatePageFlipCornerPoint limits the touch point to a usable fold corner. calculatePagePoints
 * derives the fold line and where the lifted page lands, and calculateBendPoints adds the softened
 * curl points. createPaths turns those fields into the still and flipping outlines, and the shadow
 * and rotation methods read the same fields afterwards. Each step reads fields set by the earlier
 * ones, so the steps depend on that order.
 */
package com.cyrinix.book.math.v1;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.cyrinix.book.math.FlipMath;
import com.cyrinix.book.math.Line;
import com.cyrinix.book.math.Point;
import com.cyrinix.book.util.ShadowObject;

public class BRFlipMathV1 extends CornerFlipMathV1 {
    public BRFlipMathV1(FlipMathV1 flipMath) {
        super(flipMath);
    }

    @Override
    protected boolean isFlip(float x, float y) {
        // Counts as a flip once x sits at least SHIFT_THRESHOLD left of the current flip point, or
        // lies within FLIP_BORDER_LEN of the page's left edge; y is not consulted.
        return x + SHIFT_THRESHOLD <= m_flipMath.m_pointFlip.getX() || x < (m_flipMath.m_rectPage.left + FLIP_BORDER_LEN);
    }

    /*
     * Найти точку загиба страницы .
     */
    @Override
    protected void calculatePageFlipCornerPoint() {
        // Clamps the touch point to at least SHIFT_THRESHOLD inside the right and bottom edges, so
        // the corner line built from the bottom-right corner never has zero length.
        m_flipMath.m_pointPageFlipCorner = new Point(
                Math.min(m_flipMath.m_rectPage.right - SHIFT_THRESHOLD, m_flipMath.m_pointFlip.getX()),
                Math.min(m_flipMath.m_rectPage.bottom - SHIFT_THRESHOLD, m_flipMath.m_pointFlip.getY()));
        // While the corner is above bottom - SHIFT_THRESHOLD, tests it and otherwise steps its y
        // and retries; the loop also ends on its own once y reaches that limit.
        while (m_flipMath.m_pointPageFlipCorner.getY() < m_flipMath.m_rectPage.bottom - SHIFT_THRESHOLD) {
            Line lineCorner = new Line(new Point(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom), m_flipMath.m_pointPageFlipCorner);
            // Takes the point three quarters of the way from the bottom-right corner to the fold
            // corner; e.g. right 400, bottom 600, corner (100, 500) gives (175, 525).
            float x = (m_flipMath.m_rectPage.right + m_flipMath.m_pointPageFlipCorner.getX() * 3) / 4;
            float y = (m_flipMath.m_rectPage.bottom + m_flipMath.m_pointPageFlipCorner.getY() * 3) / 4;
            // The perpendicular at that point is kept in m_lineLimitPerpendicular; the corner is
            // accepted once this line meets the bottom edge at or right of the page's left edge.
            m_flipMath.m_lineLimitPerpendicular = lineCorner.getPerpendicularLine(x, y);
            if (m_flipMath.m_lineLimitPerpendicular.getXbyY(m_flipMath.m_rectPage.bottom) >= m_flipMath.m_rectPage.left) {
                break;
            }
            // Moving the corner changes the corner line, and so the test, on the next pass.
            m_flipMath.m_pointPageFlipCorner.stepY(1);
        }
    }

    /*
     * Рассчитать точки страницы .
     */
    @Override
    protected void calculatePagePoints() {
        // The fold line is the perpendicular bisector of the segment from the bottom-right corner
        // to the fold corner.
        m_flipMath.m_lineCorner = new Line(new Point(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom), m_flipMath.m_pointPageFlipCorner);
        m_flipMath.m_linePerpendicular = m_flipMath.m_lineCorner.getPerpendicularLine(
                new Point((m_flipMath.m_rectPage.right + m_flipMath.m_pointPageFlipCorner.getX()) / 2,
                        (m_flipMath.m_rectPage.bottom + m_flipMath.m_pointPageFlipCorner.getY()) / 2));
        // The fold line meets the bottom edge at the near cross point and the line x = right at
        // the vertical cross point.
        m_flipMath.m_pointCrossHorizontalNear = new Point(m_flipMath.m_linePerpendicular.getXbyY(m_flipMath.m_rectPage.bottom), m_flipMath.m_rectPage.bottom);
        m_flipMath.m_pointCrossVertical = new Point(m_flipMath.m_rectPage.right,
                m_flipMath.m_linePerpendicular.getYbyX(m_flipMath.m_rectPage.right));
        // A vertical cross above the top means the fold leaves the page through the top edge, so
        // the top-right corner is also lifted and must be mirrored.
        if (m_flipMath.m_pointCrossVertical.getY() < m_flipMath.m_rectPage.top) {
            m_flipMath.m_pointCrossHorizontalFar = new Point(m_flipMath.m_linePerpendicular.getXbyY(m_flipMath.m_rectPage.top), m_flipMath.m_rectPage.top);
            m_flipMath.m_lineParallel = m_flipMath.m_lineCorner.getParallelLine(new Point(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.top));
            m_flipMath.m_pointIntersection = m_flipMath.m_lineParallel.getIntersectionPoint(m_flipMath.m_linePerpendicular);
            // Reflects the top-right corner across the fold: the intersection is the midpoint, so
            // the free corner is 2 * intersection - corner, e.g. corner (400, 0) and intersection
            // (350, 30) give (300, 60).
            m_flipMath.m_pointPageFreeCorner = new Point(
                    m_flipMath.m_rectPage.right - (2 * (m_flipMath.m_rectPage.right - m_flipMath.m_pointIntersection.getX())),
                    m_flipMath.m_rectPage.top - (2 * (m_flipMath.m_rectPage.top - m_flipMath.m_pointIntersection.getY())));
            m_flipMath.m_linePageEdge = new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointPageFreeCorner);
            // Where the mirrored right edge crosses the top line; the flipping outline uses this
            // point, not the free corner itself.
            m_flipMath.m_pointPageFreeDrawCorner = new Point(m_flipMath.m_linePageEdge.getXbyY(m_flipMath.m_rectPage.top), m_flipMath.m_rectPage.top);

            float x = m_flipMath.m_rectPage.left;
            // если угол загиба вышел за левый край страницы, обрезать его по этому краю
            if (m_flipMath.m_pointPageFlipCorner.getX() >= x) {
                m_flipMath.m_pointDownVertexUp = null;
                m_flipMath.m_pointDownVertexDown = null;
            } else {
                // Otherwise both folded edges are cut at x = left, giving the upper and lower
                // vertices of the clipped tip.
                m_flipMath.m_pointDownVertexUp = new Point(x,
                        new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointPageFreeDrawCorner).getYbyX(x));
                m_flipMath.m_pointDownVertexDown = new Point(x,
                        new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossHorizontalNear).getYbyX(x));
            }
        } else {
            // The fold crosses the right edge inside the page, so the top-right corner stays flat
            // and the far cross, free corner and draw corner all collapse onto the vertical cross
            // point.
            m_flipMath.m_pointCrossHorizontalFar = new Point(new Point(m_flipMath.m_pointCrossVertical));
            m_flipMath.m_pointPageFreeCorner = new Point(m_flipMath.m_pointCrossVertical);
            m_flipMath.m_pointPageFreeDrawCorner = new Point(m_flipMath.m_pointCrossVertical);
            m_flipMath.m_pointDownVertexUp = null;
            m_flipMath.m_pointDownVertexDown = null;
        }
    }

    /*
     * Рассчитать точки изгиба страницы.
     */
    @Override
    protected void calculateBendPoints() {
        // Midpoint between the fold corner and the near cross point; it anchors the lower end of
        // the curl line.
        m_flipMath.m_pointDownCurveLine = new Point(
                (m_flipMath.m_pointPageFlipCorner.getX() + m_flipMath.m_pointCrossHorizontalNear.getX()) / 2,
                (m_flipMath.m_pointPageFlipCorner.getY() + m_flipMath.m_pointCrossHorizontalNear.getY()) / 2);
        Point curveLinePoint;
        // With a curved side edge, the curl line's upper anchor lies halfway along the folded edge
        // toward the draw corner; with a linear one, it lies halfway between the draw corner and
        // the vertical cross point.
        if (!m_flipMath.isSideEdgeLinear()) {
            curveLinePoint = new Point(
                    (m_flipMath.m_pointPageFlipCorner.getX() + m_flipMath.m_pointPageFreeDrawCorner.getX()) / 2,
                    (m_flipMath.m_pointPageFlipCorner.getY() + m_flipMath.m_pointPageFreeDrawCorner.getY()) / 2);
        } else {
            curveLinePoint = new Point(
                    (m_flipMath.m_pointPageFreeDrawCorner.getX() + m_flipMath.m_pointCrossVertical.getX()) / 2,
                    (m_flipMath.m_pointPageFreeDrawCorner.getY() + m_flipMath.m_pointCrossVertical.getY()) / 2);
        }
        m_flipMath.m_lineCurveLinePoints = new Line(curveLinePoint, m_flipMath.m_pointDownCurveLine);
        // For a linear side edge the curl line is extended to the top edge; otherwise the upper
        // anchor itself is used.
        m_flipMath.m_pointUpCurveLine = m_flipMath.isSideEdgeLinear() ?
                new Point(m_flipMath.m_lineCurveLinePoints.getXbyY(m_flipMath.m_rectPage.top), m_flipMath.m_rectPage.top) :
                curveLinePoint;
        // The curl line meets the bottom edge here, and the still outline is cut along it.
        m_flipMath.m_pointDownCurveBorder = new Point(m_flipMath.m_lineCurveLinePoints.getXbyY(m_flipMath.m_rectPage.bottom), m_flipMath.m_rectPage.bottom);
        // Each curve center averages the midpoint of the curl line point and the border point with
        // the cross point, e.g. line (100, 580), border (120, 600) and cross (200, 600) give (155,
        // 595).
        m_flipMath.m_pointDownCurveCenter = new Point(
                ((m_flipMath.m_pointDownCurveLine.getX() + m_flipMath.m_pointDownCurveBorder.getX()) / 2 +
                        m_flipMath.m_pointCrossHorizontalNear.getX()) / 2,
                ((m_flipMath.m_pointDownCurveLine.getY() + m_flipMath.m_pointDownCurveBorder.getY()) / 2 +
                        m_flipMath.m_pointCrossHorizontalNear.getY()) / 2);

        if (!m_flipMath.isSideEdgeLinear()) {
            // The upper border is where the curl line reaches the right edge, clamped with max so
            // it never rises above the top.
            m_flipMath.m_pointUpCurveBorder = new Point(
                    m_flipMath.m_rectPage.right,
                    Math.max(m_flipMath.m_rectPage.top, m_flipMath.m_lineCurveLinePoints.getYbyX(m_flipMath.m_rectPage.right)));
            m_flipMath.m_pointUpCurveCenter = new Point(
                    ((m_flipMath.m_pointUpCurveLine.getX() + m_flipMath.m_pointUpCurveBorder.getX()) / 2 +
                            m_flipMath.m_pointCrossHorizontalFar.getX()) / 2,
                    ((m_flipMath.m_pointUpCurveLine.getY() + m_flipMath.m_pointUpCurveBorder.getY()) / 2 +
                            m_flipMath.m_pointCrossHorizontalFar.getY()) / 2);
        } else {
            // In the linear case the upper border is the top-right corner, and the center lies on
            // the top edge halfway between the curl line's top point and the far cross.
            m_flipMath.m_pointUpCurveBorder = new Point(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.top);
            m_flipMath.m_pointUpCurveCenter = new Point(
                    (m_flipMath.m_pointUpCurveLine.getX() + m_flipMath.m_pointCrossHorizontalFar.getX()) / 2,
                    m_flipMath.m_rectPage.top);
        }
    }

    /*
     * Создать пути для неподвижной и перелистываемой частей страницы.
     */
    @Override
    protected void createPaths() {
        // Путь неподвижной части:
        m_flipMath.m_stillPath = new Path();
        // Still outline: from the bottom-right corner to the lower curl border, across both curve
        // centers to the upper border, then to the top-right corner; close() returns to the start.
        m_flipMath.m_stillPath.moveTo(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom);
        m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointDownCurveBorder.getX(), m_flipMath.m_pointDownCurveBorder.getY());
        m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointDownCurveCenter.getX(), m_flipMath.m_pointDownCurveCenter.getY());
        m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointUpCurveCenter.getX(), m_flipMath.m_pointUpCurveCenter.getY());
        m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointUpCurveBorder.getX(), m_flipMath.m_pointUpCurveBorder.getY());
        m_flipMath.m_stillPath.lineTo(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.top);
        m_flipMath.m_stillPath.close();

        // Путь переворота:
        m_flipMath.m_flipPath = new Path();
        // Starts at the lower curl border and bends to the lower curl line point, with the near
        // cross point as the quadratic control; every point read here must already have been set
        // for the current corner.
        m_flipMath.m_flipPath.moveTo(m_flipMath.m_pointDownCurveBorder.getX(), m_flipMath.m_pointDownCurveBorder.getY());
        m_flipMath.m_flipPath.quadTo(m_flipMath.m_pointCrossHorizontalNear.getX(), m_flipMath.m_pointCrossHorizontalNear.getY(),
                m_flipMath.m_pointDownCurveLine.getX(), m_flipMath.m_pointDownCurveLine.getY());
        // Both vertices are set only when the tip was clipped at the left edge, and then the
        // outline runs along the cut instead of through the fold corner.
        if (m_flipMath.m_pointDownVertexUp != null && m_flipMath.m_pointDownVertexDown != null) {
            m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointDownVertexDown.getX(), m_flipMath.m_pointDownVertexDown.getY());
            m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointDownVertexUp.getX(), m_flipMath.m_pointDownVertexUp.getY());
        } else {
            m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointPageFlipCorner.getX(), m_flipMath.m_pointPageFlipCorner.getY());
        }
        // With a curved side edge, the outline goes to the upper curl point and then follows a
        // quadratic via the far cross to the upper border; otherwise it runs straight through the
        // draw corner to the top-right corner.
        if (!m_flipMath.isSideEdgeLinear()) {
            m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointUpCurveLine.getX(), m_flipMath.m_pointUpCurveLine.getY());
            m_flipMath.m_flipPath.quadTo(m_flipMath.m_pointCrossHorizontalFar.getX(), m_flipMath.m_pointCrossHorizontalFar.getY(),
                    m_flipMath.m_pointUpCurveBorder.getX(), m_flipMath.m_pointUpCurveBorder.getY());
        } else {
            m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointPageFreeDrawCorner.getX(), m_flipMath.m_pointPageFreeDrawCorner.getY());
            m_flipMath.m_flipPath.lineTo(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.top);
        }
        // The flipping outline ends at the bottom-right corner before close() joins it back to the
        // lower curl border.
        m_flipMath.m_flipPath.lineTo(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom);
        m_flipMath.m_flipPath.close();
    }

    @Override
    protected ShadowObject getFlipPageBackShadowObject() {
        ShadowObject shadowObject = new ShadowObject();
        shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, FlipMath.flipColors);
        shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Length of the folded bottom edge, from the fold corner to the near cross point;
        // getDistance receives the absolute x and y differences.
        final float length = m_flipMath.getDistance(
                Math.abs(m_flipMath.m_pointPageFlipCorner.getX() - m_flipMath.m_pointCrossHorizontalNear.getX()),
                Math.abs(m_flipMath.m_pointPageFlipCorner.getY() - m_flipMath.m_pointCrossHorizontalNear.getY()));

        // The gradient pivots at a point that far to the right of the fold corner, at the same
        // height.
        shadowObject.rotatePoint = new Point(
                m_flipMath.m_pointPageFlipCorner.getX() + length,
                m_flipMath.m_pointPageFlipCorner.getY());

        // The width is SHADOW_WIDTH_PERCENT of the page's right coordinate, rounded by adding 0.5
        // before the int cast: right 400 gives 80.5, which becomes 80.
        int shadowWidth = (int) (m_flipMath.m_rectPage.right * SHADOW_WIDTH_PERCENT / 100f + 0.5f);
        // The height is getDistance of the page's right and bottom coordinates, so it does not
        // depend on the fold position.
        int shadowHeight = (int) m_flipMath.getDistance(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom);
        // The rectangle starts shadowWidth left of the pivot, reaches 50 pixels past it on the
        // right, and extends down to twice the pivot's y.
        shadowObject.bounds = new Rect((int) (shadowObject.rotatePoint.getX() - shadowWidth + 0.5f),//left
                (int) (m_flipMath.m_pointPageFlipCorner.getY() - shadowHeight + 0.5f),//top
                (int) (shadowObject.rotatePoint.getX() + 0.5f) + 50,//right
                (int) (shadowObject.rotatePoint.getY() * 2 + 0.5f));//bottom
        shadowObject.drawable.setBounds(shadowObject.bounds);

        // Rotated by the negated corner-line angle, while the still-page shadow uses the same
        // angle unnegated.
        shadowObject.angle = -getShadowRotation();
        return shadowObject;
    }

    @Override
    protected ShadowObject getStillPageShadowObject() {
        ShadowObject shadowObject = new ShadowObject();
        shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, FlipMath.stillColors);
        shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // The still shadow spans from where the line through both curl borders meets the bottom
        // edge to the near cross point, and it rotates about that bottom point.
        Line line = new Line(m_flipMath.m_pointDownCurveBorder, m_flipMath.m_pointUpCurveBorder);
        float x = line.getXbyY(m_flipMath.m_rectPage.bottom);
        int shadowHeight = (int) m_flipMath.getDistance(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom);
        shadowObject.bounds = new Rect((int) (x + 0.5f),//left
                (int) (m_flipMath.m_rectPage.bottom - shadowHeight + 0.5f),//top
                (int) (m_flipMath.m_pointCrossHorizontalNear.getX() + 0.5f),//right
                (int) (m_flipMath.m_pointCrossHorizontalNear.getY() + 0.5f));//bottom
        shadowObject.drawable.setBounds(shadowObject.bounds);

        shadowObject.angle = getShadowRotation();
        shadowObject.rotatePoint = new Point(x, (float) m_flipMath.m_rectPage.bottom);
        return shadowObject;
    }

    @Override
    protected float getBendRotation() {
        // Angle of the folded bottom edge in degrees; Math.atan yields values between -90 and 90,
        // and negatives are shifted by 180 so the result falls in [0, 180), e.g. a slope of -1
        // gives -45 and then 135.
        float degrees = (float) (Math.atan(new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossHorizontalNear).getK()) * 180 / Math.PI);
        if (degrees < 0) {
            degrees += 180;
        }
        return degrees;
    }

    @Override
    protected Point getFlipEndPoint() {
        // A completed flip targets a point one page width beyond the left edge on the bottom line;
        // otherwise the corner returns to the bottom-right corner.
        if (m_flipMath.isFlip())
            return new Point(m_flipMath.m_rectPage.left - m_flipMath.m_rectPage.width(), m_flipMath.m_rectPage.bottom);
        else
            return new Point(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom);
    }

    private float getShadowRotation() {
        // Angle in degrees of the line from the bottom-right corner to the fold corner; both
        // shadows use it.
        return (float) (Math.atan(new Line(new Point(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom), m_flipMath.m_pointPageFlipCorner).getK()) * 180 / Math.PI);
    }
}
