/*
 * Computes the geometry for folding a right-hand page from its bottom-right corner while the user
 * drags. Every result is written into the shared FlipMathV2 object passed to the constructor; the
 * class keeps no state of its own. Each step reads what the previous one stored: the drag becomes
 * a flip point, the flip point becomes a clamped page corner, and the corner gives the fold line
 * and its crossings with the bottom and right edges. Those crossings give the bend curve points.
 * The paths and the four shadow builders only read these stored points, so they are valid only
 * after the calculation steps have run in that order.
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
 * Flip math for folding a right page from its bottom right corner.
 */
public class BRPartFlipMathV2 extends RPartFlipMathV2 {

	/**
	 * Instantiates a new BRPartFlipMathV2 object.
	 * 
	 * @param flipMath
	 *            the {@link FlipMathV2} instance holding the flip state
	 */
	public BRPartFlipMathV2(FlipMathV2 flipMath) {
		super(flipMath);
	}

	/**
	 * Derives m_pointFlip from the drag. The line through the start and current touch is carried
	 * to the right edge to get m_pointEdgeKeep. Unless that edge point is the bottom-right corner
	 * itself, the flip point is the corner moved by twice its offset to a meeting point: where the
	 * perpendicular bisector of touch and edge point crosses the parallel of the drag line through
	 * the corner. Otherwise the touch point is copied as it is.
	 */
	@Override
	protected void calculateFlipPoint() {
		Line lineTouchBeginTouch = new Line(m_flipMath.m_pointTouch, m_flipMath.m_pointStartTouch);
		m_flipMath.m_pointEdgeKeep = new Point(m_flipMath.m_rectPage.right, m_flipMath.m_pointStartTouch.getY());

		// When the drag starts exactly on the right edge, the start touch's own y is already the
		// edge point's y, so the line is not evaluated.
		if (!MathUtils.isEqual(m_flipMath.m_pointStartTouch.getX(), m_flipMath.m_rectPage.right)) {
			m_flipMath.m_pointEdgeKeep.setY(lineTouchBeginTouch.getYbyX(m_flipMath.m_pointEdgeKeep.getX()));
		}

		if (!MathUtils.isEqual(m_flipMath.m_pointEdgeKeep.getY(), m_flipMath.m_rectPage.bottom)) {
			m_flipMath.m_lineTouchPerpendicular = lineTouchBeginTouch.getPerpendicularLine((m_flipMath.m_pointTouch.getX() + m_flipMath.m_pointEdgeKeep.getX()) / 2,
			    (m_flipMath.m_pointTouch.getY() + m_flipMath.m_pointEdgeKeep.getY()) / 2);

			m_flipMath.m_lineTouchParallel = lineTouchBeginTouch.getParallelLine(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom);
			Point pointTouchPerpPar = m_flipMath.m_lineTouchPerpendicular.getIntersectionPoint(m_flipMath.m_lineTouchParallel);

			// Doubling the offset from the corner: corner (800,600) and intersection (700,550)
			// give a flip point of (600,500).
			float X = m_flipMath.m_rectPage.right + (pointTouchPerpPar.getX() - m_flipMath.m_rectPage.right) * 2;
			float Y = m_flipMath.m_rectPage.bottom + (pointTouchPerpPar.getY() - m_flipMath.m_rectPage.bottom) * 2;

			// A clamped X takes its Y from the parallel through the corner, so the point stays on
			// that line.
			if (X < m_flipMath.m_rectPage.left) {// correct x if page "eats
				                                 // view" on left side
				X = m_flipMath.m_rectPage.left;
				Y = m_flipMath.m_lineTouchParallel.getYbyX(X);
			}

			m_flipMath.m_pointFlip = new Point(X, Y);
		}
		else
			m_flipMath.m_pointFlip = new Point(m_flipMath.m_pointTouch);
	}

	/**
	 * Clamps the flip point into m_pointPageFlipCorner using the normalized coordinates. Worked:
	 * with page width 400, height 600 and normalized X 240, distanceTmp is sqrt(160000 − 57600) =
	 * 320, so Y is raised to at least 280.
	 */
	@Override
	protected void calculatePageFlipCornerPoint() {
		float X = normalizeX(m_flipMath.m_pointFlip.getX());
		float Y = normalizeY(m_flipMath.m_pointFlip.getY());

		// keep the corner within a page width of the fixed page edge
		float distanceTmp = (float) Math.sqrt(m_flipMath.m_rectPage.width() * m_flipMath.m_rectPage.width() - X * X);
		Y = Math.max(Y, m_flipMath.m_rectPage.height() - distanceTmp);
		m_flipMath.m_pointPageFlipCorner = new Point(X, Y);
	}

