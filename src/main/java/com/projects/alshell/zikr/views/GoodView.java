package com.projects.alshell.zikr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * A text that rises and fades out over its place each time show() is called.
 */
public class GoodView extends TextView implements IGoodView {

    public GoodView(Context context) {
        this(context, null);
    }

    public GoodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TEXT);
        setTextColor(TEXT_COLOR);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
        setVisibility(INVISIBLE);
    }

    public void show(String text) {
        setText(text);
        setVisibility(VISIBLE);

        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(new TranslateAnimation(0, 0, FROM_Y_DELTA, -TO_Y_DELTA));
        animation.addAnimation(new AlphaAnimation(FROM_ALPHA, TO_ALPHA));
        animation.setDuration(DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }
}
