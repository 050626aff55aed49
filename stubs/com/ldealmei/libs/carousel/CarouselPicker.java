// Stand-in for the carousel library's picker (not served): a horizontal scrolling row of images, one per item.
package com.ldealmei.libs.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CarouselPicker extends HorizontalScrollView {

    private List<ItemPicker> items = new ArrayList<>();
    private ItemPicker selectedItem;
    private View.OnClickListener listener;

    public CarouselPicker(Context context) {
        super(context);
    }

    public CarouselPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarouselPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CarouselPicker addList(List<ItemPicker> items) {
        this.items = items;
        return this;
    }

    public void build(Context context) {
        removeAllViews();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (final ItemPicker item : items) {
            ImageView image = new ImageView(context);
            image.setImageResource(item.imgResID);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItem = item;
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            row.addView(image);
        }
        addView(row);
    }

    public void addListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public ItemPicker getSelectedItem() {
        // Until a tap the first item counts as selected
        if (selectedItem == null && !items.isEmpty()) {
            return items.get(0);
        }
        return selectedItem;
    }
}
