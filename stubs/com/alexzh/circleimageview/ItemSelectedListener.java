// Stand-in for the circleimageview library's selection listener (not served).
package com.alexzh.circleimageview;

import android.view.View;

public interface ItemSelectedListener {
    void onSelected(View v);

    void onUnselected(View v);
}
