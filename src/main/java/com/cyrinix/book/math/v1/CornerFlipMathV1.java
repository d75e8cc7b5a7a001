/*
 * Base for per-corner flip strategies: a subclass receives the shared FlipMathV1 and implements
 * each geometry step for its corner, writing the results into that object.
 */
package com.cyrinix.book.math.v1;

import android.support.annotation.NonNull;

import com.cyrinix.book.math.Point;
import com.cyrinix.book.util.ShadowObject;

public abstract class CornerFlipMathV1 {
    /**
     * Percent of the page's right coordinate used as the back shadow's width.
     */
    protected static final int SHADOW_WIDTH_PERCENT = 20;
    protected FlipMathV1 m_flipMath;
    /**
     * One-unit margin used for movement tests and for keeping the fold corner off the page edges.
     */
    protected static final int SHIFT_THRESHOLD = 1;
    /**
     * Distance from the page's left edge within which a touch counts as a flip.
     */
    protected static final int FLIP_BORDER_LEN = 50;

    protected CornerFlipMathV1(@NonNull FlipMathV1 flipMath) {
        this.m_flipMath = flipMath;
    }

    protected abstract boolean isFlip(float x, float y);

    protected abstract void calculatePageFlipCornerPoint();

    protected abstract void calculatePagePoints();

    protected abstract void calculateBendPoints();

    protected abstract void createPaths();

    protected abstract ShadowObject getFlipPageBackShadowObject();

    protected abstract ShadowObject getStillPageShadowObject();

    protected abstract float getBendRotation();

    protected abstract Point getFlipEndPoint();
}
