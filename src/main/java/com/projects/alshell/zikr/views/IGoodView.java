/*
 * Default constants: empty black text of size 36, duration 350, y delta from 0 to DISTANCE (60),
 * and alpha from 1.0 to 0.0.
 */
package com.projects.alshell.zikr.views;

import android.graphics.Color;

public interface IGoodView {
    String TEXT = "";
    int TEXT_COLOR = Color.BLACK;
    int TEXT_SIZE = 36;
    int DURATION = 350;
    int DISTANCE = 60;
    int TO_Y_DELTA = DISTANCE;
    float TO_ALPHA = 0.0f;
    int FROM_Y_DELTA = 0;
    float FROM_ALPHA = 1.0f;
}
