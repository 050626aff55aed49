/*
 * Asks the user to confirm resetting the current zikr count and returns the choice to the caller.
 * Both buttons finish the activity with result code 12 and a boolean RESULT_RESET extra. Only the
 * yes path also clears the stored zikr id and count. Night mode colours are applied after the
 * views are looked up.
 */
package com.projects.alshell.zikr;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import me.bemind.customfontlibrary.CustomFontButton;
import me.bemind.customfontlibrary.CustomFontTextView;

public class ResetActivity extends ZikrBaseActivity {

    private CustomFontTextView resetTextDescription;
    private ImageView resetImageIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        // setListeners must run first, because checkAndSwitchToNightMode uses the views it
        // assigns, which would otherwise still be null.
        setListeners();
        checkAndSwitchToNightMode();
    }

    @Override
    public void setListeners() {
        super.setListeners();
        resetImageIcon = (ImageView) findViewById(R.id.resetImageIcon);


        CustomFontButton noButton = (CustomFontButton) findViewById(R.id.buttonNoReset);
        CustomFontButton yesButton = (CustomFontButton) findViewById(R.id.buttonYesReset);
        resetTextDescription = (CustomFontTextView) findViewById(R.id.resetTextDescription);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setResult(12, new Intent().putExtra("RESULT_RESET", false));
                finish();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved state is cleared before returning, so when the caller reads
                // RESULT_RESET as true, the stored count is already zero.
                Utility.saveCurrentCountZikrId(Utility.NO_ZIKR_ID, ResetActivity.this);
                Utility.saveCurrentCount(0L, ResetActivity.this);
                setResult(12, new Intent().putExtra("RESULT_RESET", true));
                finish();
            }
        });
    }

    @Override
    public void checkAndSwitchToNightMode() {
        super.checkAndSwitchToNightMode();
        if (ZikrSessionActivity.IS_NIGHT_MODE_UI) {
            resetTextDescription.setTextColor(Color.WHITE);
            resetImageIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
