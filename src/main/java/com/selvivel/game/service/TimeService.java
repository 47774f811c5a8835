/*
 * Runs one step of a timed message chain each time its alarm fires. onHandleIntent reads the
 * count, next and timeSpace extras, picks a TimeReceiverMap.CONFIG entry from next, and fires
 * EVENT_TIME_SERVICE_ENTER with it. While runs remain, it asks NetService for messages in a window
 * that starts at the current minute, then re-arms itself through startNextService with the count
 * lowered by one. On the last run it hands off to TimeReceiver and arms the clear-message alarm.
 * Replies go to the static handler, which posts each message as a notification after a short
 * delay.
 */
package com.selvivel.game.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import co.zhiliao.anynet.NetHandler;
import co.zhiliao.anynet.NetResult;

import com.selvivel.game.base.Core;
import com.selvivel.game.dstatic.STATIC;
import com.selvivel.game.entity.Message;
import com.selvivel.game.entity.MessageList;
import com.selvivel.game.net.NetService;
import com.selvivel.game.notify.MainNotify;
import com.selvivel.game.receiver.ClearMessageReceiver;
import com.selvivel.game.receiver.TimeReceiver;
import com.selvivel.game.receiver.TimeReceiverMap;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 执行一次推送，并启动下一个闹钟
 */
public class TimeService extends IntentService {

    public static final String SERVICE_TIMER = "com.selvivel.game.service.Time";

    public static int REQUEST_CODE = 205;

    public static String COUNT = "count",NEXT = "next",TIME_SPANCE = "timeSpace";

    private static int ONE_MINUTES = 1000 * 60;

    /**
     * Packs the three extras that onHandleIntent reads back, under the SERVICE_TIMER action.
     */
    public static Intent getServiceIntent(Context context,int count,int space,int next) {
        Intent intent = new Intent(context,TimeService.class);
        intent.putExtra(COUNT, count);
        intent.putExtra(TIME_SPANCE,space);
        intent.putExtra(NEXT,next);
        intent.setAction(SERVICE_TIMER);
        return intent;
    }

    /**
     *
     * @param count 时间段数
     * @param space 间隔（分钟）
     * @param startSoon 是否立即启动
     */
    public static void startNextService(int count,int space,int next,boolean startSoon){
        Context context = Core.getInstance().getApplicationContext();
        AlarmManager am = (AlarmManager) Core.getInstance().getSystemService(Context.ALARM_SERVICE);

        // The component, action and request code are the same on every call, so
        // FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its extras, and am.set
        // replaces any alarm already set for it, leaving at most one pending run.
        PendingIntent pi = PendingIntent.getService(context,REQUEST_CODE,getServiceIntent(context,count,space,next),PendingIntent.FLAG_UPDATE_CURRENT);

        // With startSoon false and space 5, the alarm is set 5 * 60000 = 300000 ms ahead; the
        // product is computed in int, so it is exact only up to 35791 minutes.
        long delayTime = System.currentTimeMillis();
        if (!startSoon){
            delayTime+=ONE_MINUTES * space;
        }

        Log.e("","下个服务的事件间隔："+space+" 当前时间:"+delayTime);
        // An RTC alarm does not wake the device; a due run waits until the device is next awake,
        // unlike the RTC_WAKEUP clear alarm.
        am.set(AlarmManager.RTC,delayTime,pi);
    }

    public TimeService() {
        super("timeService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A missing count reads as 0, which the decrement below turns into -1, so the chain ends
        // after this one event.
        int count = intent.getIntExtra(COUNT,0);
        final int fnNext = intent.getIntExtra(NEXT,-1);

        TimeReceiverMap.Time time;
        List<TimeReceiverMap.Time> config = TimeReceiverMap.CONFIG;
        // next is a 1-based index: with 4 entries, next 2 gives index 1, while next 0, a missing
        // next (-1), and 4 or more all take the last entry.
        if (fnNext>0 && fnNext<config.size()){
            time = config.get(fnNext-1);
        }else{
            time = config.get(config.size()-1);
        }

        // Listeners get the chosen entry and the count before it is lowered.
        Core.getInstance().fireEvent(STATIC.EVENT_TIME_SERVICE_ENTER,time,count);

        // Count is the number of runs left, this one included: count 3 gives three runs, the first
        // two fetch and re-arm, and the third only hands off.
        count--;
        if (count<=0){
            Log.e("","所有任务已经完成");
            TimeReceiver.startNextReceiver(fnNext);
            startNextClearReceiver();
            stopSelf();
        } else{
            Log.e("","启动下一个闹钟");
            // The alarm gap comes from the timeSpace extra, while the fetch window below uses the
            // entry's own space.
            final int fnSpace = intent.getIntExtra(TIME_SPANCE, 0);
            final int fnCount = count;
            Log.e("", "进入了相应...");
            // Seconds are dropped: at 10:15:42 now becomes 10:15:00 and, with space 30, end
            // becomes 10:45:00; a window past midnight gives an end such as 00:10:00.
            Calendar calendar = Calendar.getInstance();
            int second = calendar.get(Calendar.SECOND);
            calendar.add(Calendar.SECOND, -second);
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            String now = format.format(calendar.getTime());
            calendar.add(Calendar.MINUTE, time.space);
            String end = format.format(calendar.getTime());
            // The next alarm is set right after the request, without waiting for the reply.
            NetService.getNewMessage(now, end, handler);

            startNextService(fnCount, fnSpace, fnNext, false);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public static NetHandler<MessageList> handler = new NetHandler<MessageList>() {

        @Override
        public void onSuccess(NetResult nr, MessageList list, Object extra) {
            if (list!=null && list.messages!=null && list.messages.size()>0){
                int index = 0;
                for(final Message m:list.messages){
                    index++;
                    // The delay is 10000 + index * 1000 ms with index counted from 1, so the first
                    // message shows after 11 s and the third after 13 s.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            MainNotify.message(m);
                        }
                    }, 10000 + (index * 1000));
                }
            }
        }

        @Override
        public void onFailure(NetResult nr, Object extra) {
            Log.e("","消息获取失败...");
        }

        @Override
        public void onFinish(Object tag) {
            super.onFinish(tag);
            reborn();
            clearCallback();
        }
    };

    /**
     * FLAG_CANCEL_CURRENT cancels the PendingIntent from any earlier call, so only the latest
     * call's alarm, set 20 minutes ahead, delivers the broadcast.
     */
    public static void startNextClearReceiver(){
        Context context = Core.getInstance();
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = ClearMessageReceiver.getIntent(context);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 20);
        am.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pi);
    }
}
