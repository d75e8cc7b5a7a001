/*
 * Shared base for right-side parts. It decides whether a point completes the flip, builds two
 * fixed full-height rectangles as the still and flip paths, and clamps x to a range that runs from
 * one page width left of the page to its right edge.
 */
package com.cyrinix.book.math.v2;

import android.graphics.Path;
import android.support.annotation.NonNull;

/**
 * Class responsible for {@link FlipMathV2} calculation in
 * the right part of {@link FlipMathV2} object.
 */
public abstract class RPartFlipMathV2 extends PartFlipMathV2 {

    /**
     * Constructor.
     * Creates new object of {@link PartFlipMathV2}.
     *
     * @param flipMath - The instance of flip math
     */
    protected RPartFlipMathV2(@NonNull FlipMathV2 flipMath) {
        super(flipMath);
    }

    @Override
    protected boolean isFlip(float x, float y) {
        // True when x is at or left of the stored touch x, or lies in the leftmost tenth of the
        // page: left 0 and width 1000 give x < 100.
        return ((x <= this.m_flipMath.m_pointTouch.getX()) || x < this.m_flipMath.m_rectPage.left + this.m_flipMath.m_rectPage.width() / 10.0f);
    }

    @Override
    protected void createPaths() {
        // Still page
        this.m_flipMath.m_stillPath = new Path();
        // Still page: the page rectangle itself. Neither path depends on the touch.
        this.m_flipMath.m_stillPath.moveTo(this.m_flipMath.m_rectPage.right, this.m_flipMath.m_rectPage.bottom);
        this.m_flipMath.m_stillPath.lineTo(this.m_flipMath.m_rectPage.right, this.m_flipMath.m_rectPage.top);
        this.m_flipMath.m_stillPath.lineTo(this.m_flipMath.m_rectPage.left, this.m_flipMath.m_rectPage.top);
        this.m_flipMath.m_stillPath.lineTo(this.m_flipMath.m_rectPage.left, this.m_flipMath.m_rectPage.bottom);
        this.m_flipMath.m_stillPath.close();

        // Flip page
        this.m_flipMath.m_flipPath = new Path();
        // Flip page: from the right edge to one page width left of the page's left edge, so it
        // covers the page and the area beside it.
        this.m_flipMath.m_flipPath.moveTo(this.m_flipMath.m_rectPage.right, this.m_flipMath.m_rectPage.bottom);
        this.m_flipMath.m_flipPath.lineTo(this.m_flipMath.m_rectPage.right, this.m_flipMath.m_rectPage.top);
        this.m_flipMath.m_flipPath.lineTo(this.m_flipMath.m_rectPage.left - this.m_flipMath.m_rectPage.width(), this
                .m_flipMath.m_rectPage.top);
        this.m_flipMath.m_flipPath.lineTo(this.m_flipMath.m_rectPage.left - this.m_flipMath.m_rectPage.width(), this
                .m_flipMath.m_rectPage.bottom);
        this.m_flipMath.m_flipPath.close();
    }

    protected float normalizeX(float x) {
        // Clamps to [left - width, right], then shifts by left: with left 100 and width 1000, x =
        // -2000 becomes -1000 and x = 1500 becomes 1000, so results lie in [-width, width].
        float fMaxX = this.m_flipMath.m_rectPage.right;
        float fMinX = this.m_flipMath.m_rectPage.left - this.m_flipMath.m_rectPage.width();
        float fNormX = Math.min(fMaxX, Math.max(fMinX, x));
        fNormX = fNormX - this.m_flipMath.m_rectPage.left;

        return fNormX;
    }

}
