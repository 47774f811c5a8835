/*
 * Turns a Message into a system notification. A message without a url gets a pending intent that
 * carries no target, while one with a url opens the game intro page when it carries a game, or
 * else the main activity with that url. Only url-bearing messages are recorded in Core for the red
 * dot, and only when addToCoreMap is set; the same flag becomes needTip, so it also decides
 * whether the alert sounds in full.
 */
package com.selvivel.game.notify;

import android.app.PendingIntent;
import android.text.TextUtils;

import com.selvivel.game.R;
import com.selvivel.game.base.Core;
import com.selvivel.game.entity.Message;
import com.selvivel.game.main.MainActivity;
import com.selvivel.game.main.version2.gameintro.GameIntroPageActivity;

public class MainNotify
{
    public static void message(Message message, boolean addToCoreMap)
    {
        if (message == null)
            return;
        
        PendingIntent pendingIntent = null;
        if (TextUtils.isEmpty(message.url))
        {
            pendingIntent = Notify.getEmptyPendingIntent();
        }
        else
        {
            // message.id is the request code, so messages with different ids keep separate pending
            // intents, and FLAG_CANCEL_CURRENT only replaces the pending intent of an earlier
            // message with the same id.
            if (message.game != null)
            {
                //如果是游戏
                pendingIntent = Notify.getPendingIntent(message.id, 
                        GameIntroPageActivity.getIntent(Core.getInstance(), message.game, message.id));
            }
            else
            {
                pendingIntent = Notify.getPendingIntent(message.id, 
                        MainActivity.getIntent(Core.getInstance(), message.url, message.id));                
            }
            
            if (addToCoreMap)
            {
                //增加红点
                Core.addMessageNotify(message);
            }
        }
        Notify.message(message.id, R.drawable.ic_launcher, message.title, message.title, 
                message.desc, pendingIntent, addToCoreMap);
    }
    
    /**
     * 显示普通消息
     * @param message
     */
    public static void message(Message message)
    {
        // The single-argument form both records the message and gives the full alert.
        message(message, true);
    }
}
