/*
 * Computes the geometry for turning a page from its top-left corner. The results go into shared
 * fields of m_flipMath, and the calculate methods depend on each other in order: the corner-point
 * step sets m_pointPageFlipCorner, the page-points step derives the fold line and its crossings
 * from it, the bend step derives curve points from those, and createPaths reads all of them to
 * build the still and flipping outlines. The shadow, rotation and end-point getters read the same
 * fields, so they are only meaningful after these steps have run.
 */
package com.cyrinix.book.math.v1;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.cyrinix.book.math.FlipMath;
import com.cyrinix.book.math.Line;
import com.cyrinix.book.math.Point;
import com.cyrinix.book.util.ShadowObject;

public class TLFlipMathV1 extends CornerFlipMathV1
{
	public TLFlipMathV1(FlipMathV1 flipMathV1)
	{
		super(flipMathV1);
	}

	@Override
	protected boolean isFlip(float turn, float y)
	{
		// The flip completes when turn + 1 reaches the flip point's X, or when turn alone is
		// within 50 of the page's right edge. For example, with right = 1000, any turn above 950
		// returns true wherever the flip point is, and y is ignored.
		return turn + 1 >= m_flipMath.m_pointFlip.getX()
				|| turn > m_flipMath.m_rectPage.right - 50;
	}

	@Override
	protected void calculatePageFlipCornerPoint()
	{
		// Each coordinate is clamped to at least 1 before the search, which keeps the dragged
		// corner off the page's top-left anchor.
		m_flipMath.m_pointPageFlipCorner = new Point(Math.max(1, m_flipMath.m_pointFlip.getX()), Math.max(1, m_flipMath.m_pointFlip.getY()));
		// Moves Y by stepY(-1) until the limit test accepts a point. If Y stops being above 1
		// first, the corner stays at that Y and m_lineLimitPerpendicular keeps the last line
		// tested.
		for (; m_flipMath.m_pointPageFlipCorner.getY() > 1; m_flipMath.m_pointPageFlipCorner.stepY(-1))
		{
			Line lineFlipLimit = new Line(new Point(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.top), m_flipMath.m_pointPageFlipCorner);
			// The limit perpendicular passes through the point three quarters of the way from the
			// top-left corner to the candidate corner, not through the midpoint used for the real
			// fold.
			float lineFlipLimitCenterX = (m_flipMath.m_rectPage.left + m_flipMath.m_pointPageFlipCorner.getX() * 3) / 4;
			float lineFlipLimitCenterY = (m_flipMath.m_rectPage.top + m_flipMath.m_pointPageFlipCorner.getY() * 3) / 4;
			m_flipMath.m_lineLimitPerpendicular = lineFlipLimit.getPerpendicularLine(lineFlipLimitCenterX, lineFlipLimitCenterY);
			// The candidate is accepted once that perpendicular crosses the top edge left of the
			// page's right edge.
			if (m_flipMath.m_lineLimitPerpendicular.getXbyY(m_flipMath.m_rectPage.top) <

					m_flipMath.m_rectPage.right)
			{
				return;// ok this is mouse position (m_point_page_flip_corner) for max limit
			}
		}
	}

