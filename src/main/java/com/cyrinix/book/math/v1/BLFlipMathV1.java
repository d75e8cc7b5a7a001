/*
 * Computes the geometry of dragging a page's bottom-left corner, writing every result into fields
 * of the shared m_flipMath object. The work runs as a chain: calculatePageFlipCornerPoint fixes
 * the dragged corner, calculatePagePoints derives the fold line and where it cuts the page edges,
 * calculateBendPoints turns those into curl control points, and createPaths builds the still and
 * flipping outlines. Each step reads fields set by the earlier ones, so they must run in that
 * order. The shadow and rotation getters read the same fields and depend on the chain having run.
 */
package com.cyrinix.book.math.v1;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.cyrinix.book.math.FlipMath;
import com.cyrinix.book.math.Line;
import com.cyrinix.book.math.Point;
import com.cyrinix.book.util.ShadowObject;

public class BLFlipMathV1 extends CornerFlipMathV1 {

	public BLFlipMathV1(FlipMathV1 flipMath) {
		super(flipMath);
	}

	/**
	 * Counts as a flip when x has not moved left of the current flip point by more than one unit,
	 * or lies within 50 units of the right edge: with flip x 300 and right edge 480, x = 299.5
	 * counts and x = 250 does not.
	 */
	protected boolean isFlip(float x, float y) {
		return (x + 1) >= m_flipMath.m_pointFlip.getX()
				|| x > m_flipMath.m_rectPage.right - 50;
	}

	protected void calculatePageFlipCornerPoint() {
		// Clamps the corner to x >= 1 and y <= bottom - 1, so flip point (0, 900) on a page with
		// bottom 800 becomes (1, 799).
		m_flipMath.m_pointPageFlipCorner = new Point(
				Math.max(1, m_flipMath.m_pointFlip.getX()), Math.min(
						m_flipMath.m_rectPage.bottom - 1,
						m_flipMath.m_pointFlip.getY()));

		// Moves the corner down one unit at a time until the limit perpendicular meets the bottom
		// left of the right edge, or the corner reaches bottom - 1; if it starts there,
		// m_lineLimitPerpendicular keeps its earlier value.
		while (m_flipMath.m_pointPageFlipCorner.getY() < m_flipMath.m_rectPage.bottom - 1) {
			Line lineFlip = new Line(new Point(m_flipMath.m_rectPage.left,
					m_flipMath.m_rectPage.bottom),
					m_flipMath.m_pointPageFlipCorner);
			// The limit point lies three quarters of the way from the bottom-left corner to the
			// dragged corner: bottom-left (0, 800) and corner (400, 700) give (300, 725).
			float x = (3 * m_flipMath.m_pointPageFlipCorner.getX() + m_flipMath.m_rectPage.left) / 4;
			float y = (3 * m_flipMath.m_pointPageFlipCorner.getY() + m_flipMath.m_rectPage.bottom) / 4;
			m_flipMath.m_lineLimitPerpendicular = lineFlip
					.getPerpendicularLine(x, y);
			if (m_flipMath.m_lineLimitPerpendicular
					.getXbyY(m_flipMath.m_rectPage.bottom) < m_flipMath.m_rectPage.right) {
				break;
			}
			m_flipMath.m_pointPageFlipCorner.stepY(1);
		}
	}