	/**
	 * The fold line is the perpendicular bisector of the segment from the bottom-right corner to
	 * the flipped corner. m_pointCrossHorizontalNear is where that line meets the bottom edge,
	 * pulled in to the left edge if it would fall outside. m_pointCrossVertical is where it meets
	 * x = right.
	 */
	@Override
	protected void calculatePagePoints() {
		m_flipMath.m_lineCorner = new Line(new Point(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom), m_flipMath.m_pointPageFlipCorner);
		m_flipMath.m_linePerpendicular = m_flipMath.m_lineCorner.getPerpendicularLine(new Point((m_flipMath.m_rectPage.right + m_flipMath.m_pointPageFlipCorner.getX()) / 2, (m_flipMath.m_rectPage.bottom + m_flipMath.m_pointPageFlipCorner
		    .getY()) / 2));

		m_flipMath.m_pointCrossHorizontalNear = new Point(Math.max(m_flipMath.m_rectPage.left, m_flipMath.m_linePerpendicular.getXbyY(m_flipMath.m_rectPage.bottom)), m_flipMath.m_rectPage.bottom);
		m_flipMath.m_pointCrossVertical = new Point(m_flipMath.m_rectPage.right, m_flipMath.m_linePerpendicular.getYbyX(m_flipMath.m_rectPage.right));

	}

	/**
	 * The curve-line points lie halfway between the flipped corner and each crossing, and the
	 * border points are where the line through them meets the bottom and right edges.
	 */
	@Override
	protected void calculateBendPoints() {
		m_flipMath.m_pointDownCurveLine = new Point((m_flipMath.m_pointPageFlipCorner.getX() + m_flipMath.m_pointCrossHorizontalNear.getX()) / 2, (m_flipMath.m_pointPageFlipCorner.getY() + m_flipMath.m_pointCrossHorizontalNear.getY()) / 2);
		m_flipMath.m_pointUpCurveLine = new Point((m_flipMath.m_pointPageFlipCorner.getX() + m_flipMath.m_pointCrossVertical.getX()) / 2, (m_flipMath.m_pointPageFlipCorner.getY() + m_flipMath.m_pointCrossVertical.getY()) / 2);

		m_flipMath.m_lineCurveLinePoints = new Line(m_flipMath.m_pointUpCurveLine, m_flipMath.m_pointDownCurveLine);

		float x = m_flipMath.m_lineCurveLinePoints.getXbyY(m_flipMath.m_rectPage.bottom);
		// If that line reaches the bottom left of the page, the down border is pinned to the left
		// edge. The down curve point then moves along the corner-to-crossing edge to where the
		// parallel through the bottom-left corner meets it, which keeps the curve line's
		// direction.
		if (x < m_flipMath.m_rectPage.left) {// correct point if it out from
			                                 // page
			x = m_flipMath.m_rectPage.left;

			m_flipMath.m_pointDownCurveLine = m_flipMath.m_lineCurveLinePoints.getParallelLine(new Point(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.bottom)).getIntersectionPoint(new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossHorizontalNear));
		}
		m_flipMath.m_pointDownCurveBorder = new Point(x, m_flipMath.m_rectPage.bottom);
		m_flipMath.m_pointUpCurveBorder = new Point(m_flipMath.m_rectPage.right, m_flipMath.m_lineCurveLinePoints.getYbyX(m_flipMath.m_rectPage.right));

