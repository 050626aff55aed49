package com.projects.alshell.zikr.blurbehind;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Blurs a snapshot of one screen so the next screen can use it as its window background.
 */
public class BlurBehind {

    private static final int SCALE_FACTOR = 8;
    private static final int BLUR_RADIUS = 4;

    private static BlurBehind instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    // snapshot of the last execute, dropped once set as a background
    private Bitmap blurred;

    public static BlurBehind getInstance() {
        if (instance == null) {
            instance = new BlurBehind();
        }
        return instance;
    }

    public void execute(Activity activity, final OnBlurCompleteListener listener) {
        View decorView = activity.getWindow().getDecorView();
        int width = decorView.getWidth();
        int height = decorView.getHeight();

        // a bitmap can't be 0 wide or high; the listener still runs, with no snapshot kept
        if (width > 0 && height > 0) {
            Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            decorView.draw(new Canvas(snapshot));

            // blurring the scaled-down copy is cheaper and widens the blur once it is stretched back
            Bitmap small = Bitmap.createScaledBitmap(snapshot,
                    Math.max(1, width / SCALE_FACTOR), Math.max(1, height / SCALE_FACTOR), true);
            int w = small.getWidth();
            int h = small.getHeight();
            int[] pixels = new int[w * h];
            small.getPixels(pixels, 0, w, 0, 0, w, h);

            pixels = boxBlur(boxBlur(pixels, w, h, true), w, h, false);
            blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBlurComplete();
            }
        });
    }

    public void setBackground(Activity activity) {
        if (blurred != null) {
            activity.getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(), blurred));
            blurred = null;
        }
    }

    // one pass of a box blur along rows or columns, edges clamped
    private static int[] boxBlur(int[] in, int w, int h, boolean horizontal) {
        int[] out = new int[in.length];
        int count = 2 * BLUR_RADIUS + 1;

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -BLUR_RADIUS; k <= BLUR_RADIUS; k++) {
                    int color = horizontal
                            ? in[y * w + Math.min(w - 1, Math.max(0, x + k))]
                            : in[Math.min(h - 1, Math.max(0, y + k)) * w + x];
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                }
                out[y * w + x] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
        return out;
    }
}
