package com.projects.alshell.zikr;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.projects.alshell.zikr.blurbehind.BlurBehind;

import java.util.Locale;

/**
 * Base of every screen: applies the saved UI language and the blurred snapshot of the screen that
 * opened it, darkens that in night mode and lightens it by day, and hands results back as a
 * BackStackStrategy.
 */
public class ZikrBaseActivity extends AppCompatActivity {

    private static final int NIGHT_MODE_COLOR = 0xE6101010;
    // lightens the blurred screen behind, so texts read over it by day as on a light background
    private static final int DAY_MODE_COLOR = 0xB3FAFAFA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the subclass sets its layout, so the layout is inflated in the saved language.
        Configuration config = getResources().getConfiguration();
        config.locale = new Locale(Utility.getCurrentUILanguage(this));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        BlurBehind.getInstance().setBackground(this);
    }

    public void setListeners() {
        Utility.hideSystemUI(this);
    }

    /**
     * Subclasses call this first, then tint their own icons and texts white in night mode.
     */
    public void checkAndSwitchToNightMode() {
        findViewById(android.R.id.content).setBackgroundColor(
                ZikrSessionActivity.IS_NIGHT_MODE_UI ? NIGHT_MODE_COLOR : DAY_MODE_COLOR);
    }

    protected void finish(BackStackStrategy backStackStrategy) {
        setResult(15, new Intent().putExtra("RESULT_TO_BACKSTACK_STRATEGY", backStackStrategy));
        finish();
    }
}
