/*
 * Queues two kinds of usage records, app opens and game plays, in the "gameLog" preferences file
 * and posts them to the server in one batch. Each record sits under a numbered key such as
 * openApp_0 or playGame_3, and the two counters hold the next free number for each kind.
 * trySendLog starts GameLogService when any record exists. postLog builds one JSON GameLog from
 * all records and, once the server accepts it, wipes the file and drops the instance, so the next
 * getInstance starts counting from zero.
 */
package com.selvivel.game.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import co.zhiliao.anynet.NetHandler;
import co.zhiliao.anynet.NetResult;

import com.selvivel.game.base.Core;
import com.selvivel.game.common.serialize.JsonUtil;
import com.selvivel.game.entity.Entity;
import com.selvivel.game.entity.GameLog;
import com.selvivel.game.entity.PlayGameLog;
import com.selvivel.game.net.NetService;
import com.selvivel.game.service.GameLogService;

import java.util.ArrayList;

public class GameLogManager {
    private static final String LOG_TAG = "gameLog";
    /**
     * Created lazily by getInstance and set back to null by destroy.
     */
    private static GameLogManager instance;

    private final SharedPreferences sharedPref;
    /**
     * The device's ANDROID_ID, sent as the log's serialNum.
     */
    private final String deviceId;
    private int playGameRecordIndex = 0;
    private int openAppRecordIndex = 0;

    private GameLogManager() {
        sharedPref = Core.getInstance().getSharedPreferences("gameLog", Context.MODE_PRIVATE);
        deviceId = Settings.Secure.getString(Core.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);

        // Counts keys upward from 0 until the first missing one; with playGame_0 to playGame_2
        // stored the counter becomes 3. A gap ends the scan, so keys after it are not counted.
        while (sharedPref.getString(getPlayGameRecordKey(playGameRecordIndex), null) != null) {
            playGameRecordIndex++;
        }
        Log.i(LOG_TAG, "============= playGameRecordIndex: " + playGameRecordIndex);

        while (sharedPref.getString(getOpenAppRecordKey(openAppRecordIndex), null) != null) {
            openAppRecordIndex++;
        }
        Log.i(LOG_TAG, "============= openAppRecordIndex: " + openAppRecordIndex);
    }

    public static GameLogManager getInstance() {
        if (instance == null) {
           synchronized(GameLogManager.class) {
              if (instance == null) {
                  instance = new GameLogManager();
              }
           }
        }
        return instance;
    }

    private String getPlayGameRecordKey(int index) {
        return String.format("playGame_%s", index);
    }

    private String getOpenAppRecordKey(int index) {
        return String.format("openApp_%s", index);
    }

    public void addPlayGameRecord(int gameId) {
        // The post-increment writes at the current number and then advances it, so each call in a
        // session uses the next key.
        String key = getPlayGameRecordKey(playGameRecordIndex++);
        PlayGameLog record = new PlayGameLog();
        record.id = gameId;
        record.time = System.currentTimeMillis();
        // commit writes synchronously, so the record is stored by the time this returns.
        sharedPref.edit().putString(key, JsonUtil.toJSONString(record)).commit();
        Log.i(LOG_TAG, "============= add playGameLog: " + JsonUtil.toJSONString(record));
    }

    public void addOpenAppRecord() {
        String key = getOpenAppRecordKey(openAppRecordIndex++);
        sharedPref.edit().putString(key, String.valueOf(System.currentTimeMillis())).commit();
        Log.i(LOG_TAG, "============= add openAppRecord");
    }

    private String getGameLog() {
        String gameLogJson = null;
        GameLog gameLog = new GameLog();
        gameLog.serialNum = deviceId;
        // A list stays null when its counter is zero.
        if (openAppRecordIndex > 0) {
            gameLog.open = new ArrayList<Long>();
            for (int i = 0; i < openAppRecordIndex; i++) {
                String record = sharedPref.getString(getOpenAppRecordKey(i), null);
                // Missing, empty or malformed records are skipped and logged, and the rest of the
                // batch still goes out.
                if (!TextUtils.isEmpty(record)) {
                    try {
                        long time = Long.parseLong(record);
                        gameLog.open.add(time);
                    } catch (NumberFormatException e) {
                        Log.e(LOG_TAG, "打开app记录的格式不正确", e);
                    }
                }
            }
        }
        if (playGameRecordIndex > 0) {
            gameLog.play = new ArrayList<PlayGameLog>();
            for (int i = 0; i < playGameRecordIndex; i++) {
                String record = sharedPref.getString(getPlayGameRecordKey(i), null);
                if (!TextUtils.isEmpty(record)) {
                    try {
                        PlayGameLog playGameRecord = JsonUtil.toJavaObject(record, PlayGameLog.class);
                        gameLog.play.add(playGameRecord);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "反序列化日志失败", e);
                    }
                }
            }
        }

        // Gives null when both counters are zero, which postLog treats as nothing to send.
        if (hasLog()) {
            gameLogJson = JsonUtil.toJSONString(gameLog);
        }

        return gameLogJson;
    }

    private void clearGameLog() {
        // Removes every key in the file before resetting both counters.
        sharedPref.edit().clear().commit();
        playGameRecordIndex = 0;
        openAppRecordIndex = 0;
        Log.i(LOG_TAG, "clear game log");
        // Dropping the instance makes the next getInstance rescan the now-empty file.
        destroy();
    }

    public void destroy() {
        // Existing references keep this object and its counters; only later getInstance calls
        // build a new one.
        instance = null;
    }

    /**
     * Will start a service which will send game log entities to server.
     * 
     * @return true if has logs and started a service
     */
    public boolean trySendLog() {
        boolean logServiceStarted = false;
        // Decides from the counters alone, without reading the file.
        if (hasLog()) {
            Core.getInstance().startService(GameLogService.getIntent());
            logServiceStarted = true;
        }
        return logServiceStarted;
    }

    private boolean hasLog() {
        return (openAppRecordIndex > 0) || (playGameRecordIndex > 0);
    }

    public void postLog() {
        try {
            final String log = getGameLog();
            if (!TextUtils.isEmpty(log)) {
                Log.i(LOG_TAG, "发送日志：" + log);
                NetService.log(new NetHandler<Entity>() {
                    @Override
                    public void onSuccess(NetResult action, Entity result,
                            Object extraData) {
                        // Records are cleared only after the server reports success; on failure
                        // they stay for the next attempt.
                        clearGameLog();
                    }

                    @Override
                    public void onFailure(NetResult action, Object extraData) {
                        Log.e(LOG_TAG, "发送日志失败");
                    }
                }, log);
            }
        } catch (Exception e) {
            // Any exception while building or sending is logged and swallowed, and the records
            // stay in place.
            Log.e(LOG_TAG, "发送日志异常", e);
        }
    }
}
