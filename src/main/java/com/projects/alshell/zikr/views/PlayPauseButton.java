/*
 * Draws a filled play or pause shape with one Paint and a reused Path, choosing the shape from the
 * played flag. A click flips the flag, asks for a redraw through startAnimation, and then tells
 * the optional listener the new state. setPlayed changes the flag without either step, so the
 * shape changes only at the next draw.
 */
package com.projects.alshell.zikr.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Shows a play triangle while not played and two pause bars while played. A tap toggles the state.
 */
public class PlayPauseButton extends View {

    public interface OnControlStatusChangeListener {
        void onStatusChange(View view, boolean state);
    }

    /**
     * Size asked for when the parent leaves the choice open; onMeasure converts it to pixels.
     */
    private static final int DEFAULT_SIZE_DP = 48;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean played;
    private OnControlStatusChangeListener listener;

    public PlayPauseButton(Context context) {
        this(context, null);
    }

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the listener is called, so the listener receives the state
                // that the coming redraw shows.
                played = !played;
                startAnimation();
                if (listener != null) {
                    listener.onStatusChange(PlayPauseButton.this, played);
                }
            }
        });
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    /**
     * Redraws the button so it shows the current state.
     */
    public void startAnimation() {
        invalidate();
    }

    public void setOnControlStatusChangeListener(OnControlStatusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 48 dp in pixels, for example 96 at density 2. resolveSize keeps this unless the spec is
        // exact or caps it lower, so an at-most spec of 80 gives 80.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DP, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shapes fill only the area inside the padding; for example, a 96 px view with 8 px
        // padding on each side draws within an 80 by 80 area starting at (8, 8).
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();

        if (played) {
            // Two bars, each a third of the width, with a third between them.
            float bar = width / 3f;
            // For a content width of 90, the bar is 30, so the bars span 0 to 30 and 60 to 90 from
            // the left edge.
            canvas.drawRect(left, top, left + bar, top + height, paint);
            canvas.drawRect(left + 2 * bar, top, left + width, top + height, paint);
        } else {
            // The path is a field reused on every draw, so it is cleared first; without the reset,
            // a new triangle would be added to the old outline.
            path.reset();
            path.moveTo(left, top);
            // The tip of the triangle sits on the right edge, half way down; the other two corners
            // are the top left and bottom left.
            path.lineTo(left + width, top + height / 2f);
            path.lineTo(left, top + height);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
