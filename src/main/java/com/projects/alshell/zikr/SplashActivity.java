/*
 * Shows one randomly chosen virtue-of-zikr quote on a splash screen and closes itself when the
 * content is tapped or five seconds after setListeners runs, whichever comes first. The quote pool
 * depends on the UI language, with two extra strings only when it is English.
 */
package com.projects.alshell.zikr;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.TextViewCompat;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.bemind.customfontlibrary.CustomFontTextView;

public class SplashActivity extends ZikrBaseActivity{

    private CustomFontTextView virtuesOfZikr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setListeners();
        showVirtuesOfZikr();
    }

    @Override
    public void setListeners() {
        super.setListeners();

        virtuesOfZikr = findViewById(R.id.virtuesOfZikr);

        // Uniform auto-sizing scales the text to the view's bounds, so quotes of different lengths
        // all fit.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(virtuesOfZikr, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        findViewById(R.id.contentLayoutSplash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The 5000 ms timer starts when the listeners are set, so the splash lasts at most five
        // seconds.
        new Handler().postDelayed(new Runnable() { @Override public void run() {finish();} }, 5000);
    }

    /**
     * The list is built twice, but both builds use the same locale check, so an index chosen from
     * the first size fits the second; for English the pool has 9 quotes and nextInt yields 0 to 8,
     * otherwise 7 quotes and 0 to 6.
     */
    private void showVirtuesOfZikr() {
        /* pick a random index into the list of virtues */
        int random = new Random().nextInt(getVirtuesOfZikr().size());

        String myVirtue = getVirtuesOfZikr().get(random);
        virtuesOfZikr.setText(myVirtue);
    }

    /**
     * Builds a new list from string resources on each call; it is never empty, since seven quotes
     * are added for every language.
     */
    private List<String> getVirtuesOfZikr() {
        List<String> virtuesOfZikrContainer = new ArrayList<>();

        // Add english special quotes only for English Locale...
        if(Utility.getCurrentUILanguage(this).equals("en")) {
            virtuesOfZikrContainer.add(getString(R.string.virtues_of_zikr_1));
            virtuesOfZikrContainer.add(getString(R.string.virtues_of_zikr_2));
        }

        // Add default quotes for all languages
        virtuesOfZikrContainer.add(getString(R.string.virtues_of_zikr_3));
        virtuesOfZikrContainer.add(getString(R.string.virtues_of_zikr_4));
        virtuesOfZikrContainer.add(getString(R.string.virtues_of_zikr_5));
        virtuesOfZikrContainer.add(getString(R.string.virtues_of_zikr_6));
        virtuesOfZikrContainer.add(getString(R.string.virtues_of_zikr_7));
        virtuesOfZikrContainer.add(getString(R.string.virtues_of_zikr_8));
        virtuesOfZikrContainer.add(getString(R.string.virtues_of_zikr_9));

        return virtuesOfZikrContainer;
    }
}
