/*
 * Each start queues one run of onHandleIntent on the service's worker thread, so the post happens
 * off the main thread and several starts run one after another.
 */
package com.selvivel.game.service;

import android.app.IntentService;
import android.content.Intent;

import com.selvivel.game.base.Core;
import com.selvivel.game.common.GameLogManager;

/**
 * Posts the stored game log to the server; GameLogManager clears it once the post succeeds.
 */
public class GameLogService extends IntentService {

    public static Intent getIntent() {
        return new Intent(Core.getInstance(), GameLogService.class);
    }

    public GameLogService() {
        super("gameLogService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GameLogManager.getInstance().postLog();
    }
}
