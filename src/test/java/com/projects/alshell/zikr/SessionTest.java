package com.projects.alshell.zikr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class SessionTest extends AppTest {

    @Test
    public void launcherOpensCountingScreenWithSplashShowingAVirtue() {
        Utility.setToRemind(true, context());
        ZikrSessionActivity session = startApp();

        assertEquals("0", text(session, R.id.textViewCount));
        assertFalse(Utility.getToRemind(context()));
        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
    }
}
