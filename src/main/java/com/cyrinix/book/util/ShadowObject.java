/*
 * Groups a shadow's angle, bounds, gradient drawable, path and rotation point as public fields,
 * with no behavior of its own.
 */
package com.cyrinix.book.util;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.cyrinix.book.math.Point;

public class ShadowObject {
    public float angle = 0;
    public Rect bounds = null;
    public GradientDrawable drawable = null;
    public Path path = null;
    public Point rotatePoint = null;
}
