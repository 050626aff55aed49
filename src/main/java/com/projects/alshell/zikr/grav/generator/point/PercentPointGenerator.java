package com.projects.alshell.zikr.grav.generator.point;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.projects.alshell.zikr.R;

import java.util.Vector;

public class PercentPointGenerator implements PointGenerator {

    // store a group of percentage points
    private int[] percentPoints;

    public PercentPointGenerator() {
    }

    @Override
    public Vector<PointF> generatePoints(int width, int height) {
        // store output
        Vector<PointF> pointFVector = null;

        // check if any percentage points
        if (percentPoints != null && percentPoints.length > 0) {
            // map the points into viewable vectors
            pointFVector = mapToPoints(percentPoints, width, height);
        } else {
            // Always an empty vector, never null, when no points are configured.
            pointFVector = new Vector<>(0);
        }

        return pointFVector;
    }

    /**
     * Integer maths truncates before the float return: 1080 * 33 = 35640, and 35640 / 100 gives
     * 356.
     */
    private float getPercent(int percent, int maxHeight) {
        int sum = maxHeight * percent;
        return sum / 100;
    }

    @Override
    public void configure(AttributeSet attrs, Context context) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PercentPointGenerator,
                0, 0
        );

        // retrieve the resource id that points to the to a integer array resource
        int percentptsid = a.getResourceId(0, 0);

        // Id 0 means the attribute is absent, so percentPoints keeps its earlier value, null at
        // first.
        if (percentptsid != 0) {
            percentPoints = context.getResources().getIntArray(percentptsid);
        }

        a.recycle();
    }

    // map percentage points into actual screen points
    private Vector<PointF> mapToPoints(int[] percentPoints, int width, int height) {
        Vector<PointF> pointFVector = new Vector<>();

        // The array holds x, y percent pairs; an odd length reads past the end at i + 1.
        for (int i = 0; i < percentPoints.length; i += 2) {
            // tokenize the percentage
            int wid = percentPoints[i], hei = percentPoints[i + 1];

            float x = getPercent(wid, width);
            float y = getPercent(hei, height);

            pointFVector.add(new PointF(x, y));
        }

        return pointFVector;
    }

}
