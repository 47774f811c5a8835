/*
 * Holds the fixed daily windows TimeReceiver works from, each with a start hour, an end hour that
 * is not part of the window and an interval in minutes. The scheduling code expects them in
 * ascending order within one day.
 */
package com.selvivel.game.receiver;

import java.util.ArrayList;
import java.util.List;

public class TimeReceiverMap
{
    public static class Time
    {
        public Time(int startHour, int endHour, int spaceMinute)
        {
            start = startHour;
            end = endHour;
            space = spaceMinute;
        }
        
        public int start;
        public int end;
        public int space;
    }
    
    public static List<Time> CONFIG = new ArrayList<Time>();
    
    static
    {
        // Noon to 14:00, then 20:00 to 23:00, both every 20 minutes.
        CONFIG.add(new Time(12, 14, 20));
        CONFIG.add(new Time(20, 23, 20));
    }
}
