/*
 * Handles its own explicit broadcast, built by getIntent, and sets the NEED_UPDATE flag to true in
 * Core's shared preferences. commit writes synchronously, and this receiver never sets the flag
 * back to false.
 */
package com.selvivel.game.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvivel.game.base.Core;
import com.selvivel.game.dstatic.STATIC;

/**
 * 标记需要更新的广播
 * 
 */
public class ClearUpdateShareReceiver extends BroadcastReceiver  
{
    static final String ACTION_NAME = "com.selvivel.dd.receiver.ClearShareUpdate";
    
    public static Intent getIntent(Context context)
    {
        Intent intent = new Intent(context, ClearUpdateShareReceiver.class);
        intent.setAction(ACTION_NAME);
        return intent;
    }
    
    @Override  
    public void onReceive(Context context, Intent intent)  
    {
        Core.getSharePreferences().edit().putBoolean(STATIC.NEED_UPDATE, true).commit();
    }
}
