package com.projects.alshell.zikr.grav;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.projects.alshell.zikr.R;
import com.projects.alshell.zikr.grav.generator.paint.PaintGenerator;
import com.projects.alshell.zikr.grav.generator.paint.SingleColorGenerator;
import com.projects.alshell.zikr.grav.generator.point.PointGenerator;
import com.projects.alshell.zikr.grav.generator.point.RegularPointGenerator;
import com.projects.alshell.zikr.grav.util.ClassUtil;

import java.util.Vector;

// draws a ball at each point of the configured point generator
public class GravView extends View {

    private final PointGenerator pointGenerator;
    private final PaintGenerator paintGenerator;
    private final float ballSize;

    // empty until the first onSizeChanged
    private Vector<PointF> points = new Vector<>();
    private Paint paint;

    public GravView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.GravView,
                0, 0
        );

        String pointGeneratorName = a.getString(R.styleable.GravView_gravPointGenerator);
        String paintGeneratorName = a.getString(R.styleable.GravView_gravPaintGenerator);
        ballSize = a.getDimension(R.styleable.GravView_gravBallSize,
                3 * context.getResources().getDisplayMetrics().density);

        a.recycle();

        if (pointGeneratorName == null) {
            pointGeneratorName = RegularPointGenerator.class.getName();
        }
        if (paintGeneratorName == null) {
            paintGeneratorName = SingleColorGenerator.class.getName();
        }

        pointGenerator = ClassUtil.getClassByName(pointGeneratorName, PointGenerator.class);
        paintGenerator = ClassUtil.getClassByName(paintGeneratorName, PaintGenerator.class);

        pointGenerator.configure(attrs, context);
        paintGenerator.configure(attrs, context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        points = pointGenerator.generatePoints(w, h);
        paint = paintGenerator.generate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (PointF point : points) {
            canvas.drawCircle(point.x, point.y, ballSize, paint);
        }
    }
}
