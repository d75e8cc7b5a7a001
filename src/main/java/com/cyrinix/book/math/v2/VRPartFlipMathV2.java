/*
 * Computes page geometry for a flip whose fold stays vertical: bend points sit on the bottom and
 * top edges at shared X values, so the fold lines are vertical and every shadow uses angle 0. The
 * calculate methods fill fields of the shared FlipMathV2 in data order, each reading what the one
 * before wrote: flip point, fold corner, bottom-edge crossing, then bend points. createPaths and
 * the shadow getters turn those points into regions and gradient rectangles.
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

public class VRPartFlipMathV2 extends RPartFlipMathV2 {

	public VRPartFlipMathV2(FlipMathV2 flipMath) {
		super(flipMath);
	}

	protected void calculateFlipPoint() {
		// Only the touch X is used; Y is pinned to the page bottom, so the fold corner moves only
		// horizontally.
		m_flipMath.m_pointFlip = new Point(m_flipMath.m_pointTouch.getX(), m_flipMath.m_rectPage.bottom);
	}

	protected void calculatePageFlipCornerPoint() {
		m_flipMath.m_pointPageFlipCorner = new Point(normalizeX(m_flipMath.m_pointFlip.getX()), m_flipMath.m_rectPage.bottom);
	}

	protected void calculatePagePoints() {
		// Midpoint of the right edge and the corner, e.g. right 400 and corner 200 give 300.
		m_flipMath.m_pointCrossHorizontalNear = new Point((m_flipMath.m_rectPage.right + m_flipMath.m_pointPageFlipCorner.getX()) / 2, m_flipMath.m_rectPage.bottom);
		// A fold parallel to the right edge meets it at no single height, hence the NaN Y.
		m_flipMath.m_pointCrossVertical = new Point(m_flipMath.m_rectPage.right, Float.NaN);
	}

	protected void calculateBendPoints() {
		// Each step halves the remaining gap: corner 200 and crossing 300 give a down border at
		// 250 and a down center at 275.
		m_flipMath.m_pointDownCurveBorder = new Point((m_flipMath.m_pointPageFlipCorner.getX() + m_flipMath.m_pointCrossHorizontalNear.getX())/2, m_flipMath.m_rectPage.bottom);
		m_flipMath.m_pointDownCurveCenter = new Point((m_flipMath.m_pointDownCurveBorder.getX() + m_flipMath.m_pointCrossHorizontalNear.getX())/2, m_flipMath.m_rectPage.bottom);
		m_flipMath.m_pointDownCurveLine = new Point(m_flipMath.m_pointDownCurveBorder);
		// The top-edge points reuse the bottom X values, which keeps both curve lines vertical.
		m_flipMath.m_pointUpCurveBorder = new Point(m_flipMath.m_pointDownCurveBorder.getX(), m_flipMath.m_rectPage.top);
		m_flipMath.m_pointUpCurveCenter = new Point(m_flipMath.m_pointDownCurveCenter.getX(), m_flipMath.m_rectPage.top);
		m_flipMath.m_pointUpCurveLine = new Point(m_flipMath.m_pointUpCurveBorder);
	}

	@Override
	protected void createPaths() {
		// A corner one page width left of the page is the end point getFlipEndPoint returns for a
		// completed flip; there the parent's paths are used.
		if (MathUtils.isEqual(m_flipMath.m_rectPage.left - m_flipMath.m_rectPage.width(), m_flipMath.m_pointPageFlipCorner.getX())) {
			super.createPaths();
		} else {
			//still page path
			m_flipMath.m_stillPath = new Path();
			// The still page keeps the strip from the curve center to the right edge, X 275 to 400
			// in the example above.
			m_flipMath.m_stillPath.moveTo(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom);
			m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointDownCurveCenter.getX(), m_flipMath.m_pointDownCurveCenter.getY());
			m_flipMath.m_stillPath.lineTo(m_flipMath.m_pointUpCurveCenter.getX(), m_flipMath.m_pointUpCurveCenter.getY());
			m_flipMath.m_stillPath.lineTo(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.top);
			m_flipMath.m_stillPath.close();			
			//flip page path
			m_flipMath.m_flipPath = new Path();
			// The flipping page spans from the corner to the right edge over the full height, X
			// 200 to 400 in the example.
			m_flipMath.m_flipPath.moveTo(m_flipMath.m_pointPageFlipCorner.getX(), m_flipMath.m_rectPage.bottom);
			m_flipMath.m_flipPath.lineTo(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom);
			m_flipMath.m_flipPath.lineTo(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.top);
			m_flipMath.m_flipPath.lineTo(m_flipMath.m_pointPageFlipCorner.getX(), m_flipMath.m_rectPage.top);
			m_flipMath.m_flipPath.close();
		}
	}

	@Override
	protected ShadowObject getFlipPageBackShadowObject() {
		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, FlipMath.flipColors);
    	shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// The rotate point is the corner shifted right by getDistance from the down curve line to
		// the corner; the rectangle starts 25 left of it and reaches at least 30 to its right, and
		// adding 0.5f before the int cast rounds non-negative coordinates.
		Line line = new Line(m_flipMath.m_pointUpCurveCenter, m_flipMath.m_pointDownCurveCenter); 
		float lineMaxWidth = Math.max(25, m_flipMath.getDistance(m_flipMath.m_pointDownCurveLine, line));
		float lineWidth = m_flipMath.getDistance(m_flipMath.m_pointDownCurveLine, m_flipMath.m_pointPageFlipCorner);
		shadowObject.rotatePoint = new Point(m_flipMath.m_pointPageFlipCorner.getX() + lineWidth, m_flipMath.m_rectPage.bottom);
		shadowObject.bounds = new Rect(
				(int)(shadowObject.rotatePoint.getX() - 25 + 0.5f), 
				m_flipMath.m_rectPage.top, 
				(int) (shadowObject.rotatePoint.getX() + lineMaxWidth + 0.5f) + 5,
				m_flipMath.m_rectPage.bottom);
		shadowObject.drawable.setBounds(shadowObject.bounds);
		shadowObject.angle = 0;
		return shadowObject;
	}

	@Override
	protected ShadowObject getStillPageShadowObject() {
		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, FlipMath.stillColors);
    	shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

    	Line line = new Line(m_flipMath.m_pointUpCurveCenter, m_flipMath.m_pointDownCurveCenter);
    	shadowObject.angle = 0;
		// Anchored where the curve-center line meets the bottom; the rectangle runs lineWidth plus
		// 25 to the right and, to the left, the larger of lineWidth and the gap to the parallel
		// through the up border plus 25.
		shadowObject.rotatePoint = new Point(line.getXbyY(m_flipMath.m_rectPage.bottom), m_flipMath.m_rectPage.bottom);
		float lineWidth = m_flipMath.getDistance(m_flipMath.m_pointCrossHorizontalNear, line);
		Line bgLine = line.getParallelLine(m_flipMath.m_pointUpCurveBorder);
		float lineMaxWidth = Math.max(m_flipMath.getDistance(m_flipMath.m_pointDownCurveCenter, bgLine) + 25, lineWidth);
		
		shadowObject.bounds = new Rect(
				(int)(shadowObject.rotatePoint.getX() - lineMaxWidth), 
				m_flipMath.m_rectPage.top, 
				(int)(shadowObject.rotatePoint.getX() + lineWidth + 25 + 0.5f),
				m_flipMath.m_rectPage.bottom);
		shadowObject.drawable.setBounds(shadowObject.bounds);

		return shadowObject;
	}

	@Override
	protected ShadowObject getSideEdgeShadowObject() {
		// No side edge shadow once the corner sits on the page's left edge.
		if (MathUtils.isEqual(m_flipMath.m_pointPageFlipCorner.getX(), m_flipMath.m_rectPage.left))
			return null;
		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, FlipMath.edgeColors);
    	shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    	
		shadowObject.rotatePoint = m_flipMath.m_pointPageFlipCorner;
    	shadowObject.angle = 0;
		// A strip 25 wide ending at the corner X over the full height; the path below traces the
		// same rectangle.
		shadowObject.bounds = new Rect((int)(m_flipMath.m_pointPageFlipCorner.getX() - 25 + 0.5f), 
				m_flipMath.m_rectPage.top, 
				(int)(m_flipMath.m_pointPageFlipCorner.getX() + 0.5f),
				(int)(m_flipMath.m_rectPage.bottom + 0.5f));
		shadowObject.drawable.setBounds(shadowObject.bounds);
		float leftSide = m_flipMath.m_pointPageFlipCorner.getX() - 25;
		shadowObject.path = new Path();
		shadowObject.path.moveTo(leftSide, m_flipMath.m_rectPage.bottom);
		shadowObject.path.lineTo(m_flipMath.m_pointPageFlipCorner.getX(), m_flipMath.m_rectPage.bottom);
		shadowObject.path.lineTo(m_flipMath.m_pointPageFlipCorner.getX(), m_flipMath.m_rectPage.top);
		shadowObject.path.lineTo(leftSide, m_flipMath.m_rectPage.top);
		shadowObject.path.close();
		
		return shadowObject;
	}

	protected Point getFlipEndPoint() {
		// A flip ends one page width left of the page; otherwise the corner goes back to the
		// bottom right corner.
		if (m_flipMath.isFlip())
			return new Point(m_flipMath.m_rectPage.left - m_flipMath.m_rectPage.width(), m_flipMath.m_rectPage.bottom);
		else  
			return new Point(m_flipMath.m_rectPage.right, m_flipMath.m_rectPage.bottom);
	}
	
	public Point getFlipPageBackPoint() {
		return new Point(m_flipMath.m_pointPageFlipCorner.getX(), m_flipMath.m_rectPage.top);
	}
	
	public float getBendRotation() {
		return 0;
	}
	
	public ShadowObject getEdgeShadowObject() {
		return null;
	}
}