		// Each center is 1/4 curve-line point + 1/4 border + 1/2 crossing. That is the point at t
		// = 0.5 of the quadratic curve drawn in createPaths from the border to the curve-line
		// point, with the crossing as its control point.
		m_flipMath.m_pointDownCurveCenter = new Point(((m_flipMath.m_pointDownCurveLine.getX() + m_flipMath.m_pointDownCurveBorder.getX()) / 2 + m_flipMath.m_pointCrossHorizontalNear.getX()) / 2, 
			                                              ((m_flipMath.m_pointDownCurveLine.getY() + m_flipMath.m_pointDownCurveBorder.getY()) / 2 + m_flipMath.m_pointCrossHorizontalNear.getY()) / 2);
		m_flipMath.m_pointUpCurveCenter = new Point(((m_flipMath.m_pointUpCurveLine.getX() + m_flipMath.m_pointUpCurveBorder.getX()) / 2 + m_flipMath.m_pointCrossVertical.getX()) / 2,
																							 ((m_flipMath.m_pointUpCurveLine.getY() + m_flipMath.m_pointUpCurveBorder.getY()) / 2 + m_flipMath.m_pointCrossVertical.getY()) / 2);
	}

	/**
	 * A corner x equal to left − width is exactly the end point getFlipEndPoint returns for a
	 * finished flip, so the parent's paths handle it. Otherwise m_stillPath runs from the
	 * bottom-right corner through both borders and curve centers, and m_flipPath outlines the
	 * folded part with its two bends.
	 */
	@Override
	protected void createPaths() {
		if (MathUtils.isEqual(m_flipMath.m_rectPage.left - m_flipMath.m_rectPage.width(), m_flipMath.m_pointPageFlipCorner.getX())) {
			// case when vertical sides of pages are collinear
			super.createPaths();
		}
		else {
			m_flipMath.m_stillPath = new Path();
			m_flipMath.m_stillPath.moveTo(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom);
			m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointDownCurveBorder.getX(), m_flipMath.m_pointDownCurveBorder.getY());
			// The extra vertex is left out when the down curve has collapsed onto its border
			// point.
			if (!m_flipMath.m_pointDownCurveBorder.equals(m_flipMath.m_pointDownCurveCenter)) {
				m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointDownCurveCenter.getX(), m_flipMath.m_pointDownCurveCenter.getY());
			}
			m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointUpCurveCenter.getX(), m_flipMath.m_pointUpCurveCenter.getY());
			m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointUpCurveBorder.getX(), m_flipMath.m_pointUpCurveBorder.getY());
			m_flipMath.m_stillPath.close();

			m_flipMath.m_flipPath = new Path();
			m_flipMath.m_flipPath.moveTo(m_flipMath.m_pointDownCurveBorder.getX(), m_flipMath.m_pointDownCurveBorder.getY());
			// When the border equals the crossing, the curve is dropped and the outline runs
			// straight from the border to the flipped corner.
			if (!m_flipMath.m_pointDownCurveBorder.equals(m_flipMath.m_pointCrossHorizontalNear)) {
				m_flipMath.m_flipPath.quadTo(m_flipMath.m_pointCrossHorizontalNear.getX(), m_flipMath.m_pointCrossHorizontalNear.getY(), m_flipMath.m_pointDownCurveLine.getX(), m_flipMath.m_pointDownCurveLine.getY());
			}

			m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointPageFlipCorner.getX(), m_flipMath.m_pointPageFlipCorner.getY());
			m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointUpCurveLine.getX(), m_flipMath.m_pointUpCurveLine.getY());

			m_flipMath.m_flipPath.quadTo(m_flipMath.m_pointCrossVertical.getX(), m_flipMath.m_pointCrossVertical.getY(), m_flipMath.m_pointUpCurveBorder.getX(), m_flipMath.m_pointUpCurveBorder.getY());

			m_flipMath.m_flipPath.lineTo(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom);

			m_flipMath.m_flipPath.close();

		}
	}

	/**
	 * The back-of-page shadow is a strip whose rotation point sits right of the flipped corner by
	 * the corner's distance to the down curve-line point. It is at least 25 wide and reaches 5 px
	 * further on the right. It extends one page diagonal above and below, e.g. 500 each way for a
	 * 300×400 page. Adding 0.5f before the int cast rounds non-negative values to the nearest
	 * pixel.
	 */
	@Override
	protected ShadowObject getFlipPageBackShadowObject() {
		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, FlipMath.flipColors);
		shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		Line flipCurveLine = new Line(m_flipMath.m_pointUpCurveCenter, m_flipMath.m_pointDownCurveCenter);

		float min = 25;
		float max = Math.max(min, m_flipMath.getDistance(m_flipMath.m_pointDownCurveLine, flipCurveLine));

		float width = m_flipMath.getDistance(m_flipMath.m_pointDownCurveLine, m_flipMath.m_pointPageFlipCorner);
		shadowObject.rotatePoint = new Point(m_flipMath.m_pointPageFlipCorner.getX() + width, m_flipMath.m_pointPageFlipCorner.getY());

		int height = (int) m_flipMath.getDistance(new Point(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.top), new Point(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom));
		shadowObject.bounds = new Rect((int) (shadowObject.rotatePoint.getX() - min + 0.5f), (int) (m_flipMath.m_pointPageFlipCorner.getY() - height - 0.5f),
		    (int) (shadowObject.rotatePoint.getX() + max + 0.5f) + 5, (int) (shadowObject.rotatePoint.getY() + height + 0.5f));

		shadowObject.drawable.setBounds(shadowObject.bounds);
		shadowObject.angle = -getShadowRotation();

		return shadowObject;
	}

	/**
	 * The still-page shadow is rotated about the point where the curve-center line meets the
	 * bottom edge. Its angle is 90 minus the line's absolute angle, so −60 gives 30. The rectangle
	 * reaches left by the larger of width and the down center's distance to the parallel through
	 * the up border plus 25, and right by width + 25.
	 */
	@Override
	protected ShadowObject getStillPageShadowObject() {
		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, FlipMath.stillColors);
		shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		Line flipCurveLine = new Line(m_flipMath.m_pointUpCurveCenter, m_flipMath.m_pointDownCurveCenter);

		shadowObject.angle = 90 - Math.abs(flipCurveLine.getAngle());
		shadowObject.rotatePoint = new Point(flipCurveLine.getXbyY(m_flipMath.m_rectPage.bottom), m_flipMath.m_rectPage.bottom);

		float width = m_flipMath.getDistance(m_flipMath.m_pointCrossHorizontalNear, flipCurveLine);
		int height = (int) m_flipMath.getDistance(new Point(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.top), new Point(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom));

		Line line = flipCurveLine.getParallelLine(m_flipMath.m_pointUpCurveBorder);

		float max = Math.max(m_flipMath.getDistance(m_flipMath.m_pointDownCurveCenter, line) + 25, width);

		shadowObject.bounds = new Rect((int) (shadowObject.rotatePoint.getX() - max), (int) (shadowObject.rotatePoint.getY() - height + 0.5f), (int) (shadowObject.rotatePoint.getX() + width + 25 + 0.5f),
		    (int) (shadowObject.rotatePoint.getY() * 2 + 0.5f));

		shadowObject.drawable.setBounds(shadowObject.bounds);
		return shadowObject;
	}

	/**
	 * The shadow along the flipped right edge is a 25-wide strip left of the corner, as tall as
	 * the corner-to-crossVertical distance. It is clipped by a path through the corner,
	 * crossVertical and the up border. rotatePoint is the same Point instance as
	 * m_pointPageFlipCorner, not a copy.
	 */
	@Override
	protected ShadowObject getSideEdgeShadowObject() {
		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, FlipMath.edgeColors);
		shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		shadowObject.rotatePoint = (m_flipMath.m_pointPageFlipCorner);
		Line lineFlip = new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossVertical);
		shadowObject.angle = lineFlip.getAngle() + 90;

		float maxWidth = m_flipMath.getDistance(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossVertical);

		int extent = 25; // shadow width
		shadowObject.bounds = new Rect((int) (m_flipMath.m_pointPageFlipCorner.getX() - extent + 0.5f), (int) (m_flipMath.m_pointPageFlipCorner.getY() - maxWidth + 0.5f), (int) (m_flipMath.m_pointPageFlipCorner.getX() + 0.5f),
		    (int) (m_flipMath.m_pointPageFlipCorner.getY() + extent + 0.5f));

		shadowObject.drawable.setBounds(shadowObject.bounds);

		// set shape of shadow
		double tang = Math.PI / 4
		    - Math.atan2(m_flipMath.m_pointPageFlipCorner.getY() - m_flipMath.m_pointCrossHorizontalNear.getY(), m_flipMath.m_pointPageFlipCorner.getX() - m_flipMath.m_pointCrossHorizontalNear.getX());
		// Worked: if the corner is level with crossHorizontalNear and to its right, atan2 gives 0
		// and tang is π/4. Both cos and sin are then about 0.7071, so the first vertex lies about
		// 25 right of the corner and 25 smaller in y.
		double cosTmp = Math.cos(tang);
		double sinTmp = Math.sin(tang);

		// 35.35 is about extent * sqrt(2)
		float X = (float) (m_flipMath.m_pointPageFlipCorner.getX() + cosTmp * 35.35);
		float Y = (float) (m_flipMath.m_pointPageFlipCorner.getY() - 35.35 * sinTmp);

		shadowObject.path = new Path();
		shadowObject.path.moveTo(X, Y);
		shadowObject.path.lineTo(m_flipMath.m_pointPageFlipCorner.getX(), m_flipMath.m_pointPageFlipCorner.getY());
		shadowObject.path.lineTo(m_flipMath.m_pointCrossVertical.getX(), m_flipMath.m_pointCrossVertical.getY());
		shadowObject.path.lineTo(m_flipMath.m_pointUpCurveBorder.getX(), m_flipMath.m_pointUpCurveBorder.getY());
		shadowObject.path.close();

		return shadowObject;
	}

	/**
	 * The shadow along the flipped bottom edge mirrors getSideEdgeShadowObject: the gradient is
	 * reversed, the angle is offset by 180, and the strip lies right of the corner, clipped
	 * through crossHorizontalNear and the down border. In the top bound the extent terms cancel,
	 * so a maxWidth of 120 puts the top 120 above the corner.
	 */
	@Override
	public ShadowObject getEdgeShadowObject() {
		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, FlipMath.edgeColors);
		shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		shadowObject.rotatePoint = (m_flipMath.m_pointPageFlipCorner);
		Line lineFlip = new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossVertical);
		shadowObject.angle = lineFlip.getAngle() + 180;

		float maxWidth = m_flipMath.getDistance(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossHorizontalNear);

		int extent = 25; // shadow width
		shadowObject.bounds = new Rect((int) (m_flipMath.m_pointPageFlipCorner.getX() + 0.5f),
		    (int) (m_flipMath.m_pointPageFlipCorner.getY() - (maxWidth + extent) + extent + 0.5f),
		    (int) (m_flipMath.m_pointPageFlipCorner.getX() + extent + 0.5f), (int) (m_flipMath.m_pointPageFlipCorner.getY() + extent + 0.5f));

		shadowObject.drawable.setBounds(shadowObject.bounds);
		
		// set shape of shadow
		double tang = Math.PI / 4
		    - Math.atan2(m_flipMath.m_pointPageFlipCorner.getY() - m_flipMath.m_pointCrossHorizontalNear.getY(), m_flipMath.m_pointPageFlipCorner.getX() - m_flipMath.m_pointCrossHorizontalNear.getX());
		double cosTmp = Math.cos(tang);
		double sinTmp = Math.sin(tang);

		// 35.35 is about extent * sqrt(2)
		float X = (float) (m_flipMath.m_pointPageFlipCorner.getX() + cosTmp * 35.35);
		float Y = (float) (m_flipMath.m_pointPageFlipCorner.getY() - 35.35 * sinTmp);

		shadowObject.path = new Path();
		shadowObject.path.moveTo(X, Y);
		shadowObject.path.lineTo(m_flipMath.m_pointPageFlipCorner.getX(), m_flipMath.m_pointPageFlipCorner.getY());
		shadowObject.path.lineTo(m_flipMath.m_pointCrossHorizontalNear.getX(), m_flipMath.m_pointCrossHorizontalNear.getY());
		shadowObject.path.lineTo(m_flipMath.m_pointDownCurveBorder.getX(), m_flipMath.m_pointDownCurveBorder.getY());
		shadowObject.path.close();

		return shadowObject;
	}

	/**
	 * Adding 180 to a negative angle names the same line, e.g. −30 becomes 150.
	 */
	@Override
	public float getBendRotation() {// returns the angle at which the bend
		                            // shadow is placed

		float result = new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossHorizontalNear).getAngle();

		return result < 0 ? result + 180 : result;
	}

	/**
	 * A completed flip ends one page width left of the left edge, e.g. left 400 and right 800 give
	 * (0, bottom). A cancelled flip returns to the bottom-right corner.
	 */
	@Override
	protected Point getFlipEndPoint() {
		if (m_flipMath.isFlip()) {
			return new Point(m_flipMath.m_rectPage.left - m_flipMath.m_rectPage.width(), m_flipMath.m_rectPage.bottom);
		}
		else {
			return new Point(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom);
		}
	}

	/**
	 * x stays absolute, while y is the offset from the bottom edge: a corner y of 500 with bottom
	 * 600 gives −100.
	 */
	@Override
	public Point getFlipPageBackPoint() {
		return new Point(m_flipMath.m_pointPageFlipCorner.getX(), (m_flipMath.m_pointPageFlipCorner.getY() - m_flipMath.m_rectPage.bottom));
	}

	/**
	 * Angle between the curve-center line and the flipped right edge (corner to crossVertical);
	 * getFlipPageBackShadowObject uses its negation.
	 */
	private float getShadowRotation() {
		Line lineFlip = new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossVertical);
		Line lineCurve = new Line(m_flipMath.m_pointUpCurveCenter, m_flipMath.m_pointDownCurveCenter);

		return lineCurve.getIntersectionAngle(lineFlip);
	}

}
