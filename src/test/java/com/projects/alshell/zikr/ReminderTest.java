/*
 * Tests the daily reminder with Robolectric's shadow alarm, notification and vibrator services. A
 * date-change broadcast after the app was closed sets the remind flag. The alarm then posts a
 * notification that opens the counting screen, vibrates for 250 ms and arms the next alarm. If the
 * app was opened that day, the alarm only re-arms. The last test calls setDailyReminder again and
 * again to collect every time of day it picks.
 */
package com.projects.alshell.zikr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReminderTest extends AppTest {

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    private static Vibrator vibrator() {
        return (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /** The reminder's alarm goes off: the system sends its broadcast. */
    private static void alarmGoesOff() {
        // Exactly one alarm must be armed at any moment. Firing it and then idling lets its
        // broadcast be handled.
        List<ShadowAlarmManager.ScheduledAlarm> armed = alarms().getScheduledAlarms();
        assertEquals(1, armed.size());
        alarms().fireAlarm(armed.get(0));
        idle();
    }

    @Test
    public void onANewDayTheAlarmRemindsWithANotificationThatOpensTheCountingScreen() throws Exception {
        // The app is started and closed first, because starting it clears the remind flag. The
        // date change must then set the flag again.
        startApp().finish();
        context().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        idle();
        assertTrue(Utility.getToRemind(context()));

        alarmGoesOff();
        assertEquals(1, notifications().size());
        Notification reminder = notifications().get(0);
        assertEquals(context().getString(R.string.app_name),
                reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(shadowOf(vibrator()).isVibrating());
        assertEquals(250, shadowOf(vibrator()).getMilliseconds());
        // Firing the alarm leaves exactly one alarm armed, so the next day's alarm takes the place
        // of the one that fired.
        assertEquals(1, alarms().getScheduledAlarms().size());

        reminder.contentIntent.send();
        // The activity the notification starts is recorded on the application's shadow, not on any
        // activity.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZikrSessionActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void afterTheAppWasOpenedTodayTheAlarmOnlyArmsTheNextOne() {
        // Starting the app clears the remind flag, so the alarm that fires afterwards posts
        // nothing and does not vibrate.
        startApp();
        alarmGoesOff();
        assertTrue(notifications().isEmpty());
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void nextAlarmIsTomorrowAtOneOfTheListedTimes() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
        Set<String> times = new HashSet<>();
        // The chosen time changes between calls, so the loop stops once five distinct times are
        // seen, or after 200 calls. Each call must leave a single RTC_WAKEUP alarm, and only its
        // date part is compared with tomorrow.
        for (int i = 0; i < 200 && times.size() < 5; i++) {
            new ReminderReceiver().setDailyReminder(context());
            List<ShadowAlarmManager.ScheduledAlarm> armed = alarms().getScheduledAlarms();
            assertEquals(1, armed.size());
            assertEquals(AlarmManager.RTC_WAKEUP, armed.get(0).type);
            assertEquals(day.format(tomorrow.getTime()), day.format(armed.get(0).triggerAtTime));
            times.add(time.format(armed.get(0).triggerAtTime));
        }
        // Set equality also fails if any time outside the five listed ever appears.
        assertEquals(new HashSet<>(Arrays.asList("06:00:00", "13:50:00", "17:20:00", "18:30:00", "21:00:00")), times);
    }
}
