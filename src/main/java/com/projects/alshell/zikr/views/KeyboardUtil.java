package com.projects.alshell.zikr.views;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, judged from how much of the window it covers.
 */
public class KeyboardUtil {

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    public static void addKeyboardToggleListener(Activity activity, final SoftKeyboardToggleListener listener) {
        final View contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean keyboardVisible;

            @Override
            public void onGlobalLayout() {
                Rect visibleFrame = new Rect();
                contentView.getWindowVisibleDisplayFrame(visibleFrame);
                int rootHeight = contentView.getRootView().getHeight();
                // More than 15% of the window hidden below the visible frame means the keyboard is up.
                boolean visible = rootHeight - visibleFrame.bottom > rootHeight * 0.15;
                if (visible != keyboardVisible) {
                    keyboardVisible = visible;
                    listener.onToggleSoftKeyboard(visible);
                }
            }
        });
    }
}
