/*
 * Posts notifications through the system NotificationManager, using Core's instance as the
 * context. Message notifications go through buildNotify, whose notifyCode is the notification id,
 * so posting again with the same code replaces the earlier notification. Download progress is
 * built separately with a plain Notification: a text-only notification below API 11, otherwise a
 * custom progress-bar layout. It is always posted under one fixed id and cannot be dismissed by
 * the user. The two PendingIntent helpers create activity intents with FLAG_CANCEL_CURRENT.
 */
package com.selvivel.game.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.selvivel.game.R;
import com.selvivel.game.base.Core;
import com.selvivel.game.dstatic.STATIC;

@SuppressWarnings("deprecation")
public class Notify
{
    /**
     * With needTip true, DEFAULT_ALL turns on sound, vibration and lights; when false,
     * only-alert-once means re-posting the same notifyCode updates the shown notification without
     * alerting again. Auto-cancel removes the notification once it is tapped.
     */
    private static void buildNotify(int notifyCode, int iconId, String tickTitle, 
            String title, String content, PendingIntent padingIntent, boolean needTip)
    {
        NotificationManager notifyManager = 
                (NotificationManager) 
                    Core.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(Core.getInstance());
        builder.setSmallIcon(iconId);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setTicker(tickTitle);
        builder.setContentIntent(padingIntent);
        builder.setAutoCancel(true);
        if (needTip)
        {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        else
        {
            builder.setOnlyAlertOnce(true);
        }
        
        Notification notify = builder.build();
        notifyManager.notify(notifyCode, notify);
    }
    
    /**
     * 创建下载进度通知
     * @param iconId
     * @param tickerText
     * @param progress
     * @param maxProcess
     * @param currentProcess
     * @param pendingIntent
     */
    @SuppressLint("NewApi")
    public static void createDownLoadProgressNotify(
            int iconId, String tickerText, String progress, 
            int maxProcess, int currentProcess, PendingIntent pendingIntent)
    {
        Notification notification;
        
      //当系统版本低于11的时候，使用老版本的通知
        if (Build.VERSION.SDK_INT < 11)
        {
            //创建一个通知
            notification =  new Notification(iconId, tickerText, 
                    System.currentTimeMillis() - 1);
            
            String contentTitle = "正在下载";
            String contentText = "当前下载进度: " + progress;
            
            notification.setLatestEventInfo(Core.getInstance(), contentTitle, 
                    contentText, pendingIntent);
        }
        else
        {
            // This layout shows progress as a ready-made string, and the bar shows currentProcess
            // out of maxProcess as a determinate bar, e.g. 30 of 100 fills 30 percent; the fixed
            // title and text of the older path are not used here.
            notification = new Notification();
            notification.icon = iconId;
            //提示内容
            notification.tickerText = tickerText;
            notification.contentView = 
                    new RemoteViews(Core.getInstance().getPackageName(), R.layout.dd_notify_progress);
            notification.contentView.setTextViewText(R.id.notification_progress_text_view, progress);
            notification.contentView.setProgressBar(R.id.notification_process_bar, maxProcess, currentProcess, false);
            notification.contentIntent = pendingIntent;
        }
        

        // All download progress goes to the fixed id CODE_NOTIFY_DOWNLOAD, so each call updates one
        // notification in place.
        NotificationManager notifyManager = 
                (NotificationManager) 
                    Core.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        
        //加入手机通知栏中,只能进行以下删除操作,无法向左侧滑动删除
        notification.flags |= Notification.FLAG_NO_CLEAR;  
        // With both flags the user cannot swipe it away; it stays until that id is cancelled in
        // code.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        
        //通知栏显示
        notifyManager.notify(STATIC.CODE_NOTIFY_DOWNLOAD, notification);
        
    }
    
    /**
     * Uses the launcher icon and an intent with no target, with full alerts.
     */
    public static void simpleMessage(int notifyCode, String tickText, String title, String content)
    {
        buildNotify(notifyCode, R.drawable.ic_launcher, tickText, title, content, getEmptyPendingIntent(), true);
    }
    
    /**
     * 发送消息通知
     * @param notifyCode
     * @param iconId
     * @param tickText
     * @param title
     * @param content
     * @param intent
     * @param needTip
     */
    public static void message(int notifyCode, int iconId, String tickText, String title, String content,
            PendingIntent intent, boolean needTip)
    {
        buildNotify(notifyCode, iconId, tickText, title, content, intent, needTip);
    }
    
    /**
     * An empty Intent with request code 0; each call cancels the pending intent made by the
     * previous call.
     */
    public static PendingIntent getEmptyPendingIntent()
    {
        return PendingIntent.getActivity(Core.getInstance(), 0, 
                new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
    }
    
    /**
     * Under FLAG_CANCEL_CURRENT, a call whose requestCode and intent match an existing pending
     * intent cancels that one, so a notification still holding it can no longer fire it.
     */
    public static PendingIntent getPendingIntent(int requestCode, Intent intent)
    {
        return PendingIntent.getActivity(Core.getInstance(), requestCode, 
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
