/*
 * Sets the remind flag back to true when its broadcast arrives, so ReminderReceiver posts a
 * notification at its next alarm.
 */
package com.projects.alshell.zikr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReminderRefresherReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Utility.setToRemind(true, context);
        Log.d("ReminderRefreshReceiver", "onReceive: Reminder for the day has been reset. Reminder might trigger.");
    }
}
