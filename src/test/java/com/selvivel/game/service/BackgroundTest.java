/*
 * Robolectric tests that run the app's background pieces by hand and check what they leave behind,
 * read through shadows: posted notifications and their content intents, scheduled alarms, started
 * services, shared preferences and files. setUp resets Host and subscribes to the
 * "event_time_service_enter" event of the Core singleton, so every TimeService run in a test
 * appends its event arguments to windows in order. Work started by these calls finishes later, so
 * tests wait on Host.waitFor conditions and advance the main looper before asserting. The crash
 * test swaps the process-wide default uncaught-exception handler and puts it back in finally.
 */
package com.selvivel.game.service;

import static com.selvivel.game.Host.count;
import static com.selvivel.game.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvivel.game.Host;
import com.selvivel.game.base.Core;
import com.selvivel.game.common.CrashHandler;
import com.selvivel.game.common.GameLogManager;
import com.selvivel.game.main.MainActivity;
import com.selvivel.game.main.version2.gameintro.GameIntroPageActivity;
import com.selvivel.game.net.NetService;
import com.selvivel.game.receiver.ClearMessageReceiver;
import com.selvivel.game.receiver.TimeReceiver;
import com.selvivel.game.receiver.TimeReceiverMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Pushed messages and their alarms, the game log and the crash handler. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private Core app;
    private NotificationManager notifications;
    /**
     * Each element is the arguments array of one "event_time_service_enter" event, in the order
     * received; tests compare element [0] by identity with TimeReceiverMap.CONFIG entries.
     */
    private final List<Object[]> windows = new ArrayList<Object[]>();

    @Before
    public void setUp() throws Exception {
        // The game log test calls this again to undo Host.cutNetwork, and its later steps rely on
        // that restoring the network.
        Host.reset();
        app = Core.getInstance();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The listener is registered before any test body runs, so the first TimeService run of a
        // test always lands at windows index 0.
        app.addEvent("event_time_service_enter", new Core.EventHandler() {
            @Override
            public void onReceiveEvent(String event, Object... objects) {
                windows.add(objects);
            }
        });
    }

    /**
     * Builds the intent from count, a fixed 20 and next, then calls onHandleIntent directly on the
     * test thread, so the service body runs synchronously without startService.
     */
    private void runTimeService(int count, int next) {
        Intent intent = TimeService.getServiceIntent(app, count, 20, next);
        Robolectric.buildService(TimeService.class, intent).create().get().onHandleIntent(intent);
    }

    /**
     * Returns the intent saved in the notification's contentIntent, which is what a tap would
     * start; fails at once if no notification with that id was posted.
     */
    private Intent opened(int notificationId) {
        Notification notification = shadowOf(notifications).getNotification(notificationId);
        assertNotNull(notification);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private List<Intent> alarms() {
        List<Intent> intents = new ArrayList<Intent>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms()) {
            intents.add(shadowOf(alarm.operation).getSavedIntent());
        }
        return intents;
    }

    @Test
    public void timeServiceQueriesItsWindowAndTheMessagesOpenTheirPages() {
        // Taken before the run, so the wait below needs exactly one more query from this run,
        // whatever was counted earlier.
        int queries = count("/app/queryMsg.json?beginTime=");
        runTimeService(2, 1);
        // The expected window is CONFIG entry next minus one: next 1 here gives entry 0, and the
        // later test's next 2 gives entry 1.
        assertSame(TimeReceiverMap.CONFIG.get(0), windows.get(0)[0]);
        waitFor(() -> count("/app/queryMsg.json?beginTime=") == queries + 1);
        Intent next = null;
        // Keeps the last SERVICE_TIMER alarm among all scheduled ones and skips alarms with other
        // actions.
        for (Intent alarm : alarms()) {
            next = TimeService.SERVICE_TIMER.equals(alarm.getAction()) ? alarm : next;
        }
        // The rescheduled run carries COUNT 1, one less than the 2 passed above.
        assertEquals(1, next.getIntExtra(TimeService.COUNT, 0));

        NetService.getNewMessage("12:00:00", "13:00:00", TimeService.handler);
        NetService.getNewMessage("20:00:00", "21:00:00", TimeService.handler);
        // Each check advances the main looper by 12 seconds, so work posted or delayed on it runs
        // before the notifications are looked up.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
            return shadowOf(notifications).getNotification(101) != null && shadowOf(notifications).getNotification(102) != null;
        });
        // Notification 101 opens the game intro page, while 102 opens MainActivity with a url
        // extra.
        assertEquals(GameIntroPageActivity.class.getName(), opened(101).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), opened(102).getComponent().getClassName());
        assertEquals("http://www.games-site.example/act/2.html", opened(102).getStringExtra("url"));
    }

    @Test
    public void storedMessagesArePostedAgainOnResumeUntilClearMessageReceiverClearsThem() {
        NetService.getNewMessage("12:00:00", "13:00:00", TimeService.handler);
        waitFor(() -> {
            ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
            return shadowOf(notifications).getNotification(101) != null;
        });
        // The message behind notification 101 is kept under the key "101", its notification id as
        // a string.
        SharedPreferences stored = app.getSharedPreferences("message", Context.MODE_PRIVATE);
        assertTrue(stored.contains("101"));

        // Clearing first means the check after the activity starts can only pass if resuming it
        // posts 101 again.
        notifications.cancelAll();
        // The game is read back from the stored JSON's "game" field, and setup takes the activity
        // through create, start and resume.
        Robolectric.buildActivity(GameIntroPageActivity.class, GameIntroPageActivity.getIntent(app,
                JSON.parseObject(stored.getString("101", null)).getObject("game", com.selvivel.game.entity.GameInfo.class)))
                .setup();
        assertNotNull(shadowOf(notifications).getNotification(101));

        // The receiver is invoked directly with its own intent; afterwards both the stored
        // messages and every notification must be gone.
        new ClearMessageReceiver().onReceive(app, ClearMessageReceiver.getIntent(app));
        assertTrue(stored.getAll().isEmpty());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void lastRunHandsTheNextWindowToTheReceiverAndSchedulesTheClear() {
        // With count 1 this is the last run: the test expects window entry 1, a TimeReceiver alarm
        // carrying NEXT 1, and an alarm aimed at ClearMessageReceiver.
        runTimeService(1, 2);
        assertSame(TimeReceiverMap.CONFIG.get(1), windows.get(0)[0]);
        List<Intent> alarms = alarms();
        boolean receiver = false;
        boolean clear = false;
        for (Intent alarm : alarms) {
            // The flags are ORed over all alarms, so the order in which they come back does not
            // matter.
            receiver |= TimeReceiver.RECEIVER_TIMER.equals(alarm.getAction()) && alarm.getIntExtra(TimeReceiver.NEXT, -1) == 1;
            clear |= ClearMessageReceiver.class.getName().equals(alarm.getComponent().getClassName());
        }
        assertTrue(receiver && clear);

        for (int next : new int[] {0, -1, 3}) {
            runTimeService(2, next);
        }
        // Starts at 1 because index 0 holds the run from the start of this test; runs with next 0,
        // -1 and 3 must each report the last CONFIG entry.
        for (int i = 1; i < windows.size(); i++) {
            assertSame(TimeReceiverMap.CONFIG.get(TimeReceiverMap.CONFIG.size() - 1), windows.get(i)[0]);
        }
    }

    @Test
    public void gameLogIsPostedThroughItsServiceAndClearedOnlyOnSuccess() throws Exception {
        GameLogManager manager = GameLogManager.getInstance();
        manager.addOpenAppRecord();
        manager.addPlayGameRecord(5);
        // Keys carry per-type counters: after destroy, the fresh instance writes openApp_1 instead
        // of overwriting openApp_0, so numbering continues from what is stored.
        manager.destroy();
        GameLogManager.getInstance().addOpenAppRecord();
        SharedPreferences log = app.getSharedPreferences("gameLog", Context.MODE_PRIVATE);
        assertTrue(log.contains("openApp_0") && log.contains("openApp_1") && log.contains("playGame_0"));

        Host.cutNetwork();
        GameLogManager.getInstance().postLog();
        // The looper is idled, other threads get 300 ms, and the looper is idled again to run
        // anything they posted back.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // All three entries remain, so a failed post clears nothing.
        assertEquals(3, log.getAll().size());
        Host.reset();

        int posted = Host.server.logs().size();
        // trySendLog only starts GameLogService; Robolectric records the intent without running
        // the service, so the test builds it and calls onHandleIntent itself.
        assertTrue(GameLogManager.getInstance().trySendLog());
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(GameLogService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(GameLogService.class, intent).create().get().onHandleIntent(intent);
        waitFor(() -> Host.server.logs().size() == posted + 1 && log.getAll().isEmpty());
        JSONObject sent = JSON.parseObject(Host.server.logs().get(posted));
        // The sent body holds the two openApp records under "open" and, under "play", the playGame
        // record with the 5 passed earlier as its id.
        assertEquals(2, sent.getJSONArray("open").size());
        assertEquals(5, sent.getJSONArray("play").getJSONObject(0).getIntValue("id"));
        // Once the stored log is empty, trySendLog returns false.
        assertFalse(GameLogManager.getInstance().trySendLog());
    }

    @Test
    public void crashHandlerRecordsTheExceptionBeforeThePreviousHandlerRuns() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handed = new ArrayList<Throwable>();
        // This handler is installed before init so that CrashHandler finds it as the handler
        // already in place.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handed.add(ex));
        try {
            CrashHandler.getInstance().init(app);
            IllegalStateException crash = new IllegalStateException("boom");
            // Calls whatever is now the default handler directly instead of throwing, so the test
            // thread keeps running.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handed.get(0));
            // Reads the first file in the crash folder under the app's files directory, which must
            // contain the version line and the exception with its message.
            File[] records = new File(app.getFilesDir(), "crash").listFiles();
            String record = new String(Files.readAllBytes(records[0].toPath()), "UTF-8");
            assertTrue(record, record.contains("version: 1.0 (1)") && record.contains("IllegalStateException: boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
