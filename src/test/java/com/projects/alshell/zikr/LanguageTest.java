/*
 * Selects the first option in the settings language picker and expects the restart toast. It then
 * starts the app again and expects the Special Zikrs label to read as the Arabic resource string,
 * which must differ from the English label read before.
 */
package com.projects.alshell.zikr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.res.Configuration;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class LanguageTest extends AppTest {

    @Test
    public void chosenLanguageShowsAfterRestart() {
        SettingsActivity settings = openSettings(startApp());
        String english = text(settings, R.id.settingsTextSpecialZikr);

        // The picker's first child holds the language options; option 0 must be Arabic for the
        // assertion below to pass.
        ViewGroup languages = (ViewGroup) ((ViewGroup) settings.findViewById(R.id.settingsPickerLanguage)).getChildAt(0);
        languages.getChildAt(0).performClick();
        assertEquals(settings.getString(R.string.settings_msg_restart_for_language), ShadowToast.getTextOfLatestToast());

        SettingsActivity restarted = openSettings(startApp());
        // The expected text is taken from the app's own Arabic resources through a copied
        // configuration, so no translation is written into the test.
        Configuration arabic = new Configuration(context().getResources().getConfiguration());
        arabic.setLocale(new Locale("ar"));
        String expected = context().createConfigurationContext(arabic).getString(R.string.title_special_zikrs);
        assertEquals(expected, text(restarted, R.id.settingsTextSpecialZikr));
        assertNotEquals(english, expected);
    }
}
