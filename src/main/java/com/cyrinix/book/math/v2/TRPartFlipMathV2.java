/*
 * Computes the geometry for peeling a page from its top-right corner and writes the intermediate
 * points, lines and paths into the shared FlipMathV2 given to the constructor. The calculate
 * methods build on each other in order: the flip point from the touch, then the capped lifted
 * corner, then where the fold crosses the top and right edges, then the bend points and curl
 * centres. createPaths and the shadow getters only read those results, so they must run after the
 * calculations. createPaths turns the results into the still-page and flipping-page outlines. The
 * shadow getters place gradient drawables, bounds, pivots and clip paths along the fold and the
 * lifted edges.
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

public class TRPartFlipMathV2 extends RPartFlipMathV2
{
	/**
	 * Passes the shared FlipMathV2 up to RPartFlipMathV2; every method below reads and writes its
	 * fields through m_flipMath.
	 */
	public TRPartFlipMathV2(FlipMathV2 flipMath)
	{
		super(flipMath);
	}

	@Override
	protected void calculateFlipPoint()
	{
		// The drag line runs through the start touch and the current touch, and m_pointEdgeKeep
		// starts on the right edge at the start touch's height.
		Line lineTouch = new Line(m_flipMath.m_pointTouch, m_flipMath.m_pointStartTouch);
		m_flipMath.m_pointEdgeKeep = new Point(m_flipMath.m_rectPage.right, m_flipMath.m_pointStartTouch.getY());

		// When the drag did not start exactly on the right edge, m_pointEdgeKeep slides along the
		// drag line to where that line meets the right edge.
		if (!MathUtils.isEqual(m_flipMath.m_pointStartTouch.getX(), m_flipMath.m_rectPage.right))
		{
			m_flipMath.m_pointEdgeKeep.setY(lineTouch.getYbyX(m_flipMath.m_pointEdgeKeep.getX()));
		}

		// If that edge point lies on the top edge, the touch itself becomes the flip point.
		if (!MathUtils.isEqual(m_flipMath.m_pointEdgeKeep.getY(), m_flipMath.m_rectPage.top))
		{
			// The fold is the perpendicular bisector of the touch and the edge point; it meets the
			// drag-direction line through the top-right corner at the corner's foot on the fold.
			m_flipMath.m_lineTouchPerpendicular = lineTouch.getPerpendicularLine((m_flipMath.m_pointTouch.getX() + m_flipMath.m_pointEdgeKeep.getX()) / 2, (m_flipMath.m_pointTouch.getY() + m_flipMath.m_pointEdgeKeep.getY()) / 2);
			m_flipMath.m_lineTouchParallel = lineTouch.getParallelLine(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.top);
			Point pointBeyondCorner = m_flipMath.m_lineTouchPerpendicular.getIntersectionPoint(m_flipMath.m_lineTouchParallel);

			// Doubling the offset from the corner to the foot reflects the corner across the fold,
			// e.g. corner (100, 0) and foot (80, 10) give a flip point of (60, 20).
			float x = m_flipMath.m_rectPage.right + ((pointBeyondCorner.getX() - m_flipMath.m_rectPage.right) * 2);
			float y = m_flipMath.m_rectPage.top + ((pointBeyondCorner.getY() - m_flipMath.m_rectPage.top) * 2);

			// A flip point past the left edge is pulled back to the left edge along the same line
			// through the corner.
			if (x < m_flipMath.m_rectPage.left)
			{
				x = m_flipMath.m_rectPage.left;
				y = m_flipMath.m_lineTouchParallel.getYbyX(x);
			}

			m_flipMath.m_pointFlip = new Point(x, y);
		}
		else
		{
			m_flipMath.m_pointFlip = new Point(m_flipMath.m_pointTouch);
		}
	}

	@Override
	protected void calculatePageFlipCornerPoint()
	{
		// 计算翻页伸出点
		float x = normalizeX(m_flipMath.m_pointFlip.getX());
		// y is capped at sqrt(width² − x²), which keeps x² + y² at most width²; for a width of 100
		// and x of 60, y can be at most 80.
		float y = Math.min(normalizeY(m_flipMath.m_pointFlip.getY()), (float) Math.sqrt((m_flipMath.m_rectPage.width() * m_flipMath.m_rectPage.width()) - x * x));
		m_flipMath.m_pointPageFlipCorner = new Point(x, y);
	}

	@Override
	protected void calculatePagePoints()
	{
		// Folding maps the top-right corner onto the lifted corner, so the crease is the
		// perpendicular bisector of the segment between them.
		m_flipMath.m_lineCorner = new Line(new Point(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.top), m_flipMath.m_pointPageFlipCorner);
		m_flipMath.m_linePerpendicular = m_flipMath.m_lineCorner.getPerpendicularLine(new Point((m_flipMath.m_rectPage.right + m_flipMath.m_pointPageFlipCorner.getX()) / 2, (m_flipMath.m_rectPage.top + m_flipMath.m_pointPageFlipCorner.getY()) / 2));
		// The crease meets the top edge here, with x held at zero or more, and meets the right
		// edge on the next line; these two points are the crease ends on the still page.
		m_flipMath.m_pointCrossHorizontalNear = new Point(Math.max(0, m_flipMath.m_linePerpendicular.getXbyY(m_flipMath.m_rectPage.top)), m_flipMath.m_rectPage.top);
		m_flipMath.m_pointCrossVertical = new Point(m_flipMath.m_rectPage.right, m_flipMath.m_linePerpendicular.getYbyX(m_flipMath.m_rectPage.right));
	}

	@Override
	protected void calculateBendPoints()
	{
		// 计算卷角点
		m_flipMath.m_pointDownCurveLine = new Point((m_flipMath.m_pointPageFlipCorner.getX() + m_flipMath.m_pointCrossHorizontalNear.getX()) / 2, (m_flipMath.m_pointPageFlipCorner.getY() + m_flipMath.m_pointCrossHorizontalNear.getY()) / 2);
		m_flipMath.m_pointUpCurveLine = new Point((m_flipMath.m_pointPageFlipCorner.getX() + m_flipMath.m_pointCrossVertical.getX()) / 2, (m_flipMath.m_pointPageFlipCorner.getY() + m_flipMath.m_pointCrossVertical.getY()) / 2);
		m_flipMath.m_lineCurveLinePoints = new Line(m_flipMath.m_pointUpCurveLine, m_flipMath.m_pointDownCurveLine);

		// The lower border point of the curl is where that line meets the top edge.
		float x = m_flipMath.m_lineCurveLinePoints.getXbyY(m_flipMath.m_rectPage.top);

		// If that meeting point would fall left of the page, the border point is held at the left
		// edge. The lower bend point then moves to where a parallel through the top-left corner
		// crosses the lifted top edge.
		if (x < m_flipMath.m_rectPage.left)
		{
			x = m_flipMath.m_rectPage.left;
			Point lineCornerCross = m_flipMath.m_lineCurveLinePoints.getParallelLine(new Point(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.top)).getIntersectionPoint(new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossHorizontalNear));
			m_flipMath.m_pointDownCurveLine = lineCornerCross;
		}

		m_flipMath.m_pointDownCurveBorder = new Point(x, m_flipMath.m_rectPage.top);
		// The upper border point is where the curve line meets the right edge.
		m_flipMath.m_pointUpCurveBorder = new Point(m_flipMath.m_rectPage.right, m_flipMath.m_lineCurveLinePoints.getYbyX(m_flipMath.m_rectPage.right));

		// 计算二次贝塞尔中心点
		m_flipMath.m_pointDownCurveCenter = new Point
				(
						((m_flipMath.m_pointDownCurveLine.getX() + m_flipMath.m_pointDownCurveBorder.getX()) / 2 + m_flipMath.m_pointCrossHorizontalNear.getX()) / 2,
						((m_flipMath.m_pointDownCurveLine.getY() + m_flipMath.m_pointDownCurveBorder.getY()) / 2 + m_flipMath.m_pointCrossHorizontalNear.getY()) / 2
				);

		// Each centre averages the midpoint of a bend point a and a border point b with the crease
		// end c, giving (a + b)/4 + c/2; a (60, 20), b (40, 0) and c (50, 0) give (50, 5).
		m_flipMath.m_pointUpCurveCenter = new Point
				(
						((m_flipMath.m_pointUpCurveLine.getX() + m_flipMath.m_pointUpCurveBorder.getX()) / 2 + m_flipMath.m_pointCrossVertical.getX()) / 2,
						((m_flipMath.m_pointUpCurveLine.getY() + m_flipMath.m_pointUpCurveBorder.getY()) / 2 + m_flipMath.m_pointCrossVertical.getY()) / 2
				);
	}

	/*
		stillPath 底页, flipPath 翻页
	*/
	@Override
	protected void createPaths()
	{
		// When the lifted corner sits exactly one page width left of the page, the committed end
		// target from getFlipEndPoint, the parent's outline is used instead.
		if (MathUtils.isEqual(m_flipMath.m_rectPage.left - m_flipMath.m_rectPage.width(), m_flipMath.m_pointPageFlipCorner.getX()))
		{
			super.createPaths();
		}
		else
		{
			// 底页路径
			m_flipMath.m_stillPath = new Path();
			// The still page runs from the top-right corner along the top edge to the lower
			// border, through both curl centres to the right-edge border, and then closes back to
			// the corner.
			m_flipMath.m_stillPath.moveTo(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.top);
			m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointDownCurveBorder.getX(), m_flipMath.m_pointDownCurveBorder.getY());

			// m_pointDownCurveCenter 生成的折线 / 直线
			if (!m_flipMath.m_pointDownCurveBorder.equals(m_flipMath.m_pointDownCurveCenter))
			{
				// This step is skipped when the centre coincides with the border, so no
				// zero-length segment is added.
				m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointDownCurveCenter.getX(), m_flipMath.m_pointDownCurveCenter.getY());
			}

			// m_pointUpCurveCenter 生成的折线 / 直线
			m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointUpCurveCenter.getX(), m_flipMath.m_pointUpCurveCenter.getY());
			// m_pointUpCurveBorder 属于直线
			m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointUpCurveBorder.getX(), m_flipMath.m_pointUpCurveBorder.getY());
			m_flipMath.m_stillPath.close();

			// 翻页路径
			m_flipMath.m_flipPath = new Path();
			// On the flipping page, the lower curl is a quadratic curve from the border to the
			// lower bend point, with the top-edge crease end as its control point.
			m_flipMath.m_flipPath.moveTo(m_flipMath.m_pointDownCurveBorder.getX(), m_flipMath.m_pointDownCurveBorder.getY());

			// DownCurveLine 生成的折线 / 直线
			if (!m_flipMath.m_pointDownCurveBorder.equals(m_flipMath.m_pointCrossHorizontalNear))
			{
				m_flipMath.m_flipPath.quadTo(m_flipMath.m_pointCrossHorizontalNear.getX(), m_flipMath.m_pointCrossHorizontalNear.getY(), m_flipMath.m_pointDownCurveLine.getX(), m_flipMath.m_pointDownCurveLine.getY());
			}

			// The lifted corner and the upper bend point form the straight turned-back edges. The
			// upper curl then bends through the right-edge crease end to its border, and the path
			// closes through the top-right corner.
			m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointPageFlipCorner.getX(), m_flipMath.m_pointPageFlipCorner.getY());
			m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointUpCurveLine.getX(), m_flipMath.m_pointUpCurveLine.getY());

			// UpCurveLine 生成的折线 / 直线
			m_flipMath.m_flipPath.quadTo(m_flipMath.m_pointCrossVertical.getX(), m_flipMath.m_pointCrossVertical.getY(), m_flipMath.m_pointUpCurveBorder.getX(), m_flipMath.m_pointUpCurveBorder.getY());
			m_flipMath.m_flipPath.lineTo(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.top);
			m_flipMath.m_flipPath.close();
		}
	}

	/*
		翻页背阴影
	*/
	@Override
	protected ShadowObject getFlipPageBackShadowObject()
	{
		// The shadow strip is never narrower than 25 px.
		int shadowHeightMin = 25;
		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, FlipMath.flipColors);
		shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		Line centerLine = new Line(m_flipMath.m_pointUpCurveCenter, m_flipMath.m_pointDownCurveCenter);
		float width = Math.max(shadowHeightMin, m_flipMath.getDistance(m_flipMath.m_pointDownCurveLine, centerLine));
		// height is the length from the lower bend point to the lifted corner; it is used below as
		// a horizontal offset for the pivot.
		float height = m_flipMath.getDistance(m_flipMath.m_pointDownCurveLine, m_flipMath.m_pointPageFlipCorner);

		// The pivot lies height pixels right of the lifted corner. The bounds reach a full page
		// diagonal above and below it, so the strip still spans the page after it is rotated by
		// getShadowRotation.
		shadowObject.rotatePoint = new Point(m_flipMath.m_pointPageFlipCorner.getX() + height, m_flipMath.m_pointPageFlipCorner.getY());
		int diagonal = (int) m_flipMath.getDistance(new Point(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.top), new Point(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom));
		// Adding 0.5 before the int cast rounds non-negative values to the nearest pixel; negative
		// values are truncated toward zero instead. The right side gets 5 extra pixels.
		shadowObject.bounds = new Rect
				(
						(int) (shadowObject.rotatePoint.getX() - shadowHeightMin + 0.5f),
						(int) (m_flipMath.m_pointPageFlipCorner.getY() - diagonal - 0.5f),
						(int) (shadowObject.rotatePoint.getX() + width + 0.5f) + 5,
						(int) (shadowObject.rotatePoint.getY() + diagonal + 0.5f)
				);

		shadowObject.drawable.setBounds(shadowObject.bounds);
		shadowObject.angle = getShadowRotation();
		return shadowObject;
	}

	/*
		底页背阴影
	*/
	@Override
	public ShadowObject getStillPageShadowObject()
	{
		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, FlipMath.stillColors);
		shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		Line centerLine = new Line(m_flipMath.m_pointUpCurveCenter, m_flipMath.m_pointDownCurveCenter);
		// The angle is the centre line's absolute angle less 90, e.g. a line at −120 gives 30.
		shadowObject.angle = Math.abs(centerLine.getAngle()) - 90;

		float width = m_flipMath.getDistance(m_flipMath.m_pointCrossHorizontalNear, centerLine);
		// The pivot is where the curl centre line meets the top edge.
		shadowObject.rotatePoint = new Point(centerLine.getXbyY(m_flipMath.m_rectPage.top), m_flipMath.m_rectPage.top);
		// The page diagonal, truncated to whole pixels, is the half-height of the strip, so after
		// rotation it still covers the page.
		float height = (int) m_flipMath.getDistance(new Point(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.top), new Point(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom));
		Line lineBorder = centerLine.getParallelLine(m_flipMath.m_pointUpCurveBorder);
		// The left reach is the lower centre's distance from a parallel through the upper border
		// plus 20 px, but never less than width. The right side extends width plus 25 px past the
		// pivot.
		float distance = Math.max(m_flipMath.getDistance(m_flipMath.m_pointDownCurveCenter, lineBorder) + 20.0f, width);

		shadowObject.bounds = new Rect
				(
						(int) (shadowObject.rotatePoint.getX() - distance),
						(int) (shadowObject.rotatePoint.getY() - height + 0.5f),
						(int) (shadowObject.rotatePoint.getX() + width + 25 + 0.5f),
						(int) (shadowObject.rotatePoint.getY() + height + 0.5f)
				);

		shadowObject.drawable.setBounds(shadowObject.bounds);
		return shadowObject;
	}

	/*
		右侧边缘阴影
	*/
	@Override
	public ShadowObject getSideEdgeShadowObject()
	{
		int shadowHeight = 25;
		// 阴影方块的对角线长度
		double shadowDiagonal = 35.35;

		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, FlipMath.edgeColors);
		shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// This assigns the same Point object as m_pointPageFlipCorner, not a copy, so a change to
		// either one affects both.
		shadowObject.rotatePoint = m_flipMath.m_pointPageFlipCorner;
		// 底页线
		Line cornerLine = new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossVertical);
		shadowObject.angle = cornerLine.getAngle() - 90;

		// The strip is 25 px wide, left of the lifted corner, and as long as the edge from the
		// corner to the right-edge crease end; (height + 25) − 25 reduces to height.
		float height = m_flipMath.getDistance(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossVertical);
		// left top right bottom
		shadowObject.bounds = new Rect
				(
						(int) (m_flipMath.m_pointPageFlipCorner.getX() - shadowHeight + 0.5f),
						(int) (m_flipMath.m_pointPageFlipCorner.getY() - shadowHeight + 0.5f),
						(int) (m_flipMath.m_pointPageFlipCorner.getX() + 0.5f),
						(int) (m_flipMath.m_pointPageFlipCorner.getY() + (height+shadowHeight) - shadowHeight + 0.5f)
				);
		shadowObject.drawable.setBounds(shadowObject.bounds);

		// The clip path starts one square diagonal away from the lifted corner, at π/4 minus the
		// atan2 angle of the crease-end-to-corner vector with y negated. It then runs to the
		// lifted corner, the right-edge crease end and the upper border before closing.
		double angle = Math.PI / 4 - Math.atan2(m_flipMath.m_pointCrossHorizontalNear.getY() - m_flipMath.m_pointPageFlipCorner.getY(), m_flipMath.m_pointPageFlipCorner.getX() - m_flipMath.m_pointCrossHorizontalNear.getX());
		double cornerX = Math.cos(angle);
		double cornerY = Math.sin(angle);
		float x1 = (float) (m_flipMath.m_pointPageFlipCorner.getX() + cornerX * shadowDiagonal);
		float y1 = (float) (m_flipMath.m_pointPageFlipCorner.getY() + cornerY * shadowDiagonal);
		shadowObject.path = new Path();
		shadowObject.path.moveTo(x1, y1);
		shadowObject.path.lineTo(m_flipMath.m_pointPageFlipCorner.getX(), m_flipMath.m_pointPageFlipCorner.getY());
		shadowObject.path.lineTo(m_flipMath.m_pointCrossVertical.getX(), m_flipMath.m_pointCrossVertical.getY());
		shadowObject.path.lineTo(m_flipMath.m_pointUpCurveBorder.getX(), m_flipMath.m_pointUpCurveBorder.getY());
		shadowObject.path.close();

		return shadowObject;
	}

	/*
		翻起的边缘阴影
	*/
	@Override
	public ShadowObject getEdgeShadowObject()
	{
		// This mirrors the side-edge shadow: the strip lies 25 px right of the lifted corner, the
		// gradient runs right to left, and the angle is the corner line's angle minus 180.
		int shadowHeight = 25;
		// 阴影方块的对角线长度
		double shadowDiagonal = 35.35;

		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, FlipMath.edgeColors);
		shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		shadowObject.rotatePoint = m_flipMath.m_pointPageFlipCorner;
		Line cornerLine = new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossVertical);
		shadowObject.angle = cornerLine.getAngle() - 180;

		// The strip's length follows the edge from the lifted corner to the top-edge crease end.
		float height = m_flipMath.getDistance(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossHorizontalNear);
		// left top right bottom
		shadowObject.bounds = new Rect
				(
						(int) (m_flipMath.m_pointPageFlipCorner.getX() + 0.5f),
						(int) (m_flipMath.m_pointPageFlipCorner.getY() - shadowHeight + 0.5f),
						(int) (m_flipMath.m_pointPageFlipCorner.getX() + shadowHeight + 0.5f),
						(int) (m_flipMath.m_pointPageFlipCorner.getY() + (height+shadowHeight) - shadowHeight + 0.5f)
				);
		shadowObject.drawable.setBounds(shadowObject.bounds);

		// The path starts at the same diagonal point as in the side-edge shadow, then follows the
		// lifted corner, the top-edge crease end and the lower border.
		double angle = Math.PI / 4 - Math.atan2(m_flipMath.m_pointCrossHorizontalNear.getY() - m_flipMath.m_pointPageFlipCorner.getY(), m_flipMath.m_pointPageFlipCorner.getX() - m_flipMath.m_pointCrossHorizontalNear.getX());
		double cornerX = Math.cos(angle);
		double cornerY = Math.sin(angle);
		float x1 = (float) (m_flipMath.m_pointPageFlipCorner.getX() + cornerX * shadowDiagonal);
		float y1 = (float) (m_flipMath.m_pointPageFlipCorner.getY() + cornerY * shadowDiagonal);
		shadowObject.path = new Path();
		shadowObject.path.moveTo(x1, y1);
		shadowObject.path.lineTo(m_flipMath.m_pointPageFlipCorner.getX(), m_flipMath.m_pointPageFlipCorner.getY());
		shadowObject.path.lineTo(m_flipMath.m_pointCrossHorizontalNear.getX(), m_flipMath.m_pointCrossHorizontalNear.getY());
		shadowObject.path.lineTo(m_flipMath.m_pointDownCurveBorder.getX(), m_flipMath.m_pointDownCurveBorder.getY());
		shadowObject.path.close();

		return shadowObject;
	}

	@Override
	public float getBendRotation()
	{
		// 底页线
		Line cornerLine = new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossHorizontalNear);
		float angle = cornerLine.getAngle();
		// Positive angles are shifted by −180, so 30 becomes −150; zero and negative angles pass
		// through unchanged.
		return (angle > 0 ? (angle - 180) : angle);
	}

	@Override
	protected Point getFlipEndPoint()
	{
		Point flipAimPoint;

		// A committed flip ends one page width left of the page's left edge, at the top;
		// createPaths hands that position to the parent. Otherwise the corner springs back to the
		// top-right.
		if (m_flipMath.isFlip())
		{
			flipAimPoint = new Point(m_flipMath.m_rectPage.left - m_flipMath.m_rectPage.width(), m_flipMath.m_rectPage.top);
		}
		else
		{
			flipAimPoint = new Point(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.top);
		}

		return flipAimPoint;
	}

	@Override
	public Point getFlipPageBackPoint()
	{
		// A new Point is built from the coordinates, so callers can change it without moving
		// m_pointPageFlipCorner.
		return new Point(m_flipMath.m_pointPageFlipCorner.getX(), m_flipMath.m_pointPageFlipCorner.getY());
	}

	/**
	 * Returns the angle between the curl centre line and the edge from the lifted corner to the
	 * right-edge crease end; the flip-page back shadow uses it as its rotation.
	 */
	private float getShadowRotation()
	{
		Line bottomLine = new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossVertical);
		Line centerLine = new Line(m_flipMath.m_pointUpCurveCenter, m_flipMath.m_pointDownCurveCenter);
		return centerLine.getIntersectionAngle(bottomLine);
	}
}
