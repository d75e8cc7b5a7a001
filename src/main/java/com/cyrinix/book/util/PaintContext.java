/*
 * Carries a canvas, the page and text rectangles and two paints, and does the text drawing, bitmap
 * drawing and text measuring for page drawing. The text paint starts from the reading settings:
 * serif font, day or night color, font size and line space, with size and spacing scaled by screen
 * density. The copy constructor makes a footer-style context that shares the canvas and rectangles
 * but has its own paints at a scaled size and style. A context built with a null canvas serves
 * only for measuring.
 */
package com.cyrinix.book.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.cyrinix.book.LibraryApplication;
import com.cyrinix.book.SettingsManager;

public class PaintContext {
    /**
     * Package-visible so PageDrawer can draw shapes on it directly.
     */
    Canvas m_canvas;
    private Rect m_rectPage;
    private Rect m_rectText;
    private final Paint m_paintBack;
    private final Paint m_paintText;
    private int m_lineSpace = 0;


    public PaintContext(Canvas canvas, Rect rectPage, Rect rectText) {
        this(canvas, rectPage, rectText, -1.0f, Typeface.NORMAL, -1, 1.0f);
    }
    public PaintContext(Canvas canvas, Rect rectPage, Rect rectText, float xscale) {
        this(canvas, rectPage, rectText, -1.0f, Typeface.NORMAL, -1, xscale);
    }

    public PaintContext(Canvas canvas, Rect rectPage, Rect rectText, float textHeight, int style, int lineSpace) {
        this(canvas, rectPage, rectText, textHeight, style, lineSpace, 1.0f);
    }
    /**
     * The paints are copied, so size and style changes here leave the source context alone; the
     * canvas and rectangles are shared.
     */
    public PaintContext(PaintContext drawContext, float textScale, int style) {
        m_canvas = drawContext.m_canvas;
        m_paintBack = new Paint(drawContext.m_paintBack);
        m_paintText = new Paint(drawContext.m_paintText);
        m_rectPage = drawContext.m_rectPage;
        m_rectText = drawContext.m_rectText;
        m_lineSpace = drawContext.m_lineSpace;
        m_paintText.setTypeface(Typeface.create(Typeface.SERIF, style));
        m_paintText.setTextSize(m_paintText.getTextSize() * textScale);
    }

    public PaintContext(Canvas canvas, Rect rectPage, Rect rectText, float textHeight, int style, int lineSpace, float screenScale) {
        m_canvas = canvas;
        m_rectPage = rectPage;
        m_rectText = rectText;
        m_paintBack = new Paint();
        m_paintText = new Paint();
        m_paintText.setLinearText(false);
        m_paintText.setAntiAlias(true);
        m_paintText.setSubpixelText(false);
        m_paintText.setTypeface(Typeface.create(Typeface.SERIF, style));
        final SettingsManager sm = SettingsManager.getInstance();
        float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
        // A negative height means the settings font size times scaledDensity, so 18 at 2.0 gives
        // 36 pixels.
        if( textHeight < 0)
            textHeight = sm.getFontSize() * scaledDensity;

        // A negative line space means: take it from the settings
        if (lineSpace < 0)
            lineSpace = Math.round(scaledDensity * sm.getLineSpace());
        if (sm.isNight())
            m_paintText.setColor(sm.getFontColorNight());
        else
            m_paintText.setColor(sm.getFontColorDay());

        // A zero height leaves the paint's default size; screenScale multiplies the chosen size.
        if( textHeight > 0 )
            m_paintText.setTextSize(textHeight*screenScale);
        if(lineSpace >= 0)
            m_lineSpace = lineSpace;

    }

    /**
     * Paints the page background bitmap stretched over the page rectangle, or fills the rectangle
     * with the plain background paint when there is no bitmap.
     */
    public void clear() {
        Bitmap bitmap = LibraryApplication.getInstance().getPageBitmap();
        if (bitmap != null){
            Rect r = new Rect(0,0,bitmap.getWidth(), bitmap.getHeight());
            m_canvas.drawBitmap(bitmap,r, m_rectPage, m_paintBack);
        }else
            m_canvas.drawRect(m_rectPage, m_paintBack);
    }

    public void drawBitmap(Bitmap bitmap, Rect src, Rect dest) {
        m_canvas.drawBitmap(bitmap, src, dest, m_paintText);
    }

    public void drawText(int x, int y, char[] text) {
        m_canvas.drawText(text, 0, text.length, x, y, m_paintText);
    }

    /**
     * Sets the color and size on the shared text paint, so later draws from this context keep
     * them.
     */
    public void drawText(int x, int y, String text, int color, int textSize) {
        m_paintText.setColor(color);
        m_paintText.setTextSize(textSize);
        m_canvas.drawText(text, x, y, m_paintText);
    }

    /**
     * Each pass writes three dots over the last kept character and drops that character, and
     * offset+it characters are drawn; textA has two spare slots so the dots fit. For example,
     * "Chapter" becomes "Chapte...", then "Chapt...". If nothing fits, or the text is empty,
     * nothing is drawn.
     */
    public void drawTextOnLeft(int x, int y, int rightXLimit, String text) {
        final int spaceForDots = rightXLimit - x;

        char[] textA = new char[text.length()+2];
        System.arraycopy(text.toCharArray(), 0, textA, 0, text.length());
        char dots[] = {'.', '.', '.'};
        int it = text.length();
        int offset = 0;
        // Shorten the text and end it with dots until it fits
        while (it > 0 && getTextWidth(textA,0,offset + it) > spaceForDots ) {
            offset = dots.length;
            System.arraycopy(dots, 0, textA, it - 1, offset);
            --it;
        }
        if (it > 0)
            m_canvas.drawText(textA, 0, offset + it, x, y, m_paintText);
    }


    /**
     * x is the right edge, where the text ends.
     */
    public void drawTextOnRight(int x, int y, String text) {
        int textWidth = getTextWidth(text);
        m_canvas.drawText(text, 0, text.length(), x - textWidth, y, m_paintText);
    }

    public int getTextRectHeight() {
        return m_rectText.height();
    }

    public int getLineWidth() {
        return m_rectText.width();
    }

    /**
     * Line space is scaled by the rounded height over the exact size: size 32.4 gives height 32,
     * and line space 10 adds (int)(320/32.4+0.5) = 10, for 42 in total.
     */
    public int getLineHeight() {
        int lineHeight = getTextHeight();
        return lineHeight + (int)(m_lineSpace*lineHeight/m_paintText.getTextSize() + 0.5f);
    }

    public int getTextHeight() {
        return (int)(m_paintText.getTextSize() + 0.5f);
    }
    public int getTextWidth(String text) {
        return (int)(m_paintText.measureText(text) + 0.5f);
    }

    public int getTextWidth(char[] text, int offset, int count) {
        return (int)(m_paintText.measureText(text, offset, count) + 0.5f);
    }

}