	protected void calculatePagePoints() {
		m_flipMath.m_lineCorner = new Line(new Point(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.bottom), m_flipMath.m_pointPageFlipCorner);
		// The fold line is the perpendicular bisector of the segment from the bottom-left corner
		// to the dragged corner, since folding maps one onto the other.
		m_flipMath.m_linePerpendicular = m_flipMath.m_lineCorner
				.getPerpendicularLine(new Point(
						(m_flipMath.m_rectPage.left + m_flipMath.m_pointPageFlipCorner
								.getX()) / 2,
						(m_flipMath.m_rectPage.bottom + m_flipMath.m_pointPageFlipCorner
								.getY()) / 2));
		// Near crossing is the fold line on the bottom edge; vertical crossing is the fold line on
		// the left edge.
		m_flipMath.m_pointCrossHorizontalNear = new Point(
				m_flipMath.m_linePerpendicular
						.getXbyY(m_flipMath.m_rectPage.bottom), m_flipMath.m_rectPage.bottom);
		m_flipMath.m_pointCrossVertical = new Point(m_flipMath.m_rectPage.left,
				m_flipMath.m_linePerpendicular.getYbyX(m_flipMath.m_rectPage.left));

		// A vertical crossing above the top means the fold leaves through the top edge, so the
		// top-left corner moves too and the folded part has four sides.
		if (m_flipMath.m_pointCrossVertical.getY() < m_flipMath.m_rectPage.top) {
			m_flipMath.m_pointCrossHorizontalFar = new Point(
					m_flipMath.m_linePerpendicular
							.getXbyY(m_flipMath.m_rectPage.top), m_flipMath.m_rectPage.top);
			// The free corner mirrors the top-left corner across the fold: the parallel through
			// top-left meets the fold at the mirror midpoint, so intersection (50, 20) with
			// top-left (0, 0) gives (100, 40).
			m_flipMath.m_lineParallel = m_flipMath.m_lineCorner.getParallelLine(new Point(
					m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.top));
			m_flipMath.m_pointIntersection = m_flipMath.m_lineParallel.getIntersectionPoint(m_flipMath.m_linePerpendicular);
			m_flipMath.m_pointPageFreeCorner = new Point(
					m_flipMath.m_rectPage.left - 2
							* (m_flipMath.m_rectPage.left - m_flipMath.m_pointIntersection
									.getX()), m_flipMath.m_rectPage.top - 2
							* (m_flipMath.m_rectPage.top - m_flipMath.m_pointIntersection
									.getY()));
			m_flipMath.m_linePageEdge = new Line(m_flipMath.m_pointPageFlipCorner,
					m_flipMath.m_pointPageFreeCorner);

			// The draw corner is where the folded edge, from the dragged corner to the free
			// corner, reaches the top line.
			m_flipMath.m_pointPageFreeDrawCorner = new Point(
					m_flipMath.m_linePageEdge
							.getXbyY(m_flipMath.m_rectPage.top), m_flipMath.m_rectPage.top);

			float xPageRightEdge = m_flipMath.m_rectPage.right;
			// At or past the right edge, the folded corner is cut by two points on that edge, one
			// on each folded side running from the corner.
			if (m_flipMath.m_pointPageFlipCorner.getX() >= xPageRightEdge) {
				Line lineDiagonal = new Line(m_flipMath.m_pointPageFlipCorner,
						m_flipMath.m_pointPageFreeDrawCorner);
				m_flipMath.m_pointDownVertexUp = new Point(xPageRightEdge,
						lineDiagonal.getYbyX(xPageRightEdge));
				lineDiagonal = new Line(m_flipMath.m_pointPageFlipCorner,
						m_flipMath.m_pointCrossHorizontalNear);
				m_flipMath.m_pointDownVertexDown = new Point(xPageRightEdge,
						lineDiagonal.getYbyX(xPageRightEdge));
			} else {
				m_flipMath.m_pointDownVertexUp = null;
				m_flipMath.m_pointDownVertexDown = null;
			}
		} else {
			// The fold leaves through the left edge, so the folded part is a triangle whose far
			// crossing, free corner and draw corner all equal the vertical crossing; clearing the
			// right-edge vertices makes createPaths draw to the corner itself.
			m_flipMath.m_pointCrossHorizontalFar = new Point(
					new Point(m_flipMath.m_pointCrossVertical));
			m_flipMath.m_pointPageFreeCorner = new Point(m_flipMath.m_pointCrossVertical);
			m_flipMath.m_pointPageFreeDrawCorner = new Point(m_flipMath.m_pointCrossVertical);
			m_flipMath.m_pointDownVertexUp = null;
			m_flipMath.m_pointDownVertexDown = null;
		}
	}

