/*
 * Robolectric tests that drive the settings screen opened from the counting screen and check what
 * its taps store and show: the feedback mode and interface language read back through Utility, the
 * latest toast, and the resource ids behind drawables. The language and bead pickers are reached
 * by child position inside each picker's first child, so the tests depend on the order of those
 * items.
 */
package com.projects.alshell.zikr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class SettingsTest extends AppTest {

    /** Registers what raw/zikr_feedback holds and collects the players made from then on. */
    static List<ShadowMediaPlayer> feedbackSoundPlayers() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer built after this call has its shadow added to the list, so
        // feedbackSoundPlayers must run before anything plays the sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Gives the raw feedback sound a 100 ms length and no preparation delay under its resource
        // URI, so a player made for it has media to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context().getPackageName()
                + "/" + R.raw.zikr_feedback), new ShadowMediaPlayer.MediaInfo(100, 0));
        return players;
    }

    @Test
    public void settingsSaveFeedbackLanguageAndBeadAndExitClosesTheApp() {
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        ActivityController<ZikrSessionActivity> app =
                Robolectric.buildActivity(ZikrSessionActivity.class, launcher).setup();
        ZikrSessionActivity session = app.get();
        // Only the registration matters here, so the sound-on click below has media to play; the
        // returned list is not used.
        feedbackSoundPlayers();
        SettingsActivity settings = openSettings(session);
        // Leaves the session stopped while settings is in front; restart().resume() below brings
        // it back before its bead is checked.
        app.pause().stop();

        // With no mode saved, one click lands on sound on, so given the 2 → 0 → 1 → 2 cycle
        // checked in the next test, a fresh install is expected to start at mode 0, vibration.
        click(settings, R.id.settingsZikrFeedbackMode);
        assertEquals(settings.getString(R.string.settings_feedback_mode_sound_on), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_sound_mode_on, icon(settings));
        // Item 5 is "fr" in the picker order that the language test lists.
        language(settings, 5).performClick();
        assertEquals("fr", Utility.getCurrentUILanguage(context()));
        assertEquals(settings.getString(R.string.settings_msg_restart_for_language), ShadowToast.getTextOfLatestToast());
        // The bead picker's first child is the row of bead images; child 2 is the third bead,
        // which the session must then show as tasbeeh_bead_3.
        ViewGroup beads = (ViewGroup) ((ViewGroup) settings.findViewById(R.id.tasbeehBeadsPicker)).getChildAt(0);
        beads.getChildAt(2).performClick();
        click(settings, R.id.backButtonSettings);
        returnResult(settings, session);
        app.restart().resume();
        // Going back from settings must leave the session open, unlike the exit image used at the
        // end.
        assertFalse(session.isFinishing());
        assertEquals(R.drawable.tasbeeh_bead_3,
                shadowOf(((ImageView) session.findViewById(R.id.zikrBead)).getDrawable()).getCreatedFromResId());

        click(session, R.id.settingsButton);
        settings = opened(session);
        assertTrue(bold(language(settings, 5)));
        assertEquals(R.drawable.ic_sound_mode_on, icon(settings));
        click(settings, R.id.settingsImageExit);
        returnResult(settings, session);
        assertTrue(session.isFinishing());
    }

    @Test
    public void feedbackModeCyclesVibrationSoundSilentWithItsToastAndIcon() {
        // Starting at mode 2, sound off, lets the three clicks walk the whole cycle and end where
        // they began.
        Utility.setZikrFeedbackMode(2, context());
        List<ShadowMediaPlayer> players = feedbackSoundPlayers();
        Vibrator vibrator = (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
        SettingsActivity settings = openSettings(startApp());
        assertEquals(R.drawable.ic_sound_mode_off, icon(settings));

        settings.findViewById(R.id.settingsZikrFeedbackMode).performClick();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(150, shadowOf(vibrator).getMilliseconds());
        assertFeedback(settings, 0, R.string.settings_feedback_mode_vibration, R.drawable.ic_vibration_mode);

        settings.findViewById(R.id.settingsZikrFeedbackMode).performClick();
        // Sound-on feedback plays through a MediaPlayer, so this waits until the first player
        // created since feedbackSoundPlayers has started.
        waitFor(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertFeedback(settings, 1, R.string.settings_feedback_mode_sound_on, R.drawable.ic_sound_mode_on);

        click(settings, R.id.settingsZikrFeedbackMode);
        assertFeedback(settings, 2, R.string.settings_feedback_mode_sound_off, R.drawable.ic_sound_mode_off);
    }

    private static void assertFeedback(SettingsActivity settings, int mode, int toast, int icon) {
        assertEquals(mode, Utility.getZikrFeedbackMode(context()));
        assertEquals(settings.getString(toast), ShadowToast.getTextOfLatestToast());
        assertEquals(icon, icon(settings));
    }

    @Test
    public void languagePickerSavesEachItemsCodeAndOpensOnTheSavedOne() {
        // Index i of this array is the code that tapping picker item i must save.
        String[] codes = {"ar", "hi", "ur", "en", "es", "fr"};
        ZikrSessionActivity session = startApp();
        SettingsActivity settings = openSettings(session);
        for (int i = 0; i < codes.length; i++) {
            language(settings, i).performClick();
            assertEquals(codes[i], Utility.getCurrentUILanguage(context()));
            // Leaving and reopening builds a new settings screen, whose picker must mark the saved
            // language by itself.
            click(settings, R.id.backButtonSettings);
            click(session, R.id.settingsButton);
            settings = opened(session);
            for (int j = 0; j < codes.length; j++) {
                // Only the item just chosen is bold; for i = 2, "ur" is saved and only item 2 is
                // bold.
                assertEquals(i == j, bold(language(settings, j)));
            }
        }
    }

    @Test
    public void introTourRunsOnEachVisitUntilItHasBeenFinishedOnce() {
        ZikrSessionActivity session = startApp();
        SettingsActivity settings = openSettings(session);
        assertNotNull(tourStep(settings));
        click(settings, R.id.backButtonSettings);

        click(session, R.id.settingsButton);
        settings = opened(session);
        int steps = 0;
        // The cap of 20 makes a tour that never ends fail at the count check below instead of
        // looping forever.
        for (TapTargetView step = tourStep(settings); step != null && steps < 20; step = tourStep(settings)) {
            step.performClick(); // a tap beside the target moves on, as the tour continues on cancel
            steps++;
        }
        assertEquals(9, steps);
        assertEquals("That was great learning with you \uD83D\uDE0A", ShadowToast.getTextOfLatestToast());
        click(settings, R.id.backButtonSettings);

        click(session, R.id.settingsButton);
        assertNull(tourStep(opened(session)));
    }

    private static TapTargetView tourStep(SettingsActivity settings) {
        idle();
        ViewGroup decor = (ViewGroup) settings.getWindow().getDecorView();
        // Only the decor view's direct children are searched, where the tap target view covers the
        // window; the first one found is returned, or null when no step shows.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                return (TapTargetView) decor.getChildAt(i);
            }
        }
        return null;
    }

    private static TextView language(SettingsActivity settings, int index) {
        ViewGroup picker = settings.findViewById(R.id.settingsPickerLanguage);
        return (TextView) ((ViewGroup) picker.getChildAt(0)).getChildAt(index);
    }

    private static boolean bold(TextView item) {
        // A null typeface counts as not bold, and only a style of exactly BOLD passes, so
        // BOLD_ITALIC would read as false.
        return item.getTypeface() != null && item.getTypeface().getStyle() == Typeface.BOLD;
    }

    private static int icon(SettingsActivity settings) {
        return shadowOf(((ImageView) settings.findViewById(R.id.settingsZikrFeedbackMode)).getDrawable())
                .getCreatedFromResId();
    }
}
