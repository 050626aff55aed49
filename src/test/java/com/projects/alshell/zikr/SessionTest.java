/*
 * Tests the counting screen ZikrSessionActivity and the screens it opens: the splash with one of
 * nine virtue texts, the reset question, settings and night mode. It also checks the tap feedback
 * of vibration, sound or nothing, chosen by the saved mode, and which values are kept between
 * starts. These are the count, the chosen zikr and its target. Each test starts the app through
 * AppTest and walks screens in order with opened and returnResult, so a screen's result reaches
 * the one that opened it.
 */
package com.projects.alshell.zikr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.projects.alshell.zikr.models.ZikrContainer;
import com.projects.alshell.zikr.views.GoodView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class SessionTest extends AppTest {

    @Test
    public void launcherOpensCountingScreenWithSplashShowingAVirtue() {
        // The flag is set beforehand, so the test can show that starting the app clears it and
        // arms an alarm.
        Utility.setToRemind(true, context());
        ZikrSessionActivity session = startApp();

        assertEquals("0", text(session, R.id.textViewCount));
        assertFalse(Utility.getToRemind(context()));
        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // Starting the counting screen also opens the splash. Its text must be one of the nine
        // virtue strings, and a tap on its content closes it.
        SplashActivity splash = opened(session);
        List<String> virtues = Arrays.asList(R.string.virtues_of_zikr_1, R.string.virtues_of_zikr_2,
                R.string.virtues_of_zikr_3, R.string.virtues_of_zikr_4, R.string.virtues_of_zikr_5,
                R.string.virtues_of_zikr_6, R.string.virtues_of_zikr_7, R.string.virtues_of_zikr_8,
                R.string.virtues_of_zikr_9).stream().map(splash::getString).collect(Collectors.toList());
        assertTrue(virtues.contains(text(splash, R.id.virtuesOfZikr)));
        click(splash, R.id.contentLayoutSplash);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashClosesByItselfAfterFiveSeconds() {
        SplashActivity splash = opened(startApp());
        // At 4900 ms the splash is still open; 100 ms more, 5000 ms in all, closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aTapCountsOneWithItsFeedbackAndTheCountComesBackOnTheNextStart() {
        ZikrSessionActivity session = startApp();
        SettingsActivity settings = openSettings(session);
        click(settings, R.id.specialZikrsActivation);
        SpecialZikrActivity special = opened(settings);
        RecyclerView list = special.findViewById(R.id.recylerViewSpecialZikr);
        // Loads the second special zikr. Its result goes back from the special list to settings
        // and then to the counting screen.
        list.getChildAt(1).findViewById(R.id.rowLoadZikrButton).performClick();
        returnResult(special, settings);
        returnResult(settings, session);

        GoodView plusOne = session.findViewById(R.id.goodView);
        Vibrator vibrator = (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
        // Each tap on the bead vibrates and shows "+1". Idling lets the animation finish, after
        // which the "+1" is invisible again. The default vibration lasts 40 ms.
        for (int i = 0; i < 3; i++) {
            session.findViewById(R.id.zikrBead).performClick();
            assertTrue(shadowOf(vibrator).isVibrating());
            assertEquals(View.VISIBLE, plusOne.getVisibility());
            assertEquals("+1", plusOne.getText().toString());
            idle(); // the "+1" rises and fades out
            assertEquals(View.INVISIBLE, plusOne.getVisibility());
        }
        assertEquals("3", text(session, R.id.textViewCount));
        assertEquals(40, shadowOf(vibrator).getMilliseconds());

        // After a finish and a fresh start, the count, the loaded zikr's text and its target of 10
        // are all still there.
        session.finish();
        ZikrSessionActivity again = startApp();
        assertEquals("3", text(again, R.id.textViewCount));
        assertEquals("Allahumma salli wa sallim 'ala Nabiyyina Muhammadin", text(again, R.id.textViewZikrSession));
        assertEquals("Count : 10", text(again, R.id.textViewTargetCount));
    }

    @Test
    public void resetAsksAndOnlyYesClearsTheCount() {
        ZikrSessionActivity session = startApp();
        // Takes the splash off the screens opened at start, so the next opened(session) returns
        // the reset screen.
        opened(session); // the splash
        click(session, R.id.zikrBead);
        click(session, R.id.zikrBead);

        click(session, R.id.resetButton);
        ResetActivity reset = opened(session);
        click(reset, R.id.buttonNoReset);
        returnResult(reset, session);
        assertEquals("2", text(session, R.id.textViewCount));

        click(session, R.id.resetButton);
        reset = opened(session);
        // Leaving with back, like No, must leave the count of 2 unchanged.
        reset.onBackPressed(); // leaves without an answer
        returnResult(reset, session);
        assertEquals("2", text(session, R.id.textViewCount));

        click(session, R.id.resetButton);
        reset = opened(session);
        click(reset, R.id.buttonYesReset);
        returnResult(reset, session);
        assertEquals("0", text(session, R.id.textViewCount));
        // Yes clears both the saved count and the saved zikr id, which becomes NO_ZIKR_ID.
        assertEquals(0, Utility.getCurrentCount(context()));
        assertEquals(Utility.NO_ZIKR_ID, Utility.getCurrentCountZikrId(context()));
    }

    @Test
    public void feedbackFollowsTheSavedMode() {
        // Mode 1 must play the zikr_feedback sound and not vibrate. Mode 2 below must do neither.
        Utility.setZikrFeedbackMode(1, context());
        List<ShadowMediaPlayer> players = SettingsTest.feedbackSoundPlayers();
        Vibrator vibrator = (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);

        ZikrSessionActivity session = startApp();
        session.findViewById(R.id.zikrBead).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(R.raw.zikr_feedback, players.get(0).getSourceResId());
        assertFalse(shadowOf(vibrator).isVibrating());
        session.finish();

        Utility.setZikrFeedbackMode(2, context());
        // The player list is emptied before the second start, so the isEmpty check sees only
        // players made by that session.
        players.clear();
        session = startApp();
        session.findViewById(R.id.zikrBead).performClick();
        assertTrue(players.isEmpty());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void anAudioZikrShowsItsDescriptionAndATargetOf9999OrMoreShowsInfinity() {
        // The count of 9999 must show as infinity. The audio zikr has no recite text, so its
        // description is shown instead.
        ZikrContainer audio = new ZikrContainer(9999, "", "A recorded tasbeeh");
        audio.setAudioZikr(true);
        DatabaseManager.getInstance(context()).addZikr(audio);
        // The id is read back from the database because it is assigned on insert; saving it makes
        // this the zikr the counting screen loads.
        Utility.saveCurrentCountZikrId(DatabaseManager.getInstance(context()).fetchAllZikrs().get(0).getId(), context());
        ZikrSessionActivity session = startApp();
        assertEquals("A recorded tasbeeh", text(session, R.id.textViewZikrSession));
        assertEquals("Count : \u221e", text(session, R.id.textViewTargetCount));
    }

    @Test
    public void nightModeRecoloursTheScreensAndTogglesBack() {
        ZikrSessionActivity session = startApp();
        opened(session); // the splash
        click(session, R.id.nightModeButton);
        // Night mode sets a dark translucent background and white text. The reset and settings
        // screens opened afterwards follow it too. A second press on the counting screen gives the
        // light background and black text again.
        assertEquals(0xE6101010, background(session));
        assertEquals(Color.WHITE, ((TextView) session.findViewById(R.id.textViewCount)).getCurrentTextColor());
        click(session, R.id.resetButton);
        ResetActivity reset = opened(session);
        assertEquals(0xE6101010, background(reset));
        assertEquals(Color.WHITE, ((TextView) reset.findViewById(R.id.resetTextDescription)).getCurrentTextColor());
        reset.onBackPressed();
        click(session, R.id.settingsButton);
        SettingsActivity settings = opened(session);
        assertEquals(0xE6101010, background(settings));
        assertEquals(Color.WHITE, ((TextView) settings.findViewById(R.id.settingsTextLoadZikr)).getCurrentTextColor());

        click(session, R.id.nightModeButton);
        assertEquals(0xB3FAFAFA, background(session));
        assertEquals(Color.BLACK, ((TextView) session.findViewById(R.id.textViewCount)).getCurrentTextColor());
    }

    /**
     * Reads the background colour of the screen's content root. The cast requires the background
     * to be a plain ColorDrawable.
     */
    private static int background(Activity screen) {
        return ((ColorDrawable) screen.findViewById(android.R.id.content).getBackground()).getColor();
    }
}
