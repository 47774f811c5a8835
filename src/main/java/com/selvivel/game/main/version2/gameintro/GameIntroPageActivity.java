/*
 * Starts and hosts the game introduction screen. getIntent serializes the GameInfo to JSON under
 * GAME_INFO and can add MSG_ID. onCreate reads the message id back, and onResume uses it to choose
 * how messages are marked as read.
 */
package com.selvivel.game.main.version2.gameintro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvivel.game.R;
import com.selvivel.game.base.BaseActivity;
import com.selvivel.game.base.Core;
import com.selvivel.game.common.serialize.JsonUtil;
import com.selvivel.game.entity.GameInfo;

/**
 * 游戏介绍
 *
 */
public class GameIntroPageActivity extends BaseActivity {
    public static final String GAME_INFO = "gameInfo";
    private int msgId;
    public static final String MSG_ID = "msgId";
    public static void open(Context context, GameInfo gameInfo) {
        context.startActivity(getIntent(context, gameInfo));
    }

    public static Intent getIntent(Context context, GameInfo gameInfo) {
        Intent intent = new Intent(context, GameIntroPageActivity.class);
        intent.putExtra(GAME_INFO, JsonUtil.toJSONString(gameInfo));
        return intent;
    }
    public static Intent getIntent(Context context, GameInfo gameInfo, int msgId) {
        // Builds on the two-argument form, so both extras are present.
        Intent intent = getIntent(context, gameInfo);
        intent.putExtra(MSG_ID, msgId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gameintro_activity);
        // 0 is the default when no id was passed, which sends onResume to readAllMessageShare.
        msgId = getIntent().getIntExtra(MSG_ID, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //有消息ID时该消息已读, 重发其余消息的通知
        if (msgId > 0) {
            Core.reNotifyMessage(msgId);
        } else {
            Core.readAllMessageShare();
        }
    }
}
