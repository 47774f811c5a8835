/*
 * Runs a daily chain of alarms over the windows in TimeReceiverMap.CONFIG. When an alarm fires,
 * onReceive rounds the clock up to the next minute and looks for the window containing that hour.
 * If one is found, it starts TimeService with the number of intervals left in the window, the
 * interval and the index the alarm carried; if none is found, it books the next window instead.
 * The startNextReceiver methods work out the delay to a window's start, and
 * startNextReceiverAtTime arms one wake-up alarm carrying the index in the NEXT extra.
 */
package com.selvivel.game.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selvivel.game.base.Core;
import com.selvivel.game.dstatic.STATIC;
import com.selvivel.game.receiver.TimeReceiverMap.Time;
import com.selvivel.game.service.TimeService;

import java.util.Calendar;

public class TimeReceiver extends BroadcastReceiver
{
    /**
     * 请求码，广播的请求码如果不同的话,那么用同样的目的去设置广播的时候就会出现问题.因为会被认为是不同的广播
     */
    public static final int REQUEST_CODE = 303;
    public static final String RECEIVER_TIMER = "com.selvivel.game.receiver.Time";
    /**
     * Extra key for the window index passed from one alarm to the next; a missing extra reads as
     * -1.
     */
    public static final String NEXT = "next";
    
    public boolean debug = false;
    public int debugTime = 1;
    
    @Override
    public void onReceive(final Context context, Intent intent)
    {
        Calendar calendar = Calendar.getInstance();
        // Adding 60 minus the seconds moves forward to the next minute boundary even at zero
        // seconds, e.g. 12:34:00 becomes 12:35:00.
        int second = calendar.get(Calendar.SECOND);
        //使更新的分钟与系统分钟一致
        calendar.add(Calendar.SECOND, 60 - second);
        //现在的时间，小时
        final int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        //范围时间
        Time range = null;
        for (Time time : TimeReceiverMap.CONFIG)
        {
            // The end hour is not part of the window, as in startNextReceiver: at 14:30 with end
            // 14 the next window is scheduled instead.
            if (nowHour >= time.start && nowHour < time.end)
            {
                range = time;
                break;
            }
        }
        
        //有任务的时间
        if (range != null)
        {
            int space = range.space;
            //任务默认结束的时间，相对于当前
            double endHour = range.end;
            double residueHour = endHour - nowHour;
            //现在的时间，分钟
            final int nowMinute = calendar.get(Calendar.MINUTE);
            double residueMinute = residueHour * 60 - nowMinute;
            // Worked case: at a rounded 12:35 in the 12-14 window with space 20, the minutes left
            // are 2 * 60 - 35 = 85 and ceil(85 / 20) = 5 intervals.
            int timeCount = (int) Math.ceil(residueMinute / space);
            
            // debug swaps the interval only after timeCount is computed, so the count still
            // follows the configured interval.
            if (debug)
            {
                space = debugTime;
            }
            
            
            Log.e("", "闹钟任务开始执行, 数目:" + timeCount + " 间隔:" + space);
            final int next = intent.getIntExtra(NEXT, -1);
            //发起一个timeCount*space分钟的服务
            TimeService.startNextService(timeCount, space, next, true);
            
            Core.getInstance().fireEvent(STATIC.EVENT_TIME_RECEIVER_STARTSERVICE);
        }
        else
        {
            //不执行方式，下次执行
            startNextReceiver();
            Log.e("", "闹钟任务没有执行，正在等待下一次执行");
        }
    }