	protected void calculateBendPoints() {
		// The lower bend point is halfway along the folded bottom side, between the dragged corner
		// and the near crossing.
		m_flipMath.m_pointDownCurveLine = new Point(
				(m_flipMath.m_pointPageFlipCorner.getX() + m_flipMath.m_pointCrossHorizontalNear
						.getX()) / 2,
				(m_flipMath.m_pointPageFlipCorner.getY() + m_flipMath.m_pointCrossHorizontalNear
						.getY()) / 2);

		Point pointMiddleLeftBend;
		// When isSideEdgeLinear() is false the upper bend point is halfway along the folded edge;
		// otherwise it is halfway between the draw corner and the vertical crossing, and the bend
		// line is then extended to the top.
		if (!m_flipMath.isSideEdgeLinear()) {
			pointMiddleLeftBend = new Point(
					(m_flipMath.m_pointPageFlipCorner.getX() + m_flipMath.m_pointPageFreeDrawCorner
							.getX()) / 2,
					(m_flipMath.m_pointPageFlipCorner.getY() + m_flipMath.m_pointPageFreeDrawCorner
							.getY()) / 2);
		} else {
			pointMiddleLeftBend = new Point(
					(m_flipMath.m_pointPageFreeDrawCorner.getX() + m_flipMath.m_pointCrossVertical
							.getX()) / 2,
					(m_flipMath.m_pointPageFreeDrawCorner.getY() + m_flipMath.m_pointCrossVertical
							.getY()) / 2);
		}
		m_flipMath.m_lineCurveLinePoints = new Line(pointMiddleLeftBend,
				m_flipMath.m_pointDownCurveLine);
		Point pointCurveLine;
		if (!m_flipMath.isSideEdgeLinear()) {
			pointCurveLine = pointMiddleLeftBend;
		} else {
			pointCurveLine = new Point(m_flipMath.m_lineCurveLinePoints
					.getXbyY(m_flipMath.m_rectPage.top), m_flipMath.m_rectPage.top);
		}
		m_flipMath.m_pointUpCurveLine = pointCurveLine;
		// Where the bend line meets the bottom gives the curl's lower border point.
		m_flipMath.m_pointDownCurveBorder = new Point(m_flipMath.m_lineCurveLinePoints
				.getXbyY(m_flipMath.m_rectPage.bottom), m_flipMath.m_rectPage.bottom);
		// Averages the bend-to-border midpoint with the near crossing: bend (300, 780), border
		// (260, 800) and near (280, 800) give midpoint (280, 790) and center (280, 795).
		m_flipMath.m_pointDownCurveCenter = new Point(
				((m_flipMath.m_pointDownCurveLine.getX() + m_flipMath.m_pointDownCurveBorder
						.getX()) / 2 + m_flipMath.m_pointCrossHorizontalNear.getX()) / 2,
				((m_flipMath.m_pointDownCurveLine.getY() + m_flipMath.m_pointDownCurveBorder
						.getY()) / 2 + m_flipMath.m_pointCrossHorizontalNear.getY()) / 2);

		if (!m_flipMath.isSideEdgeLinear()) {
			// The upper border is the bend line's point on the left edge, held no higher than the
			// top.
			m_flipMath.m_pointUpCurveBorder = new Point(m_flipMath.m_rectPage.left, Math
					.max(m_flipMath.m_rectPage.top, m_flipMath.m_lineCurveLinePoints
							.getYbyX(m_flipMath.m_rectPage.left)));
			m_flipMath.m_pointUpCurveCenter = new Point(
					((m_flipMath.m_pointUpCurveLine.getX() + m_flipMath.m_pointUpCurveBorder
							.getX()) / 2 + m_flipMath.m_pointCrossHorizontalFar.getX()) / 2,
					((m_flipMath.m_pointUpCurveLine.getY() + m_flipMath.m_pointUpCurveBorder
							.getY()) / 2 + m_flipMath.m_pointCrossHorizontalFar.getY()) / 2);
		} else {
			// The upper border is pinned to the top-left corner, and the center sits on the top
			// line halfway between the upper bend point and the far crossing.
			m_flipMath.m_pointUpCurveBorder = new Point(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.top);
			m_flipMath.m_pointUpCurveCenter = new Point(
					(m_flipMath.m_pointUpCurveLine.getX() + m_flipMath.m_pointCrossHorizontalFar
							.getX()) / 2, m_flipMath.m_rectPage.top);
		}
	}

