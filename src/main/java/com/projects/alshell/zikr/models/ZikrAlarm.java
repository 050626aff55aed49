/*
 * Holds an alarm time as hour, minute and an AM flag. SECOND is never set and stays 0.
 */
package com.projects.alshell.zikr.models;

public class ZikrAlarm {

    public int HOUR_OF_DAY = 0;
    public int MINUTE = 0;
    public int SECOND = 0;
    public boolean AM = true;

    public ZikrAlarm(int hours, int minutes, boolean AM){
        HOUR_OF_DAY = hours;
        MINUTE = minutes;
        this.AM = AM;
    }
}
