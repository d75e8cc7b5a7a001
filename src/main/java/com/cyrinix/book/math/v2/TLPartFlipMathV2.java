/*
 * Overrides five geometry methods of LPartFlipMathV2 with empty bodies and seven getters with
 * fixed results. Each shadow getter and point getter returns null, and getBendRotation returns 0.
 * The FlipMathV2 given to the constructor goes straight to the parent; nothing in this class reads
 * or writes it, so a top-left flip computes no geometry of its own here.
 */
package com.cyrinix.book.math.v2;

import com.cyrinix.book.math.Point;
import com.cyrinix.book.util.ShadowObject;

public class TLPartFlipMathV2 extends LPartFlipMathV2
{
	public TLPartFlipMathV2(FlipMathV2 flipMath)
	{
		super(flipMath);
	}

	@Override
	protected void calculateFlipPoint()
	{

	}

	@Override
	protected void calculatePageFlipCornerPoint()
	{

	}

	@Override
	protected void calculatePagePoints()
	{

	}

	@Override
	protected void calculateBendPoints()
	{

	}

	@Override
	protected void createPaths()
	{

	}

	@Override
	protected ShadowObject getFlipPageBackShadowObject()
	{
		ShadowObject shadowObject = null;
		return shadowObject;
	}

	@Override
	protected ShadowObject getStillPageShadowObject()
	{
		ShadowObject shadowObject = null;
		return shadowObject;
	}

	@Override
	protected ShadowObject getSideEdgeShadowObject()
	{
		ShadowObject shadowObject = null;
		return shadowObject;
	}

	@Override
	protected ShadowObject getEdgeShadowObject()
	{
		ShadowObject shadowObject = null;
		return shadowObject;
	}

	@Override
	protected float getBendRotation()
	{
		float rotation = 0.0f;
		return rotation;
	}

	@Override
	protected Point getFlipPageBackPoint()
	{
		Point targetPoint = null;
		return targetPoint;
	}

	@Override
	protected Point getFlipEndPoint()
	{
		Point flipAimPoint = null;
		return flipAimPoint;
	}
}
