/*
 * Shows a daily reminder notification and schedules the next one. When the alarm broadcast
 * arrives, onReceive holds a partial wake lock and checks the remind flag kept by Utility. If the
 * flag is set, it posts a notification and vibrates. In every case it then calls setDailyReminder,
 * which books the next broadcast back to this same receiver for a randomly chosen slot on the
 * following day.
 */
package com.projects.alshell.zikr;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.projects.alshell.zikr.models.ZikrAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;


public class ReminderReceiver extends BroadcastReceiver {
    public static final String TAG = "ReminderBroadCastRec";
    /**
     * Request code for the alarm's PendingIntent; reusing the same code in setDailyReminder lets
     * cancel find and replace the earlier alarm.
     */
    public static final int REQUEST_CODE_PENDING_INTENT_REMINDER_ALARM = 111;
    /**
     * Candidate reminder slots; setDailyReminder picks one at random each time it runs, so the
     * reminder time varies from day to day.
     */
    private ZikrAlarm[] alarmTimings = new ZikrAlarm[]{new ZikrAlarm(6, 0, true), new ZikrAlarm(1, 50, false), new ZikrAlarm(5, 20, false), new ZikrAlarm(6, 30, false), new ZikrAlarm(9, 0, false)};

    @Override
    public void onReceive(Context context, Intent intent) {
        // The partial wake lock keeps the CPU running while the notification is posted and the
        // next alarm is set, and it is released at the end of onReceive.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = null;
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
            wakeLock.acquire();
        }

            if (Utility.getToRemind(context)) {
                Log.d(TAG, "onReceive: It seems the user had to be reminded, sending notification.");
                sendNotification(context);
                Utility.vibrate(context,250L);
            } else {
                Log.d(TAG, "onReceive: User had opened the app for the day, no need to remind.");
            }
            // Rescheduled whether or not a notification was shown, so the chain of daily alarms
            // never breaks.
            setDailyReminder(context);



        if (powerManager != null && wakeLock != null) {
            wakeLock.release();
        }
    }

    private void sendNotification(Context context) {
        Intent intentOpenHome = new Intent(context, ZikrSessionActivity.class);
        PendingIntent pendingIntentHome = PendingIntent.getActivity(context, 112, intentOpenHome, PendingIntent.FLAG_UPDATE_CURRENT);

        // Applies the user's chosen UI language to the resources before the strings are loaded, so
        // the notification text matches the app language rather than the device default.
        Locale locale = new Locale(Utility.getCurrentUILanguage(context));
        Configuration config = context.getResources().getConfiguration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

        String reminderTitle = context.getResources().getString(R.string.reminder_title);
        String reminderMessage = context.getResources().getString(R.string.reminder_message) + "\uD83D\uDE0A";

          NotificationCompat.Builder notificationBuilderSpecific =
                new NotificationCompat.Builder(context)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setTicker(reminderTitle)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(reminderMessage))
                        .setPriority(Notification.PRIORITY_MAX)
                        .setOngoing(false)
                        .setUsesChronometer(false)
                        .setContentText(reminderMessage);

        notificationBuilderSpecific.setAutoCancel(true);
        notificationBuilderSpecific.setContentIntent(pendingIntentHome);
        NotificationManager notificationManagerSpecific = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilderSpecific.setSmallIcon(R.drawable.ic_zikr_notification);
        } else {
            notificationBuilderSpecific.setSmallIcon(R.mipmap.ic_launcher);
        }

        if (notificationManagerSpecific != null) {
            // The fixed id of 1 means a new reminder replaces any earlier one still showing
            // instead of stacking beside it.
            notificationManagerSpecific.notify(1, notificationBuilderSpecific.build());
        }
    }

    public void setDailyReminder(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntentAlarmReminder;

        Intent myIntent = new Intent(context, ReminderReceiver.class);
        pendingIntentAlarmReminder = PendingIntent.getBroadcast(context, REQUEST_CODE_PENDING_INTENT_REMINDER_ALARM, myIntent, 0);

        if (alarmManager != null) {
            // Clears any alarm already pending for this receiver, so the new time replaces it
            // rather than adding a second alarm.
            alarmManager.cancel(pendingIntentAlarmReminder);
        }

        ZikrAlarm currentZikrAlarm = alarmTimings[new Random().nextInt(alarmTimings.length)];

        Calendar calendar= Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, currentZikrAlarm.HOUR_OF_DAY);
        // The date moves forward one day before the time fields are set, so the alarm always lands
        // tomorrow even when the slot is still ahead today; for example, a run at 07:00 on the
        // 10th yields a time on the 11th.
        calendar.add(Calendar.DATE, 1); 
        calendar.set(Calendar.MINUTE, currentZikrAlarm.MINUTE);
        calendar.set(Calendar.SECOND, currentZikrAlarm.SECOND);
        // AM_PM is set last, so the slot's AM flag decides which half of the day the hour falls
        // in.
        calendar.set(Calendar.AM_PM,currentZikrAlarm.AM?Calendar.AM:Calendar.PM);
        Log.d(TAG, "setDailyReminder: Next Zikr reminder set to : " + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a").format(calendar.getTime()));

        if (alarmManager != null) {
            // A one-shot alarm; the daily repeat comes from onReceive calling this method again
            // each time it fires.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntentAlarmReminder);
        }


    }
}
