package com.projects.alshell.zikr.grav.generator.paint;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Supplies a Paint; configure receives the layout attributes it needs.
 */
public interface PaintGenerator {
    Paint generate();

    // method to extract config info required by paint generator
    void configure(AttributeSet attrs, Context context);
}
