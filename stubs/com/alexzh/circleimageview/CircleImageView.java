// Stand-in for the circleimageview library's view (not served): an ImageView whose taps toggle a selected state.
package com.alexzh.circleimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    private ItemSelectedListener itemSelectedListener;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemSelectedClickListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public boolean performClick() {
        setSelected(!isSelected());
        if (itemSelectedListener != null) {
            if (isSelected()) {
                itemSelectedListener.onSelected(this);
            } else {
                itemSelectedListener.onUnselected(this);
            }
        }
        return super.performClick();
    }
}
