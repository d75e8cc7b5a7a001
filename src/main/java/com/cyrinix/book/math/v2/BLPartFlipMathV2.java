/*
 * Computes the geometry for peeling a page from its bottom-left corner: the folded corner
 * position, the fold line, the bend curve points, the clip paths for the still and turning parts,
 * and the shadow gradients. Every method reads and writes fields on the shared FlipMathV2 object,
 * so the data fixes the order. calculateFlipPoint sets m_pointFlip, and
 * calculatePageFlipCornerPoint turns it into m_pointPageFlipCorner. calculatePagePoints finds
 * where the fold crosses the bottom and left edges, and calculateBendPoints builds the curve
 * points from those crossings. createPaths and the shadow getters then consume the results, so
 * calling a later step first reads stale points.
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

public class BLPartFlipMathV2 extends LPartFlipMathV2 {
	public BLPartFlipMathV2(FlipMathV2 flipMath) {
		super(flipMath);
	}

	/**
	 * Turns the drag into the position the bottom-left corner should reach, by reflecting that
	 * corner across the perpendicular bisector of the segment from the touch to pointEdgeKeep.
	 */
	@Override
	protected void calculateFlipPoint() {
		// 计算touch线
		Line lineTouch = new Line(m_flipMath.m_pointTouch, m_flipMath.m_pointStartTouch);

		// 计算pointEdgeKeep
		m_flipMath.m_pointEdgeKeep = new Point(m_flipMath.m_rectPage.left, m_flipMath.m_pointStartTouch.getY());
		// When the drag started off the left edge, the touch line is extended to x = left so that
		// pointEdgeKeep lies on that edge; otherwise the start touch itself is used.
		if (m_flipMath.m_pointStartTouch.getX() != m_flipMath.m_rectPage.left) {
			m_flipMath.m_pointEdgeKeep.setY(lineTouch.getYbyX(m_flipMath.m_pointEdgeKeep.getX()));
		}

		// 计算pointFlip点和lineTouch线
		if (!MathUtils.isEqual(m_flipMath.m_pointEdgeKeep.getY(), m_flipMath.m_rectPage.bottom)) {
			// lineTouch的垂线
			Point pointCenter = new Point((m_flipMath.m_pointTouch.getX() + m_flipMath.m_pointEdgeKeep.getX()) / 2, (m_flipMath.m_pointTouch
					.getY() + m_flipMath.m_pointEdgeKeep.getY()) / 2);
			// This bisector acts as the mirror line for the reflection below.
			m_flipMath.m_lineTouchPerpendicular = lineTouch.getPerpendicularLine(pointCenter.getX(), pointCenter.getY());
			// lineTouch(过左下角)的平行线
			Point pointBottom = new Point(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.bottom);
			// The parallel through the bottom-left corner is perpendicular to the bisector, so
			// their intersection is the foot of the perpendicular dropped from the corner.
			m_flipMath.m_lineTouchParallel = lineTouch.getParallelLine(pointBottom.getX(), pointBottom.getY());
			// pointFlip
			Point pointFlipBottom = m_flipMath.m_lineTouchPerpendicular.getIntersectionPoint(m_flipMath.m_lineTouchParallel);
			// Corner plus twice the vector to that foot gives its mirror image, e.g. corner
			// (0,400) and foot (120,350) give (240,300).
			float dx = m_flipMath.m_rectPage.left + 2 * (pointFlipBottom.getX() - m_flipMath.m_rectPage.left);
			float dy = m_flipMath.m_rectPage.bottom + 2 * (pointFlipBottom.getY() - m_flipMath.m_rectPage.bottom);
			// The reflected corner may not pass the right edge; it slides back along the parallel
			// line to x = right.
			if (dx > m_flipMath.m_rectPage.right) {
				dx = m_flipMath.m_rectPage.right;
				dy = m_flipMath.m_lineTouchParallel.getYbyX(dx);
			}
			m_flipMath.m_pointFlip = new Point(dx, dy);
		}
		else {
			// With pointEdgeKeep at the bottom corner the bisector construction is skipped and the
			// corner follows the touch directly.
			m_flipMath.m_pointFlip = new Point(m_flipMath.m_pointTouch);
		}
	}

	@Override
	protected void calculatePageFlipCornerPoint() {
		float dx = normalizeX(m_flipMath.m_pointFlip.getX());
		float dy = normalizeY(m_flipMath.m_pointFlip.getY());
		// The lower of the two bounds wins, so dy never goes above height - sqrt(width² - dx²),
		// the upper arc of the circle of radius width around (0, height). For example, width 300,
		// height 400 and dx 180 give a root of 240, so dy is at least 160.
		float pointY = (float) Math.sqrt(
				m_flipMath.m_rectPage.width() * m_flipMath.m_rectPage.width() - dx * dx);
		dy = Math.max(dy, m_flipMath.m_rectPage.height() - pointY);
		m_flipMath.m_pointPageFlipCorner = new Point(dx, dy);
	}

	/**
	 * The fold line is the perpendicular bisector of bottom-left corner to folded corner, because
	 * every point on it is equally far from both.
	 */
	@Override
	protected void calculatePagePoints() {
		Point pointBottom = new Point(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.bottom);
		m_flipMath.m_lineCorner = new Line(pointBottom, m_flipMath.m_pointPageFlipCorner);

		Point pointCenter = new Point((m_flipMath.m_rectPage.left + m_flipMath.m_pointPageFlipCorner.getX()) / 2,
				(m_flipMath.m_rectPage.bottom + m_flipMath.m_pointPageFlipCorner.getY()) / 2);
		m_flipMath.m_linePerpendicular = m_flipMath.m_lineCorner.getPerpendicularLine(pointCenter);

		// The fold's crossing with the bottom edge is capped at the right edge.
		float pointX = Math.min(m_flipMath.m_rectPage.right,
				m_flipMath.m_linePerpendicular.getXbyY(m_flipMath.m_rectPage.bottom));
		m_flipMath.m_pointCrossHorizontalNear = new Point(pointX, m_flipMath.m_rectPage.bottom);

		float pointY = m_flipMath.m_linePerpendicular.getYbyX(m_flipMath.m_rectPage.left);
		m_flipMath.m_pointCrossVertical = new Point(m_flipMath.m_rectPage.left, pointY);
	}

	/**
	 * Each Bezier starts on a page edge (the border point), uses a fold crossing as control point,
	 * and ends on the folded flap (the curve-line point halfway between corner and crossing).
	 */
	@Override
	protected void calculateBendPoints() {
		// 贝赛尔曲线的顶点和控制点计算
		m_flipMath.m_pointDownCurveLine = new Point(
				(m_flipMath.m_pointPageFlipCorner.getX() + m_flipMath.m_pointCrossHorizontalNear.getX()) / 2,
				(m_flipMath.m_pointPageFlipCorner.getY() + m_flipMath.m_pointCrossHorizontalNear.getY()) / 2);

		m_flipMath.m_pointUpCurveLine = new Point(
				(m_flipMath.m_pointPageFlipCorner.getX() + m_flipMath.m_pointCrossVertical.getX()) / 2,
				(m_flipMath.m_pointPageFlipCorner.getY() + m_flipMath.m_pointCrossVertical.getY()) / 2);

		m_flipMath.m_lineCurveLinePoints = new Line(m_flipMath.m_pointUpCurveLine, m_flipMath.m_pointDownCurveLine);
		// Where the line through the two halfway points meets the bottom edge gives the start of
		// the lower curve.
		float pointX = m_flipMath.m_lineCurveLinePoints.getXbyY(m_flipMath.m_rectPage.bottom);
		// If that start falls beyond the right edge, it is pinned to the right edge. The lower end
		// point then moves to where a parallel through the bottom-right corner meets the flap
		// edge, which keeps the line through both curve ends at the same slope.
		if (pointX > m_flipMath.m_rectPage.right) {
			pointX = m_flipMath.m_rectPage.right;

			Line lineParallel = m_flipMath.m_lineCurveLinePoints
					.getParallelLine(new Point(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom));

			Line lineUp = new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossHorizontalNear);

			m_flipMath.m_pointDownCurveLine = lineParallel.getIntersectionPoint(lineUp);
		}
		m_flipMath.m_pointDownCurveBorder = new Point(pointX, m_flipMath.m_rectPage.bottom);
		pointX = m_flipMath.m_rectPage.left;
		float pointY = m_flipMath.m_lineCurveLinePoints.getYbyX(pointX);
		m_flipMath.m_pointUpCurveBorder = new Point(pointX, pointY);

		// ((end0 + end1)/2 + control)/2 equals the quadratic Bezier point at t = 0.5. For example,
		// border (200,400), line (240,360) and control (260,400) give (240,390).
		pointX = (((m_flipMath.m_pointDownCurveLine.getX() + m_flipMath.m_pointDownCurveBorder.getX()) / 2)
				+ m_flipMath.m_pointCrossHorizontalNear.getX()) / 2;
		pointY = (((m_flipMath.m_pointDownCurveLine.getY() + m_flipMath.m_pointDownCurveBorder.getY()) / 2)
				+ m_flipMath.m_pointCrossHorizontalNear.getY()) / 2;
		m_flipMath.m_pointDownCurveCenter = new Point(pointX, pointY);
		pointX = (((m_flipMath.m_pointUpCurveLine.getX() + m_flipMath.m_pointUpCurveBorder.getX()) / 2)
				+ m_flipMath.m_pointCrossVertical.getX()) / 2;
		pointY = (((m_flipMath.m_pointUpCurveLine.getY() + m_flipMath.m_pointUpCurveBorder.getY()) / 2)
				+ m_flipMath.m_pointCrossVertical.getY()) / 2;
		m_flipMath.m_pointUpCurveCenter = new Point(pointX, pointY);
	}

	/**
	 * The still path is the part of the page that stays flat, bounded by the bottom edge, the
	 * chord through both curve midpoints and the left edge. The flip path traces both bend curves
	 * and the folded corner.
	 */
	@Override
	protected void createPaths() {
		m_flipMath.m_stillPath = new Path();
		m_flipMath.m_stillPath.moveTo(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.bottom);
		m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointDownCurveBorder.getX(),
				m_flipMath.m_pointDownCurveBorder.getY());
		// The equality check drops a repeated vertex when the lower curve has collapsed to a
		// point.
		if (!m_flipMath.m_pointDownCurveBorder.equals(m_flipMath.m_pointDownCurveCenter)) {
			m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointDownCurveCenter.getX(), m_flipMath.m_pointDownCurveCenter.getY());
		}
		m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointUpCurveCenter.getX(), m_flipMath.m_pointUpCurveCenter.getY());
		m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointUpCurveBorder.getX(), m_flipMath.m_pointUpCurveBorder.getY());
		m_flipMath.m_stillPath.close();

		m_flipMath.m_flipPath = new Path();
		m_flipMath.m_flipPath.moveTo(m_flipMath.m_pointDownCurveBorder.getX(), m_flipMath.m_pointDownCurveBorder.getY());
		// The quad is skipped when the lower curve's start coincides with its control point, which
		// leaves no curve to draw.
		if (!m_flipMath.m_pointDownCurveBorder.equals(m_flipMath.m_pointCrossHorizontalNear)) {
			m_flipMath.m_flipPath.quadTo(m_flipMath.m_pointCrossHorizontalNear.getX(), m_flipMath.m_pointCrossHorizontalNear.getY(),
					m_flipMath.m_pointDownCurveLine.getX(), m_flipMath.m_pointDownCurveLine.getY());
		}

		m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointPageFlipCorner.getX(), m_flipMath.m_pointPageFlipCorner.getY());
		m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointUpCurveLine.getX(), m_flipMath.m_pointUpCurveLine.getY());
		m_flipMath.m_flipPath.quadTo(m_flipMath.m_pointCrossVertical.getX(), m_flipMath.m_pointCrossVertical.getY(),
				m_flipMath.m_pointUpCurveBorder.getX(), m_flipMath.m_pointUpCurveBorder.getY());
		// Closing through the bottom-left corner links the end of the upper curve back to the
		// start of the lower one.
		m_flipMath.m_flipPath.lineTo(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.bottom);
		m_flipMath.m_flipPath.close();
	}

	/**
	 * The gradient always spans 25 pixels, since right - left = (20 - radius) + 5 + radius. The
	 * distance from the flap's lower curve end to the chord only shifts where that strip sits.
	 */
	@Override
	protected ShadowObject getFlipPageBackShadowObject() {
		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, FlipMath.flipColors);
		shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		final Line lineUp = new Line(m_flipMath.m_pointUpCurveCenter, m_flipMath.m_pointDownCurveCenter);
		// The radius has a floor of 20 pixels.
		float shadowRadius = Math.max(20, m_flipMath.getDistance(m_flipMath.m_pointDownCurveLine, lineUp));
		float distance = m_flipMath.getDistance(m_flipMath.m_pointDownCurveLine, m_flipMath.m_pointPageFlipCorner);
		shadowObject.rotatePoint = new Point(m_flipMath.m_pointPageFlipCorner.getX() - distance, m_flipMath.m_pointPageFlipCorner.getY());

		// This is the page diagonal, not the height; extending the bounds by it above and below
		// keeps the strip covering the page at any rotation.
		int pageHeight = (int) m_flipMath.getDistance(new Point(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.top), new Point(
				m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom));

		shadowObject.bounds = new Rect((int) (shadowObject.rotatePoint.getX() - shadowRadius + 0.5f),
				(int) (m_flipMath.m_pointPageFlipCorner.getY() - pageHeight + 0.5f), (int) (shadowObject.rotatePoint.getX() + (20 - shadowRadius)
						+ 0.5f) + 5, (int) (shadowObject.rotatePoint.getY() + pageHeight + 0.5f));
		shadowObject.drawable.setBounds(shadowObject.bounds);

		shadowObject.angle = getShadowRotation();
		return shadowObject;
	}

	/**
	 * The gradient lies along the chord through both curve midpoints, moved out to pass through
	 * the upper border point, and extends from that line toward the left.
	 */
	@Override
	public ShadowObject getStillPageShadowObject() {
		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, FlipMath.stillColors);
		shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		final Line lineUp = new Line(m_flipMath.m_pointUpCurveCenter, m_flipMath.m_pointDownCurveCenter);
		// An absolute angle minus 90 makes the gradient's left-right axis run across the chord.
		shadowObject.angle = (Math.abs(lineUp.getAngle()) - 90);

		Line lineParallel = lineUp.getParallelLine(m_flipMath.m_pointUpCurveBorder);
		float shadowWidth = m_flipMath.getDistance(m_flipMath.m_pointCrossHorizontalNear, lineParallel);
		float distance = m_flipMath.getDistance(m_flipMath.m_pointDownCurveCenter, lineParallel);
		// The width is at least 20 pixels past the lower curve midpoint, so the shadow reaches
		// beyond the bend.
		shadowWidth = Math.max(20 + distance, shadowWidth);

		float rotateLeftX = lineParallel.getXbyY(m_flipMath.m_rectPage.bottom);
		shadowObject.rotatePoint = new Point(rotateLeftX, m_flipMath.m_rectPage.bottom);

		int pageHeight = (int) m_flipMath.getDistance(new Point(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.top), new Point(
				m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom));

		shadowObject.bounds = new Rect((int) (shadowObject.rotatePoint.getX() - shadowWidth),
				(int) (shadowObject.rotatePoint.getY() - pageHeight + 0.5f), (int) (shadowObject.rotatePoint.getX() + 0.5f),
				(int) (shadowObject.rotatePoint.getY() + pageHeight + 0.5f));
		shadowObject.drawable.setBounds(shadowObject.bounds);

		return shadowObject;
	}

	/**
	 * A 25-pixel strip to the right of the folded corner, rotated around it so that it runs along
	 * the flap edge toward the left-edge crossing.
	 */
	@Override
	public ShadowObject getSideEdgeShadowObject() {
		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, FlipMath.stillColors);
		shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		shadowObject.rotatePoint = m_flipMath.m_pointPageFlipCorner;

		final Line line = new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossVertical);
		shadowObject.angle = line.getAngle() - 90;

		float shadowWidth = m_flipMath.getDistance(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossVertical);

		// The -25 and +25 cancel, so the top is cornerY - shadowWidth and the height is
		// shadowWidth + 25.
		shadowObject.bounds = new Rect((int) (m_flipMath.m_pointPageFlipCorner.getX() + 0.5f),
				(int) (m_flipMath.m_pointPageFlipCorner.getY() - (shadowWidth + 25) + 25 + 0.5f),
				(int) (m_flipMath.m_pointPageFlipCorner.getX() + 25 + 0.5f),
				(int) (m_flipMath.m_pointPageFlipCorner.getY() + 25 + 0.5f));
		shadowObject.drawable.setBounds(shadowObject.bounds);

		return shadowObject;
	}

	/**
	 * Mirror of the side edge shadow. It places the strip to the left of the corner, uses the
	 * distance to the bottom crossing as its length and subtracts 180 from the angle instead of
	 * 90.
	 */
	@Override
	public ShadowObject getEdgeShadowObject() {
		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, FlipMath.stillColors);
		shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		shadowObject.rotatePoint = m_flipMath.m_pointPageFlipCorner;

		final Line line = new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossVertical);
		shadowObject.angle = (line.getAngle() - 180);

		float shadowWidth = m_flipMath.getDistance(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossHorizontalNear);

		shadowObject.bounds = new Rect((int) (m_flipMath.m_pointPageFlipCorner.getX() - 25 + 0.5f),
				(int) (m_flipMath.m_pointPageFlipCorner.getY() - (shadowWidth + 25) + 25 + 0.5f),
				(int) (m_flipMath.m_pointPageFlipCorner.getX() + 0.5f),
				(int) (m_flipMath.m_pointPageFlipCorner.getY() + 25 + 0.5f));
		shadowObject.drawable.setBounds(shadowObject.bounds);

		return shadowObject;
	}

	/**
	 * Uses the flap edge from corner to bottom crossing and folds any non-negative angle by -180.
	 * For example, 30 becomes -150.
	 */
	@Override
	public float getBendRotation() {
		Line line = new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossHorizontalNear);
		float angle = line.getAngle();
		if (angle >= 0) {
			angle -= 180;
		}
		return angle;
	}

	/**
	 * A completed turn sends the corner one page width past the right edge, e.g. left 0 and width
	 * 300 give x = 600; a cancelled turn returns it to the bottom-left corner.
	 */
	@Override
	protected Point getFlipEndPoint() {
		if (m_flipMath.isFlip()) {
			return new Point(m_flipMath.m_rectPage.left + 2 * m_flipMath.m_rectPage.width(), m_flipMath.m_rectPage.bottom);
		}
		else {
			return new Point(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.bottom);
		}
	}

	/**
	 * The folded corner as an offset from the page's bottom-right corner. For example, corner
	 * (250,380) on a page with right 300 and bottom 400 gives (-50,-20).
	 */
	@Override
	public Point getFlipPageBackPoint() {
		return new Point(m_flipMath.m_pointPageFlipCorner.getX() - m_flipMath.m_rectPage.right, m_flipMath.m_pointPageFlipCorner.getY()
				- m_flipMath.m_rectPage.bottom);
	}

	/**
	 * The angle between the flap's left edge, from corner to left crossing, and the chord through
	 * the curve midpoints.
	 */
	private float getShadowRotation() {
		Line lineBendUp = new Line(m_flipMath.m_pointUpCurveCenter, m_flipMath.m_pointDownCurveCenter);
		Line lineStartRecto = new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossVertical);

		return lineStartRecto.getIntersectionAngle(lineBendUp);
	}

}
