/*
 * Lays particle positions on a grid that starts at the top-left corner and steps cellSize pixels
 * both ways. It adds a random offset of 0 to variance-1 to each coordinate, and configure
 * overrides both values from styled attributes.
 */
package com.projects.alshell.zikr.grav.generator.point;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.projects.alshell.zikr.R;

import java.util.Random;
import java.util.Vector;

public class RegularPointGenerator implements PointGenerator {

    private final Random random = new Random();

    // distance between grid cells
    // variance in particle positions
    private int cellSize = 300, variance = 5;

    @Override
    public Vector<PointF> generatePoints(int width, int height) {
        Vector<PointF> points = new Vector<>();

        // iterate across both dimensions
        for (int yLoc = 0; yLoc < height; yLoc += cellSize) {
            for (int xLoc = 0; xLoc < width; xLoc += cellSize) {
                // define variance of particle position
                int x = xLoc + random.nextInt(variance);
                int y = yLoc + random.nextInt(variance);

                // insert particle
                points.add(new PointF(x, y));
            }
        }

        return points;
    }

    @Override
    public void configure(AttributeSet attrs, Context context) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.RegularPointGenerator,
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
