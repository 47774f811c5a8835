/*
 * Handles its own explicit broadcast, built by getIntent. It wipes every entry in Core's message
 * preferences, then cancels every notification this app has shown, including the download progress
 * one. commit writes synchronously, so the preferences are already empty before the notifications
 * go.
 */
package com.selvivel.game.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvivel.game.base.Core;

/**
 * 清除消息的广播
 * 
 */
public class ClearMessageReceiver extends BroadcastReceiver  
{
    static final String ACTION_NAME = "com.selvivel.game.receiver.ClearMessageReceiver";
    public static Intent getIntent(Context context)
    {
        Intent intent = new Intent(context, ClearMessageReceiver.class);
        intent.setAction(ACTION_NAME);
        return intent;
    }
    
    @Override  
    public void onReceive(Context context, Intent intent)  
    {
        Core.getInstance().messageSharedPerferences.edit().clear().commit();
        NotificationManager notifyManager =  
                (NotificationManager) Core.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.cancelAll();
    }
}
