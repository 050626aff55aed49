package com.projects.alshell.zikr.blurbehind;

// called on the UI thread once BlurBehind holds the blurred snapshot
public interface OnBlurCompleteListener {
    void onBlurComplete();
}
