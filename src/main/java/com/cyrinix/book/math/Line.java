/*
 * Straight line stored in slope-intercept form y = k·x + b, with vertical lines kept by their x
 * position instead. Lines are built from two points and support angles, solving for x or y,
 * intersections, and perpendicular or parallel lines through a point. Near-equal floats are
 * compared with MathUtils.isEqual, and NaN marks any value the line does not have.
 */
package com.cyrinix.book.math;

import com.cyrinix.book.util.MathUtils;

public class Line
{
    private float m_k;
    private float m_b;
    /**
     * x where the line meets y = 0 for a sloped line, the line's x position for a vertical one,
     * and NaN for a horizontal one.
     */
    private float m_vb;
    
    private boolean m_vertical; 
    /**
     * Blank line whose fields the perpendicular builder fills in directly.
     */
    private Line()
    {
        m_k        = 0;
        m_b        = 0;
        m_vb       = Float.NaN;
        m_vertical = false;
    }

    /**
     * Points (0,2) and (2,0) give k = -1, b = (2·2 − 0·0) / 2 = 2 and an x-intercept of (0·0 −
     * 2·2) / (0 − 2) = 2. Equal x values make the line vertical, with k and b set to NaN.
     */
    public Line(float x1, float y1, float x2, float y2)
    {
        if (!MathUtils.isEqual(x1, x2))
        {
        	float nHeight     = y2-y1;
        	float nWidth      = x2 - x1;   
            m_k               = nHeight / nWidth;
            m_b               = (x2 * y1 - x1 * y2) / (x2 - x1);
            if (!MathUtils.isEqual(y1, y2))
                m_vb = (x1 * y2 - x2 * y1) / (y2 - y1);
            else
            {
                m_vb       = Float.NaN;
                m_vertical = false;
            }
        }
        else
        {
            m_k        = Float.NaN;
            m_b        = Float.NaN;
            m_vb       = x1;
            m_vertical = true;
        }
    }

    public Line(Point p1, Point p2)
    {
        this(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    private Line(Line line)
    {
        m_k        = line.m_k;
        m_b        = line.m_b;
        m_vb       = line.m_vb;
        m_vertical = line.m_vertical;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof Line))
            return false;

        Line line = (Line) object;

        return MathUtils.isEqual(this.m_k, line.m_k)
            && MathUtils.isEqual(this.m_b, line.m_b)
            && MathUtils.isEqual(this.m_vb, line.m_vb)
            && this.m_vertical == line.m_vertical;
    }

    public float getAngle()
    {
        if (m_vertical)
            return 90.0f;
        
        // Degrees between -90 and 90; a slope of 1 gives 45.
        return (float)(Math.atan(m_k)*180 / Math.PI);
    }
    
    public float getIntersectionAngle(Line line)
    {
        float angle1 = getAngle();
        float angle2 = line.getAngle();
        // The raw difference is not folded into 0 to 90, so angles of 60 and -60 give 120.
        float angle  = Math.abs(angle1 - angle2);
        
        return angle;
    }

    public float getB()
    {
        return m_b;
    }

    public float getK()
    {
        return m_k;
    }

    public float getVB()
    {
        return m_vb;
    }

    public float getXbyY(float y)
    {
        if (m_vertical)
            return m_vb;
        
        // A horizontal line has no single x for a given y, so NaN is returned.
        if (m_k == 0)
            return  Float.NaN;
        
        // For k = 2 and b = 1, y = 5 gives x = 2.
        return (y - m_b) / m_k;
    }
    
    public float getYbyX(float x)
    {
        if (m_vertical)
            return  Float.NaN;
        
        return m_k * x + m_b;
    }

    public Point getIntersectionPoint(Line line)
    {
        float x, y;
        // Lines with equal slopes are parallel or identical and yield a point with NaN
        // coordinates.
        if (!MathUtils.isEqual(m_k, line.m_k))
        {
            if (this.m_vertical && !line.m_vertical)
            {
                x = m_vb;
                y = line.getYbyX(x);
            }
            else if (!this.m_vertical && line.m_vertical)
            {
                x = line.m_vb;
                y = this.getYbyX(x);
            }
            else
            {
                // Solves k1·x + b1 = k2·x + b2; y = x and y = -x + 2 meet at x = (0 − 2) / (-1 −
                // 1) = 1, y = 1.
                x = (this.m_b - line.m_b) / (line.m_k - this.m_k);
                y = this.getYbyX(x);
            }
        }
        else 
        {
            x = Float.NaN;
            y = Float.NaN;
        }
        
        return new Point(x, y);
    }

    public Line getPerpendicularLine(float x, float y)
    {
        // A vertical line gets a horizontal perpendicular and a horizontal line a vertical one,
        // each through (x, y).
        if (m_vertical)
            return new Line(x, y, x - 1, y);
        
        if (MathUtils.isEqual(m_k, 0f))
            return new Line(x, y, x, y - 1);
        
        Line line = new Line();
        
        // The slope becomes -1/k: for k = 2 through (1,1), k = -0.5, b = 1.5 and the x-intercept
        // is 3.
        line.m_k = -1/m_k;
        line.m_b = y - line.m_k * x;
        // The sloped line's x-intercept, where y is 0.
        line.m_vb = -line.m_b / line.m_k;
        
        return line;
    }

    public Line getPerpendicularLine(Point p)
    {
        return getPerpendicularLine(p.getX(), p.getY());
    }
    
    public Line getParallelLine(float x, float y)
    {
        // Works on a copy, so this line is left unchanged; a vertical copy only needs its new x
        // position.
        Line line = new Line(this);
        
        if (line.m_vertical)
        {
            line.m_vb = x;
            return line;
        }
        // Keeps the slope and moves the line so it passes through (x, y). The x-intercept moves
        // with it; a horizontal line keeps its NaN.
        line.m_b = y - line.m_k * x;
        if (!Float.isNaN(line.m_vb))
            line.m_vb = -line.m_b / line.m_k;
        
        return line;
    }

    public Line getParallelLine(Point p)
    {
        return getParallelLine(p.getX(), p.getY());
    }
}
