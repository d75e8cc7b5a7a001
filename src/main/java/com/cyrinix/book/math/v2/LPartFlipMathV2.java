package com.cyrinix.book.math.v2;

import android.support.annotation.NonNull;

/**
 * Class responsible for {@link FlipMathV2} calculation in
 * the left part of {@link FlipMathV2} object.
 */
public abstract class LPartFlipMathV2 extends PartFlipMathV2 {

    /**
     * Constructor.
     * Creates new object of {@link PartFlipMathV2}.
     *
     * @param flipMath - The instance of flip math
     */
    protected LPartFlipMathV2(@NonNull FlipMathV2 flipMath) {
        super(flipMath);
    }

    @Override
    protected boolean isFlip(float x, float y) {
        // A flip happens when the finger moves back right of the last touch or ends within the
        // last tenth of the page width.
        return ((x >= this.m_flipMath.m_pointTouch.getX()) || x >= this.m_flipMath.m_rectPage.right - this
                .m_flipMath.m_rectPage.width() / 10.0f);
    }

    /**
     * Clamps x to the range [left, right + width] and shifts it so that left becomes 0. Example:
     * left 0, width 800, x 2000 gives 1600.
     */
    protected float normalizeX(float x) {
        float fMaxX = this.m_flipMath.m_rectPage.right + this.m_flipMath.m_rectPage.width();
        float fMinX = this.m_flipMath.m_rectPage.left;
        float fNormX = Math.min(fMaxX, Math.max(fMinX, x));
        fNormX = fNormX - this.m_flipMath.m_rectPage.left;

        return fNormX;
    }

}
