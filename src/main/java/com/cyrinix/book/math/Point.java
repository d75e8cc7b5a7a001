/*
 * Mutable 2D float point used for page coordinates; the copy constructor duplicates coordinates,
 * the step methods shift a coordinate in place, and equality compares both coordinates through
 * MathUtils.isEqual.
 */
package com.cyrinix.book.math;

import com.cyrinix.book.util.MathUtils;

public class Point {

	/**
	 * Both coordinates are NaN; the instance is static and mutable, so every reference shares it.
	 */
	public static Point NaP = new Point(Float.NaN, Float.NaN);

	private float m_x;
	private float m_y;

	public Point(float x, float y) {
		m_x = x;
		m_y = y;
	}

	public Point(Point point) {
		this(point.m_x, point.m_y);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Point) {
			Point point = (Point) obj;
			return MathUtils.isEqual(m_x, point.m_x)
					&& MathUtils.isEqual(m_y, point.m_y);
		}
		return false;
	}

	@Override
	public String toString() {
		return String.format("X = %f  Y = %f", m_x, m_y);
	}

	public float getX() {
		return m_x;
	}

	public void setX(float value) {
		m_x = value;
	}

	public void stepX(float step) {
		m_x += step;
	}

	public float getY() {
		return m_y;
	}

	public void setY(float value) {
		m_y = value;
	}

	public void stepY(float step) {
		m_y += step;
	}
}
