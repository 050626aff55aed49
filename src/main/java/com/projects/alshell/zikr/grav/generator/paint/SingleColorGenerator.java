package com.projects.alshell.zikr.grav.generator.paint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.projects.alshell.zikr.R;

// paints every particle in one colour
public class SingleColorGenerator implements PaintGenerator {

    private int color = Color.LTGRAY;

    @Override
    public Paint generate() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    @Override
    public void configure(AttributeSet attrs, Context context) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SingleColorGenerator,
                0, 0
        );

        // Index 0 is gravColor, the only entry of R.styleable.SingleColorGenerator.
        color = a.getColor(0, color);

        a.recycle();
    }
}