	protected void createPaths() {
		// Outlines the unturned page: from bottom-left to the lower border, across both curl
		// centers, to the upper border and back via the top-left.
		m_flipMath.m_stillPath = new android.graphics.Path();
		m_flipMath.m_stillPath.moveTo(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.bottom);
		m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointDownCurveBorder.getX(),
				m_flipMath.m_pointDownCurveBorder.getY());
		m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointDownCurveCenter.getX(),
				m_flipMath.m_pointDownCurveCenter.getY());
		m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointUpCurveCenter.getX(),
				m_flipMath.m_pointUpCurveCenter.getY());
		m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointUpCurveBorder.getX(),
				m_flipMath.m_pointUpCurveBorder.getY());
		m_flipMath.m_stillPath.lineTo(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.top);
		m_flipMath.m_stillPath.close();

		// Starts at the lower border and curves, with the near crossing as control point, to the
		// lower bend point.
		m_flipMath.m_flipPath = new Path();
		m_flipMath.m_flipPath.moveTo(m_flipMath.m_pointDownCurveBorder.getX(),
				m_flipMath.m_pointDownCurveBorder.getY());
		m_flipMath.m_flipPath.quadTo(m_flipMath.m_pointCrossHorizontalNear.getX(),
				m_flipMath.m_pointCrossHorizontalNear.getY(), m_flipMath.m_pointDownCurveLine
						.getX(), m_flipMath.m_pointDownCurveLine.getY());

		// Both right-edge vertices set means the folded corner is clipped at the right edge;
		// otherwise the outline runs to the dragged corner.
		if (m_flipMath.m_pointDownVertexUp != null
				&& m_flipMath.m_pointDownVertexDown != null) {
			m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointDownVertexDown.getX(),
					m_flipMath.m_pointDownVertexDown.getY());
			m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointDownVertexUp.getX(),
					m_flipMath.m_pointDownVertexUp.getY());
		} else {
			m_flipMath.m_flipPath.lineTo(
					m_flipMath.m_pointPageFlipCorner.getX(),
					m_flipMath.m_pointPageFlipCorner.getY());
		}

		// The upper side curves, controlled by the far crossing, to the upper border, or runs
		// straight to the draw corner and top-left when isSideEdgeLinear() is true.
		if (!m_flipMath.isSideEdgeLinear()) {
			m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointUpCurveLine.getX(), m_flipMath.m_pointUpCurveLine.getY());
			m_flipMath.m_flipPath.quadTo(m_flipMath.m_pointCrossHorizontalFar.getX(),
					m_flipMath.m_pointCrossHorizontalFar.getY(), m_flipMath.m_pointUpCurveBorder
							.getX(), m_flipMath.m_pointUpCurveBorder.getY());
		} else {
			m_flipMath.m_flipPath.lineTo(
					m_flipMath.m_pointPageFreeDrawCorner.getX(),
					m_flipMath.m_pointPageFreeDrawCorner.getY());
			m_flipMath.m_flipPath.lineTo(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.top);
		}

		m_flipMath.m_flipPath.lineTo(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.bottom);
		m_flipMath.m_flipPath.close();
	}

	public ShadowObject getFlipPageBackShadowObject() {
		// A right-to-left gradient whose pivot sits left of the dragged corner by that corner's
		// distance to the near crossing.
		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, FlipMath.flipColors);
		shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		float distance = m_flipMath.getDistance(Math.abs(m_flipMath.m_pointPageFlipCorner.getX()
				- m_flipMath.m_pointCrossHorizontalNear.getX()), Math
				.abs(m_flipMath.m_pointPageFlipCorner.getY() - m_flipMath.m_pointCrossHorizontalNear
						.getY()));
		shadowObject.rotatePoint = new Point(m_flipMath.m_pointPageFlipCorner.getX()
				- distance, m_flipMath.m_pointPageFlipCorner.getY());
		// 20% of the right coordinate, rounded to nearest: right 480 gives 96.
		int left = (int) (m_flipMath.m_rectPage.right
				* 20 / 100.0f + 0.5f);
		int top = (int) m_flipMath.getDistance(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom);
		int right = (int) (shadowObject.rotatePoint.getX() + left + 0.5f) + 50;
		int bottom = (int) (shadowObject.rotatePoint.getY() * 2 + 0.5f);
		shadowObject.bounds = new Rect((int) (shadowObject.rotatePoint
				.getX() + 0.5f), (int) (m_flipMath.m_pointPageFlipCorner.getY()
				- top + 0.5f), right, bottom);
		shadowObject.drawable.setBounds(shadowObject.bounds);

		// Negated, so the shadow turns opposite to the bottom-left-to-corner angle.
		shadowObject.angle = (-getShadowRotation());
		return shadowObject;
	}

	public ShadowObject getStillPageShadowObject() {
		ShadowObject shadowObject = new ShadowObject();

		shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, FlipMath.stillColors);
		shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// The shadow spans from the near crossing to where the line through both curl borders
		// meets the bottom, reaches up by shadowSize, and pivots on that bottom point.
		Line lineVertical = new Line(m_flipMath.m_pointDownCurveBorder,
				m_flipMath.m_pointUpCurveBorder);
		float x = lineVertical.getXbyY(m_flipMath.m_rectPage.bottom);
		float y = m_flipMath.m_rectPage.bottom;
		int shadowSize = (int) m_flipMath.getDistance(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom);
		shadowObject.bounds = new Rect(
				(int) (m_flipMath.m_pointCrossHorizontalNear.getX() + 0.5f),
				(int) (m_flipMath.m_pointCrossHorizontalNear.getY()
						- shadowSize + 0.5f), (int) (x + 0.5f),
				(int) (y + 0.5f));
		shadowObject.drawable.setBounds(shadowObject.bounds);

		shadowObject.angle = getShadowRotation();
		shadowObject.rotatePoint = new Point(x, y);

		return shadowObject;
	}

	public float getBendRotation() {
		Line line = new Line(m_flipMath.m_pointPageFlipCorner,
				m_flipMath.m_pointCrossHorizontalNear);
		// atan gives (-90, 90) degrees; non-negative values shift by -180, so 30 becomes -150 and
		// -30 stays, keeping results in [-180, 0).
		float angle = (float) (Math.atan(line.getK()) * 180 / Math.PI);
		return angle >= 0 ? angle - 180 : angle;
	}

	public Point getFlipEndPoint() {
		if (m_flipMath.isFlip()) {
			// One page width past the right edge: left 0 and right 480 give x = 960; otherwise the
			// bottom-left corner.
			return new Point(m_flipMath.m_rectPage.right + m_flipMath.m_rectPage.width(),
					m_flipMath.m_rectPage.bottom);
		} else {
			return new Point(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.bottom);
		}
	}

	private float getShadowRotation() {
		Line line = new Line(new Point(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.bottom),
				m_flipMath.m_pointPageFlipCorner);
		// Degrees of the line from the bottom-left corner to the dragged corner, within (-90, 90).
		float angle = (float) (Math.atan(line.getK()) * 180 / Math.PI);
		return angle;
	}
}
