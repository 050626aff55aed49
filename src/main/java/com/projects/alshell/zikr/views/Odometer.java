/*
 * Keeps four digit views both as children of the row and in an array, in the same left-to-right
 * order. Each view's click handler stores its value only as the view's text. getFinalOdometerValue
 * reads those texts back in that same order.
 */
package com.projects.alshell.zikr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.projects.alshell.zikr.R;

/**
 * A row of four digits in the accent colour, which reads by day and by night. Tapping a digit adds
 * one to it, 9 wraps to 0.
 */
public class Odometer extends LinearLayout {

    private static final int DIGIT_COUNT = 4;

    private final TextView[] digits = new TextView[DIGIT_COUNT];

    public Odometer(Context context) {
        this(context, null);
    }

    public Odometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // 8 dp converted to pixels for the current screen density, for example 16 px at density 2,
        // applied on all four sides of each digit.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < DIGIT_COUNT; i++) {
            final TextView digit = new TextView(context);
            digit.setText("0");
            digit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            digit.setTextColor(getResources().getColor(R.color.colorAccent));
            digit.setGravity(Gravity.CENTER);
            digit.setPadding(padding, padding, padding, padding);
            digit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is only ever set by this class to a single digit, so parsing it
                    // cannot fail; for example 9 becomes (9 + 1) % 10 = 0.
                    int value = Integer.parseInt(digit.getText().toString());
                    digit.setText(String.valueOf((value + 1) % 10));
                }
            });
            digits[i] = digit;
            addView(digit);
        }
    }

    /**
     * The digits separated by single spaces, for example "0 0 3 3".
     */
    public String getFinalOdometerValue() {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < DIGIT_COUNT; i++) {
            // A space goes before every digit but the first, so four digits give seven characters
            // and no trailing space.
            if (i > 0) {
                value.append(' ');
            }
            value.append(digits[i].getText());
        }
        return value.toString();
    }
}
