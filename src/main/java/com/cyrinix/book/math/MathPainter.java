/*
 * Draws debug geometry on a canvas with one shared Paint: each method resolves a color resource,
 * sets it on the paint and draws. enterPageView saves the canvas and scales it to 70 percent
 * before shifting it; exitPageView restores it, so the two must be called in pairs. Stroke width
 * 10 is set once, while the fill style and text size set by some methods stay on the paint for
 * later calls.
 */
package com.cyrinix.book.math;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.ColorRes;

public class MathPainter
{
    private Canvas  m_canvas;
    private Paint   m_paint;
    private Context m_context;
    
    public MathPainter(Context context, Canvas canvas)
    {
        m_context  = context;
        m_canvas   = canvas;
        m_paint    = new Paint();
        
        m_paint.setStrokeWidth(10);
    }
    
    public void setColor(int color)
    {
        m_paint.setColor(color);
    }

    public void enterPageView(Rect rectPage)
    {
        //translate canvas
        m_canvas.save();
        m_canvas.scale(0.7f, 0.7f);
        // The shift comes after the scale, so it is scaled too: on a 1000 px wide canvas the 250
        // unit move lands 175 px to the right.
        m_canvas.translate(m_canvas.getWidth() / 4, m_canvas.getHeight() / 4);
    }

    public void exitPageView()
    {
        m_canvas.restore();
    }

    public void drawRect(float left, float top, float right, float bottom, int nIdColor)
    {
        // drawLines reads four floats per segment, so the outline is four start-end pairs going
        // round the rectangle.
        float points[] =
        {
            left, top, right, top,
            right, top, right, bottom,
            right, bottom, left, bottom,
            left, bottom, left, top,
        };
        
       m_paint.setColor(m_context.getResources().getColor(nIdColor));
       m_canvas.drawLines(points, m_paint);
    }

    public void drawPoint(Point p, @ColorRes int nIdColor)
    {
        if (p == null)
            return;
        
        m_paint.setColor(m_context.getResources().getColor(nIdColor));
        m_canvas.drawCircle(p.getX(), p.getY(), 20, m_paint);        
    }

    public void drawLine(Line line, @ColorRes int nIdColor)
    {
        if (line == null)
            return;
        
        // The segment runs from one canvas width left of the origin to twice the width, so it
        // crosses the whole visible area; a vertical line gives NaN y values here.
        float x1 = -m_canvas.getWidth();
        float y1 = line.getYbyX(x1) ;

        float x2 = 2 * m_canvas.getWidth();
        float y2 = line.getYbyX(x2) ;

        m_paint.setColor(m_context.getResources().getColor(nIdColor));
        m_canvas.drawLine(x1, y1, x2, y2, m_paint);
    }

    public void drawCircle(Point p, float outerRadius, float innerRadius, @ColorRes int nIdColor1, int nIdColor2)
    {
        if (p == null)
            return;

        // The outer circle is painted first and the inner one on top of it; the second id is also
        // resolved as a color resource.
        m_paint.setColor(m_context.getResources().getColor(nIdColor1));
        m_canvas.drawCircle(p.getX(), p.getY(), outerRadius, m_paint);
        m_paint.setColor(m_context.getResources().getColor(nIdColor2));
        m_canvas.drawCircle(p.getX(), p.getY(), innerRadius, m_paint);
    }
    
    public void drawCross(Point p, float nWidth, @ColorRes int nIdColor)
    {
    	// Unlike the other drawing methods there is no null check, so p must not be null.
    	float nX = p.getX();
    	float nY = p.getY();
    	
        m_paint.setColor(m_context.getResources().getColor(nIdColor));
        // nWidth is the arm length on each side of the centre, so 30 gives a cross 60 px wide and
        // 60 px tall.
        m_canvas.drawLine(nX - nWidth, nY, nX + nWidth, nY, m_paint);
        m_canvas.drawLine(nX, nY - nWidth, nX, nY + nWidth, m_paint);
    }

    public void drawPath(Path path, @ColorRes int nIdColor)
    {
        if (path == null)
            return;

        // The fill style stays on the shared paint for every later drawing call.
        m_paint.setStyle(Paint.Style.FILL);

        m_paint.setColor(m_context.getResources().getColor(nIdColor));
        m_canvas.drawPath(path, m_paint);
    }
    
    public void drawText(float x, float y, String strBuffer, @ColorRes int nIdColor)
    {
        m_paint.setColor(m_context.getResources().getColor(nIdColor));
        // Text size is set on the shared paint on each call and stays for later text.
        m_paint.setTextSize(100);
        m_canvas.drawText(strBuffer, x, y, m_paint);
    }
}
