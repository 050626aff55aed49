package com.projects.alshell.zikr.grav.generator.point;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import java.util.Vector;

/**
 * Returns particle positions for an area of the given width and height.
 */
public interface PointGenerator {
    Vector<PointF> generatePoints(int width, int height);

    // method to extract config info required by point generator
    void configure(AttributeSet attrs, Context context);
}
