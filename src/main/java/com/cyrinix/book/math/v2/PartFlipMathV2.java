package com.cyrinix.book.math.v2;

import android.support.annotation.NonNull;

import com.cyrinix.book.math.Point;
import com.cyrinix.book.util.ShadowObject;

/**
 * Base class responsible for {@link FlipMathV2} calculation.
 */
public abstract class PartFlipMathV2 {

    /**
     * The length of the shadows on the edges
     */
    protected static final float BORDER_SHADOW_LEN = 25.0f; // px
    /**
     * Values that the subclasses shown here do not read.
     */
    protected static final int SHADOW_WIDTH_PERCENT = 20;

    protected static final double BORDER_SHADOW_FINAL = 1.414; // ~ Math.sqrt(2)

    protected FlipMathV2 m_flipMath;

    /**
     * Constructor.
     * Creates new object of {@link PartFlipMathV2}.
     *
     * @param flipMath - The instance of flip math
     */
    protected PartFlipMathV2(@NonNull FlipMathV2 flipMath) {
        this.m_flipMath = flipMath;
    }

    /**
     * Checks if the page is to be flipped for specified point (x, y)
     *
     * @param x the specified x of point to check
     * @param y the specified y of point to check
     *
     * @return true - if flip is required, false otherwise
     */
    protected abstract boolean isFlip(float x, float y);

    /**
     * Calculates next page flip from specified point feedback. The result is set to {@link FlipMath#m_pointFlip}.
     */
    protected abstract void calculateFlipPoint();

    /**
     * Calculates the flipping page corner. The result is set to {@link FlipMathV2#m_pointPageFlipCorner}
     */
    protected abstract void calculatePageFlipCornerPoint();

    /**
     * Calculates the page points. Used to create the path of the page and put the bitmap.
     */
    protected abstract void calculatePagePoints();

    /**
     * Calculates the curve points. Used to create the path of the curve,
     * and draw the shadow at the curve
     */
    protected abstract void calculateBendPoints();

    /**
     * Creates the still page and flip page paths
     */
    protected abstract void createPaths();

    /**
     * Gets the flipping page back shadow path, drawable and other binding property.
     *
     * @return {@link ShadowObject}
     */
    protected abstract ShadowObject getFlipPageBackShadowObject();

    /**
     * Gets the still page shadow part of path, drawable and other binding property.
     *
     * @return {@link ShadowObject}
     */
    protected abstract ShadowObject getStillPageShadowObject();

    /**
     * Gets the edge shadow part of path, drawable and other binding property.
     *
     * @return {@link ShadowObject}
     */
    protected abstract ShadowObject getEdgeShadowObject();

    /**
     * Gets the side edge shadow shadow part of path, drawable and other binding property
     *
     * @return {@link ShadowObject}
     */
    protected abstract ShadowObject getSideEdgeShadowObject();

    /**
     * Gets the page flipping end flipping point
     *
     * @return {@link Point} with end flip x,y coordinates
     */
    protected abstract Point getFlipEndPoint();

    /**
     * Gets the flipping page back point
     *
     * @return {@link Point} with flip page back x,y coordinates
     */
    protected abstract Point getFlipPageBackPoint();

    /**
     * Gets the rotation of the bend page part
     *
     * @return the rotation angle in degrees
     */
    protected abstract float getBendRotation();

    /**
     * Call this method with y axis to normalize it in Y: [top; bottom] => [ 0; bottom - top]
     *
     * @param y the y (y=[top; bottom])
     *
     * @return Y normalized: Y = [ 0; bottom - top]
     */
    protected float normalizeY(float y) {
        // The clamp keeps y inside the page before shifting, so values outside the page map to 0
        // or the height.
        float fMaxY = this.m_flipMath.m_rectPage.bottom;
        float fMinY = this.m_flipMath.m_rectPage.top;
        float fY = Math.min(fMaxY, Math.max(fMinY, y));
        fY = fY - this.m_flipMath.m_rectPage.top;
        return fY;
    }

}
