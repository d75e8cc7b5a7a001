/*
 * Static drawing helpers that convert a dimension to pixels and draw centered loading text through
 * a PaintContext, which receives the computed position, color and size.
 */
package com.cyrinix.book.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

public class DrawUtil {

    private DrawUtil() {

    }

    /**
     * Uses the system display metrics, so with COMPLEX_UNIT_SP the result follows the system font
     * scale. The fraction is truncated.
     */
    public static int getPixels(int unit, float size) {
        return (int)TypedValue.applyDimension(unit, size,
                Resources.getSystem().getDisplayMetrics());
    }

    public static void drawLoadingText(PaintContext painter, int width, int height) {


        // yOffset lifts text above the vertical center. The second line's offset grows by 20 plus
        // the first line's size, so with 56 px text it is drawn at offset 176, above the first
        // line.
        int yOffset = 100;

        if(!"Latinoamericana".isEmpty()) {
            int firstLineTextSize = getPixels(TypedValue.COMPLEX_UNIT_SP, 28);
            drawLoadingText(painter, "Latinoamericana", firstLineTextSize, "#80FFFFFF", yOffset, width, height);
            yOffset = yOffset + 20 + firstLineTextSize;
        }

        int secondLineTextSize = getPixels(TypedValue.COMPLEX_UNIT_SP, 28);
        drawLoadingText(painter, "Biblia Católica", secondLineTextSize, "#80FFFFFF", yOffset, width, height);

    }

    public static void drawLoadingText(PaintContext painter, String text, int textSize, String textColor, int yOffset, int width, int height) {
        Paint paint = new Paint();
        paint.setLinearText(false);
        paint.setAntiAlias(true);
        paint.setSubpixelText(false);
        paint.setTypeface(Typeface.create(Typeface.SERIF, -1));
        paint.setTextSize(textSize);

        int color = Color.parseColor(textColor);

        int textH = (int) (paint.getTextSize() + 0.5f);
        int textW = (int) (paint.measureText(text) + 0.5f);

        // x centers the measured width, and y subtracts yOffset from the vertically centered
        // position.
        painter.drawText((width - textW)/2, (height - textH)/2 - yOffset, text, color, textSize);
    }
}
