/*
 * Produces particle positions in concentric rings around the view centre. It adds one point at the
 * centre, then eight points on each ring, with the radius growing by cellSize until it reaches the
 * larger of width and height. Each ring point is shifted by a random 0 to variance-1 pixels on
 * each axis. configure overrides cellSize and variance from styled attributes.
 */
package com.projects.alshell.zikr.grav.generator.point;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.projects.alshell.zikr.R;

import java.util.Random;
import java.util.Vector;

public class CircularPointGenerator implements PointGenerator {

    private static final int POINTS_PER_CIRCLE = 8;

    private final Random random = new Random();

    // distance between circles radii
    private int cellSize = 300;

    // variance in particle positions
    private int variance = 5;

    @Override
    public Vector<PointF> generatePoints(int width, int height) {
        Vector<PointF> points = new Vector<>();


        // Integer division drops the half pixel, so a view 1081 wide centres at x 540.
        PointF center = new PointF(width / 2, height / 2);

        // add center point
        points.add(new PointF(center.x, center.y));

        // largest radius possible
        int maxRadius = Math.max(width, height);

        // cellSize must be positive for this loop to end. With a 1080 by 1920 view and cellSize
        // 300, rings run from 300 to 1800, giving 1 + 6*8 = 49 points.
        for (int r = cellSize; r < maxRadius; r += cellSize) {
            // plot particles for each radius
            for (int i = 0; i < POINTS_PER_CIRCLE; i++) {
                // Angles step by PI/4, so i from 0 to 7 gives 0, 45, up to 315 degrees.
                double theta = i * (Math.PI / (POINTS_PER_CIRCLE / 2));

                int xLoc = (int) (center.x + (r * Math.cos(theta))) + random.nextInt(variance);
                int yLoc = (int) (center.y + (r * Math.sin(theta))) + random.nextInt(variance);

                points.add(new PointF(xLoc, yLoc));
            }
        }

        return points;
    }


    @Override
    public void configure(AttributeSet attrs, Context context) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CircularPointGenerator,
                0, 0
        );


        cellSize = a.getInteger(
                0,
                cellSize
        );

        variance = a.getInteger(
                1,
                variance
        );

        a.recycle();
    }
}