    /**
     * A negative index, as read when no extra was present, falls back to the search in
     * startNextReceiver(); an index at or past the end of CONFIG wraps to 0.
     */
    public static void startNextReceiver(int next)
    {
        Calendar calendar;
        long scheduleTime;
        if (next < 0)
        {
            startNextReceiver();
            return;
        }
        else
        {
            int size = TimeReceiverMap.CONFIG.size();
            if (next >= size)
                next = 0;
            
            calendar = Calendar.getInstance();
            //使更新的分钟与系统分钟一致
            calendar.add(Calendar.SECOND, 60 - calendar.get(Calendar.SECOND));
            
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            
            int targetHour = 0;
            int targetMinute = 0;
            
            Time time = TimeReceiverMap.CONFIG.get(next);
            //现在的时间早于设定的时间
            if (hour < time.start)
            {
                // Start minus hour minus one, plus 60 minus the minutes, lands exactly on the
                // window start: 10:40 with start 12 gives 1 hour 20 minutes, so 12:00; 11:00 gives
                // 0 hours 60 minutes.
                targetHour = time.start - hour - 1;
                targetMinute = 60 - minute;
            }
            else if (hour < time.end)
            {
                //现在的时间在设定时间的范围内
                targetHour = 0;
                targetMinute = 0;
            }
            else //现在时间晚于设定时间的范围
            {
                // Past this window, the target is the following window's start or, for the last
                // window, the first window's start on the next day: 23:10 with first start 12
                // gives 12 hours 50 minutes.
                if (next >= size - 1)
                {
                    //是最后一个配置的时间
                    Time minTime = TimeReceiverMap.CONFIG.get(0);
                    targetHour = minTime.start + 24 - hour - 1;
                    targetMinute = 60 - minute;
                }
                else
                {
                    Time nextTime = TimeReceiverMap.CONFIG.get(next + 1);
                    targetHour = nextTime.start - hour - 1;
                    targetMinute = 60 - minute;
                }
            }
            
            // The stored index is one past the window just used; after the last window it equals
            // the list size, and the wrap check turns it back to 0 on the next call.
            next = next + 1;
            Log.e("", "下次任务的H:" + targetHour + " M:" + targetMinute + " T:" + (next - 1));
                
            scheduleTime = getNextCalendarTime(calendar, 
                    targetHour, 
                    targetMinute, 
                    0);
            
            //设置下次时间
            startNextReceiverAtTime(scheduleTime, next);
        }
    }
    
    
    /**
     * 开启下次的广播
     */
    public static void startNextReceiver()
    {
        Calendar calendar = Calendar.getInstance();
        //使更新的分钟与系统分钟一致
        calendar.add(Calendar.SECOND, 60 - calendar.get(Calendar.SECOND));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        
        // Reads CONFIG by position, so it needs at least one window and the windows ordered by
        // start hour.
        Time maxTime = TimeReceiverMap.CONFIG.get(TimeReceiverMap.CONFIG.size() - 1);
        Time minTime = TimeReceiverMap.CONFIG.get(0);
        
        //最大时间，比如最大时间是20，如果现在是20点01，则时间不满足
        if (hour < maxTime.end)
        {
            //i代表下次任务在配置中的序号
            int i = 0;
            for (Time time : TimeReceiverMap.CONFIG)
            {
                // i is counted before the checks, so the stored index is the matched window's
                // position plus one.
                i = i + 1;
                //在时间小的地方
                if (hour <= time.start)
                {
                    // Between windows, e.g. 15:25 against the window starting at 20, this gives 4
                    // hours 35 minutes: an alarm at 20:00 with index 2.
                    int targetHour = time.start - hour - 1;
                    int targetMinute = 60 - minute;
                    //进行计时
                    Log.e("", "3下次任务的H:" + targetHour + " M:" + targetMinute);
                    long scheduleTime = getNextCalendarTime(calendar, 
                            targetHour, 
                            targetMinute, 
                            0);
                    //设置下次时间
                    startNextReceiverAtTime(scheduleTime, i);
                    break;
                }
                else if (hour < time.end)
                {
                    //在中间的地方，立刻启动服务
                    Log.e("", "4下次任务的H:0 M:0");
                    // The alarm is due at once, so onReceive runs right away and finds this
                    // window.
                    startNextReceiverAtTime(System.currentTimeMillis(), i);
                    break;
                }
            }
        }
        else
        {
            //在大于最大时间点的地方
            int targetHour = minTime.start + 24 - hour - 1;
            int targetMinute = 60 - minute;
            Log.e("", "2下次任务的H:" + targetHour + " M:" + targetMinute);
            // From the last window's end hour onwards, e.g. 23:45 with first start 12, the delay
            // is 12 hours 15 minutes: 12:00 the next day, with index 0.
            long scheduleTime = getNextCalendarTime(calendar,
                    targetHour, 
                    targetMinute, 
                    0);
            
            //设置下次时间
            startNextReceiverAtTime(scheduleTime, 0);
        }
    }
    

    private static long getNextCalendarTime(Calendar nowCalendar, int hour, int minute, int second)
    {
        // Cloning leaves the caller's calendar unchanged, and add carries overflow into larger
        // fields, so 60 minutes or a time past midnight rolls into the next hour or day.
        Calendar calendar = (Calendar) nowCalendar.clone();
        //增加小时
        calendar.add(Calendar.HOUR_OF_DAY, hour);
        //增加分钟
        calendar.add(Calendar.MINUTE, minute);
        //增加秒
        calendar.add(Calendar.SECOND, second);
        
        return calendar.getTimeInMillis();
    }
    
    
    
    /**
     * 开启下次的广播
     * @param time
     * @param taskIndex
     */
    public static void startNextReceiverAtTime(long time, int taskIndex)
    {
        Context context = Core.getInstance();
        AlarmManager alarMgr = 
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        Intent intent = new Intent(context, TimeReceiver.class);
        intent.setAction(RECEIVER_TIMER);
        intent.putExtra(NEXT, taskIndex);
        
        // The same component, action and REQUEST_CODE make every call match the same
        // PendingIntent, since extras are not compared. FLAG_CANCEL_CURRENT and set therefore
        // replace any earlier alarm, leaving one alarm pending at a time.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                                        context, 
                                        REQUEST_CODE, 
                                        intent,
                                        PendingIntent.FLAG_CANCEL_CURRENT);
        alarMgr.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }
}