	@Override
	protected void calculatePagePoints()
	{
		m_flipMath.m_lineCorner = new Line(new Point(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.top), m_flipMath.m_pointPageFlipCorner);

		// The fold is the perpendicular bisector of the segment from the top-left corner to the
		// dragged corner, so the corner reflects exactly onto the drag point.
		m_flipMath.m_linePerpendicular = m_flipMath.m_lineCorner.getPerpendicularLine(new Point((m_flipMath.m_rectPage.left + m_flipMath.m_pointPageFlipCorner.getX()) / 2, (m_flipMath.m_rectPage.top +
				m_flipMath.m_pointPageFlipCorner.getY()) / 2));

		m_flipMath.m_pointCrossHorizontalNear = new Point(m_flipMath.m_linePerpendicular.getXbyY(m_flipMath.m_rectPage.top), m_flipMath.m_rectPage.top);
		// The fold's crossing of the left edge decides the shape: a quadrilateral when it falls
		// below the bottom edge, a triangle otherwise.
		m_flipMath.m_pointCrossVertical = new Point(m_flipMath.m_rectPage.left, m_flipMath.m_linePerpendicular.getYbyX(m_flipMath.m_rectPage.left));
		if (m_flipMath.m_pointCrossVertical.getY() > m_flipMath.m_rectPage.bottom)
		{
			m_flipMath.m_pointCrossHorizontalFar = new Point(m_flipMath.m_linePerpendicular.getXbyY(m_flipMath.m_rectPage.bottom), m_flipMath.m_rectPage.bottom);
			m_flipMath.m_lineParallel = m_flipMath.m_lineCorner.getParallelLine(new Point(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.bottom));
			m_flipMath.m_pointIntersection = m_flipMath.m_lineParallel.getIntersectionPoint(m_flipMath.m_linePerpendicular);

			// Reflects the bottom-left corner across the fold, using the intersection as the
			// mirror midpoint: free = 2*intersection - corner. With left = 0, bottom = 100 and an
			// intersection at (30, 80), the free corner is (60, 60).
			m_flipMath.m_pointPageFreeCorner = new Point((m_flipMath.m_rectPage.left - (m_flipMath.m_rectPage.left - m_flipMath.m_pointIntersection.getX()) * 2), (m_flipMath.m_rectPage.bottom
					- 2 * (m_flipMath.m_rectPage.bottom - m_flipMath.m_pointIntersection.getY())));

			m_flipMath.m_linePageEdge = new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointPageFreeCorner);
			// The free corner is clipped back to where the turned page edge meets the bottom line,
			// and that point is what gets drawn.
			m_flipMath.m_pointPageFreeDrawCorner = new Point(m_flipMath.m_linePageEdge.getXbyY(m_flipMath.m_rectPage.bottom), m_flipMath.m_rectPage.bottom);
			float turn = m_flipMath.m_rectPage.right;
			// When the dragged corner is past the right edge, the two vertex points cut the turned
			// corner off at x = right. One lies on the line toward the free draw corner and one on
			// the line toward the near crossing.
			if (m_flipMath.m_pointPageFlipCorner.getX() >= turn)
			{
				Line lineDownVertex = new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointPageFreeDrawCorner);
				m_flipMath.m_pointDownVertexUp = new Point(turn, lineDownVertex.getYbyX(turn));
				m_flipMath.m_pointDownVertexDown = new Point(turn, new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossHorizontalNear).getYbyX(turn));
			}
			else
			{
				m_flipMath.m_pointDownVertexUp = null;
				m_flipMath.m_pointDownVertexDown = null;
			}
		}
		else
		{
			// In the triangle case the far crossing and both free corners collapse onto the
			// left-edge crossing, and no clipping vertices exist.
			m_flipMath.m_pointCrossHorizontalFar = new Point(new Point(m_flipMath.m_pointCrossVertical));
			m_flipMath.m_pointPageFreeCorner = new Point(m_flipMath.m_pointCrossVertical);
			m_flipMath.m_pointPageFreeDrawCorner = new Point(m_flipMath.m_pointCrossVertical);
			m_flipMath.m_pointDownVertexUp = null;
			m_flipMath.m_pointDownVertexDown = null;
		}
	}

	@Override
	protected void calculateBendPoints()
	{
		// Midpoint between the dragged corner and the fold's top crossing, which anchors the bend
		// at the top.
		m_flipMath.m_pointDownCurveLine = new Point((m_flipMath.m_pointPageFlipCorner.getX() +
				m_flipMath.m_pointCrossHorizontalNear.getX()) / 2,
				(m_flipMath.m_pointPageFlipCorner.getY() +
						m_flipMath.m_pointCrossHorizontalNear.getY()) / 2);

		Point pointUpCurveLineNoValidate;
		// The upper bend anchor is the midpoint toward the free draw corner when the side edge is
		// curved. When it is straight, the anchor is the midpoint between the free draw corner and
		// the left-edge crossing.
		if (!m_flipMath.isSideEdgeLinear())
		{
			pointUpCurveLineNoValidate = new Point((m_flipMath.m_pointPageFlipCorner.getX() +
					m_flipMath.m_pointPageFreeDrawCorner.getX()) / 2,
					(m_flipMath.m_pointPageFlipCorner.getY() +
							m_flipMath.m_pointPageFreeDrawCorner.getY()) / 2);
		}
		else
		{
			pointUpCurveLineNoValidate = new Point((m_flipMath.m_pointPageFreeDrawCorner.getX() +
					m_flipMath.m_pointCrossVertical.getX()) / 2,
					(m_flipMath.m_pointPageFreeDrawCorner.getY() +
							m_flipMath.m_pointCrossVertical.getY()) / 2);
		}

		m_flipMath.m_lineCurveLinePoints = new Line(pointUpCurveLineNoValidate, m_flipMath.m_pointDownCurveLine);
		Point pointUpCurveLineValidate;
		if (m_flipMath.isSideEdgeLinear())
		{
			// With a straight side edge, the upper anchor is moved along the curve line onto the
			// bottom edge.
			pointUpCurveLineValidate = new Point(m_flipMath.m_lineCurveLinePoints.getXbyY(m_flipMath.m_rectPage.bottom), m_flipMath.m_rectPage.bottom);
		}
		else
		{
			pointUpCurveLineValidate = pointUpCurveLineNoValidate;
		}
		m_flipMath.m_pointUpCurveLine = pointUpCurveLineValidate;
		m_flipMath.m_pointDownCurveBorder = new Point(m_flipMath.m_lineCurveLinePoints.getXbyY(m_flipMath.m_rectPage.top), m_flipMath.m_rectPage.top);
		// Weights the curve line point and the border point a quarter each and the near crossing a
		// half. For example, x values 40, 20 and 60 give ((40+20)/2 + 60)/2 = 45.
		m_flipMath.m_pointDownCurveCenter = new Point((((m_flipMath.m_pointDownCurveLine.getX() +
				m_flipMath.m_pointDownCurveBorder.getX()) / 2) +
				m_flipMath.m_pointCrossHorizontalNear.getX()) / 2,
				(((m_flipMath.m_pointDownCurveLine.getY() +
						m_flipMath.m_pointDownCurveBorder.getY()) / 2) +
						m_flipMath.m_pointCrossHorizontalNear.getY()) / 2);

		if (!m_flipMath.isSideEdgeLinear())
		{
			// The left-edge crossing is capped at the bottom edge so the upper border point stays
			// on the page.
			float pointUpCurveBorderY = Math.min(m_flipMath.m_rectPage.bottom,
					m_flipMath.m_lineCurveLinePoints.getYbyX(m_flipMath.m_rectPage.left));

			m_flipMath.m_pointUpCurveBorder = new Point(m_flipMath.m_rectPage.left, pointUpCurveBorderY);
			m_flipMath.m_pointUpCurveCenter = new Point((((m_flipMath.m_pointUpCurveLine.getX() +
					m_flipMath.m_pointUpCurveBorder.getX()) / 2) +
					m_flipMath.m_pointCrossHorizontalFar.getX()) / 2,
					(((m_flipMath.m_pointUpCurveLine.getY() +
							m_flipMath.m_pointUpCurveBorder.getY()) / 2) +
							m_flipMath.m_pointCrossHorizontalFar.getY()) / 2);
		}
		else
		{
			// With a straight side edge, the upper border is the bottom-left corner, and the
			// center lies on the bottom edge midway between the upper anchor and the far crossing.
			m_flipMath.m_pointUpCurveBorder = new Point(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.bottom);
			m_flipMath.m_pointUpCurveCenter = new Point((m_flipMath.m_pointUpCurveLine.getX() +
					m_flipMath.m_pointCrossHorizontalFar.getX()) / 2,
					m_flipMath.m_rectPage.bottom);
		}
	}

	@Override
	protected void createPaths()
	{
		// still path
		m_flipMath.m_stillPath = new Path();
		{
			// The still outline runs from the top-left corner along the top edge to the bend
			// border, across both bend centers and the upper border, then to the bottom-left
			// corner.
			m_flipMath.m_stillPath.moveTo(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.top);
			m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointDownCurveBorder.getX(), m_flipMath.m_pointDownCurveBorder.getY());
			m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointDownCurveCenter.getX(), m_flipMath.m_pointDownCurveCenter.getY());
			m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointUpCurveCenter.getX(), m_flipMath.m_pointUpCurveCenter.getY());
			m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointUpCurveBorder.getX(), m_flipMath.m_pointUpCurveBorder.getY());
			m_flipMath.m_stillPath.lineTo(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.bottom);
			m_flipMath.m_stillPath.close();
		}

		// flip path
		m_flipMath.m_flipPath = new Path();
		{
			m_flipMath.m_flipPath.moveTo(m_flipMath.m_pointDownCurveBorder.getX(), m_flipMath.m_pointDownCurveBorder.getY());
			// Using the near crossing as the control point rounds the fold between the top border
			// and the bend anchor.
			m_flipMath.m_flipPath.quadTo(m_flipMath.m_pointCrossHorizontalNear.getX(), m_flipMath.m_pointCrossHorizontalNear.getY(), m_flipMath.m_pointDownCurveLine.getX(),
					m_flipMath.m_pointDownCurveLine.getY());
			// Both vertices are set together in calculatePagePoints, so either both are present
			// (the corner is clipped at the right edge) or the outline goes straight to the
			// dragged corner.
			if (m_flipMath.m_pointDownVertexUp != null && m_flipMath.m_pointDownVertexDown != null)
			{
				m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointDownVertexDown.getX(), m_flipMath.m_pointDownVertexDown.getY());
				m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointDownVertexUp.getX(), m_flipMath.m_pointDownVertexUp.getY());
			}
			else
			{
				m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointPageFlipCorner.getX(), m_flipMath.m_pointPageFlipCorner.getY());
			}

			// The straight side edge runs through the free draw corner to the bottom-left corner.
			// The curved one bends around the far crossing to the upper border.
			if (m_flipMath.isSideEdgeLinear())
			{
				m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointPageFreeDrawCorner.getX(), m_flipMath.m_pointPageFreeDrawCorner.getY());
				m_flipMath.m_flipPath.lineTo(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.bottom);
			}
			else
			{
				m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointUpCurveLine.getX(), m_flipMath.m_pointUpCurveLine.getY());
				m_flipMath.m_flipPath.quadTo(m_flipMath.m_pointCrossHorizontalFar.getX(), m_flipMath.m_pointCrossHorizontalFar.getY(), m_flipMath.m_pointUpCurveBorder.getX(),
						m_flipMath.m_pointUpCurveBorder.getY());
			}
			m_flipMath.m_flipPath.lineTo(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.top);
			m_flipMath.m_flipPath.close();
		}
	}

	@Override
	public ShadowObject getFlipPageBackShadowObject()
	{
		ShadowObject so = new ShadowObject();
		so.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, FlipMath.flipColors);
		(so.drawable).setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// here we have vertical Shadow
		float distance = m_flipMath.getDistance((Math.abs(m_flipMath.m_pointPageFlipCorner.getX() - m_flipMath.m_pointCrossHorizontalNear.getX())),
				Math.abs(m_flipMath.m_pointPageFlipCorner.getY() - m_flipMath.m_pointCrossHorizontalNear.getY()));
		// The pivot sits left of the dragged corner by the getDistance of its x and y gaps to the
		// fold's top crossing.
		so.rotatePoint = new Point(
				(m_flipMath.m_pointPageFlipCorner.getX() - distance),
				m_flipMath.m_pointPageFlipCorner.getY());

		// The shadow width is 20% of the right edge coordinate, rounded. For example, right = 1000
		// gives 200.
		int width = (int) ((m_flipMath.m_rectPage.right) * 20 / 100F + 0.5F);// for 20% Shadow
		int height = (int) (m_flipMath.getDistance(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom));
		// The +0.5F casts round to the nearest pixel for non-negative values. The box extends 50
		// pixels past the width and twice the height below the pivot.
		so.bounds = new Rect((int) (so.rotatePoint.getX() + 0.5F), (int) (m_flipMath.m_pointPageFlipCorner.getY() + 0.5F),
				(int) (so.rotatePoint.getX() + width + 0.5F) + 50, (int) (so.rotatePoint.getY() + height * 2 + 0.5F));
		(so.drawable).setBounds(so.bounds);
		// Negated so the back shadow turns opposite to the still-page shadow, which uses the same
		// angle unsigned.
		so.angle = -this.getShadowRotation();
		return so;
	}

	@Override
	public ShadowObject getStillPageShadowObject()
	{
		ShadowObject so = new ShadowObject();

		so.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, FlipMath.stillColors);
		(so.drawable).setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// The line through the top and upper bend borders gives, at the top edge, the x where the
		// still shadow ends and rotates.
		final Line lineBorderCenter = new Line(m_flipMath.m_pointDownCurveBorder, m_flipMath.m_pointUpCurveBorder);
		final float top = m_flipMath.m_rectPage.top;
		final float x = lineBorderCenter.getXbyY(top);
		final int height = (int) (m_flipMath.getDistance(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom));
		// Spans from the fold's top crossing to that x, and from there down to top plus height.
		so.bounds = new Rect((int) (m_flipMath.m_pointCrossHorizontalNear.getX() + 0.5F), (int) (m_flipMath.m_pointCrossHorizontalNear.getY() + 0.5F), (int) (x + 0.5F), (int) (height + top + 0.5F));
		(so.drawable).setBounds(so.bounds);
		so.angle = this.getShadowRotation();
		so.rotatePoint = new Point(x, top);
		return so;
	}

	@Override
	public float getBendRotation()
	{
		Line lr = new Line(m_flipMath.m_pointPageFlipCorner, m_flipMath.m_pointCrossHorizontalNear);
		// Converts the arctangent of getK() for the corner-to-top-crossing line from radians to
		// degrees.
		float ang = (float) (Math.atan(lr.getK()) * 180 / Math.PI);
		// Negative angles are shifted into the 0 to 180 range. For example, -45 becomes 135.
		if (ang < 0)
		{
			ang = 180 + ang;
		}
		return ang;
	}

	@Override
	public Point getFlipEndPoint()
	{
		if (m_flipMath.isFlip())
		{
			// A finished flip animates toward a point one page width past the right edge. With
			// left = 0 and right = 500, that point is (1000, top).
			return new Point(m_flipMath.m_rectPage.right + m_flipMath.m_rectPage.width(), m_flipMath.m_rectPage.top);
		}
		else
		{
			// A cancelled flip returns to the top-left corner.
			return new Point(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.top);
		}
	}

	private float getShadowRotation()
	{
		Line lineAnchorToCorner = new Line(new Point(m_flipMath.m_rectPage.left, m_flipMath.m_rectPage.top), m_flipMath.m_pointPageFlipCorner);
		// Returns degrees in the open range -90 to 90, because there is no quadrant correction
		// after the arctangent.
		return (float) (Math.atan(lineAnchorToCorner.getK()) * 180 / Math.PI);
	}
}
