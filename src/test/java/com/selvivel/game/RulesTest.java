/*
 * Checks rules that hold without any screen: the played-games list, the event bus in Core, stored
 * message notifications, image URL rewriting, game-list page caches, the daily update flag,
 * throttled download notifications and the chain of time-window alarms. Every test starts from
 * Host.reset, so the statics emptied there do not carry over, and app is the Core singleton taken
 * after the reset. A test that changes shared static configuration restores it in a finally block,
 * so later tests see it unchanged.
 */
package com.selvivel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selvivel.game.base.Core;
import com.selvivel.game.common.PlayedGamesManager;
import com.selvivel.game.dstatic.STATIC;
import com.selvivel.game.entity.Message;
import com.selvivel.game.entity.PlayedGame;
import com.selvivel.game.image.ImageUtil;
import com.selvivel.game.main.version2.cache.CacheUtils;
import com.selvivel.game.net.NetService;
import com.selvivel.game.receiver.ClearUpdateShareReceiver;
import com.selvivel.game.receiver.TimeReceiver;
import com.selvivel.game.receiver.TimeReceiverMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import co.zhiliao.anynet.NetCacher;
import co.zhiliao.anynet.NetHandler;
import co.zhiliao.anynet.NetResult;

/** The rules the app's screens and services rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private Core app;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        app = Core.getInstance();
    }

    /**
     * Builds an entry with only an id and a title such as "game4", so the entries can be told
     * apart in the stored JSON.
     */
    private static PlayedGame played(int id) {
        PlayedGame game = new PlayedGame();
        game.id = id;
        game.title = "game" + id;
        return game;
    }

    @Test
    public void playedGamesKeepTheSixMostRecentNewestFirstWithoutRepeats() {
        // Seven additions against a limit of six push out id 1, the oldest, leaving 7, 6, 5, 4, 3,
        // 2.
        for (int id = 1; id <= 7; id++) {
            PlayedGamesManager.addPlayedGames(played(id));
        }
        // Adding 4 again moves it to the front instead of storing a second copy, which gives 4, 7,
        // 6, 5, 3, 2.
        PlayedGamesManager.addPlayedGames(played(4));
        List<Integer> ids = new ArrayList<Integer>();
        for (PlayedGame game : PlayedGamesManager.getPlayedGames().games) {
            ids.add(game.id);
        }
        assertEquals(Arrays.asList(4, 7, 6, 5, 3, 2), ids);
        // The list is also written to the shared preferences as JSON under "playedGames", so the
        // moved entry appears there by its id.
        assertTrue(Core.getSharePreferences().getString("playedGames", "").contains("\"id\":4"));
    }

    @Test
    public void eventsReachTheirHandlersInOrderUntilRemoved() {
        final List<String> heard = new ArrayList<String>();
        Core.EventHandler first = new Core.EventHandler() {
            public void onReceiveEvent(String event, Object... objects) {
                heard.add("first" + objects[0]);
            }
        };
        Core.EventHandler second = new Core.EventHandler() {
            public void onReceiveEvent(String event, Object... objects) {
                heard.add("second" + objects[0]);
            }
        };
        // Handlers run in the order they were added. Event 1 reaches both; once first is removed
        // only second hears 2; removeEvent without a handler drops every handler for "e", so 3
        // reaches none; and an event with no handlers is ignored without an error.
        app.addEvent("e", first);
        app.addEvent("e", second);
        app.fireEvent("e", 1);
        app.removeEvent("e", first);
        app.fireEvent("e", 2);
        app.addEvent("e", first);
        app.removeEvent("e");
        app.fireEvent("e", 3);
        app.fireEvent("nobody", 4);
        assertEquals(Arrays.asList("first1", "second1", "second2"), heard);
    }

    @Test
    public void messagesAreStoredOnceAndARepostedOneIsRemoved() {
        Message message = new Message();
        message.id = 7;
        message.title = "新游戏";
        message.url = "http://www.games-site.example/play/7-game/";
        // The clone has the same id and is stored only once, so messages are keyed by id and the
        // preferences hold a single entry.
        Core.addMessageNotify(message);
        Core.addMessageNotify(message.clone());
        assertEquals(1, app.messageSharedPerferences.getAll().size());
        // reNotifyMessage removes the stored entry for that id.
        Core.reNotifyMessage(7);
        assertTrue(app.messageSharedPerferences.getAll().isEmpty());

        // One stored by an earlier run of the app, and opened from its notification, goes too.
        message.id = 8;
        // Written straight into the preferences without addMessageNotify, as a message saved by an
        // earlier run would be; it is keyed by the id as a string.
        app.messageSharedPerferences.edit().putString("8", JSON.toJSONString(message)).commit();
        Core.reNotifyMessage(8);
        assertTrue(app.messageSharedPerferences.getAll().isEmpty());
    }

    @Test
    public void imageUrlsAreWrappedAndUnwrappedBySize() {
        String upload = "http://gamehost.example/upload/a.png";
        // The tiny form wraps the source as the src parameter of the image host's getImg call with
        // size=tiny, and getSourceImageUrl unwraps the middle form back to the exact upload URL.
        assertEquals("http://img0.imagehost.example/dynamic/qq/getImg?size=tiny&src=" + upload, ImageUtil.getTinyImageUrl(upload));
        assertEquals(upload, ImageUtil.getSourceImageUrl(ImageUtil.getMiddleImageUrl(upload)));
        // For an unwrapped URL, a _small suffix before the extension is dropped. getSmallImageUrl
        // returns this host's URL unchanged and maps null to null.
        assertEquals("http://x.example/a.jpg", ImageUtil.getSourceImageUrl("http://x.example/a_small.jpg"));
        assertEquals("http://x.example/a.png", ImageUtil.getSmallImageUrl("http://x.example/a.png"));
        assertNull(ImageUtil.getSmallImageUrl(null));
    }

    @Test
    public void gameListPagesAreCachedUnderTheirKeysAndClearedByTypeAndCategory() {
        // The key joins the prefix and the three numbers with underscores; the first two, here 1
        // and 5, are the type and category that clearing matches on.
        assertEquals("gameList_1_5_20", CacheUtils.getGameListCacheKey(1, 5, 20));
        NetHandler<?> handler = new NetHandler<Object>() {
            public void onSuccess(NetResult result, Object t, Object tag) {
            }

            public void onFailure(NetResult result, Object tag) {
            }
        };
        // Registers the pages at 0 and 9 for type 1 and category 5, so getCachedGameInfos knows
        // which keys to read.
        CacheUtils.addCache((NetHandler) handler, new NetCacher(NetService.getCacher()), 1, 5, 0);
        CacheUtils.addCache((NetHandler) handler, new NetCacher(NetService.getCacher()), 1, 5, 9);
        // Only page 0 holds a game, so the two registered pages together give one game. The page
        // for type 2 is never registered in this test and shows what clearing leaves untouched.
        NetService.getCacher().put("gameList_1_5_0", "{\"games\":[{\"id\":1}],\"totalCount\":10}");
        NetService.getCacher().put("gameList_1_5_9", "{\"games\":[],\"totalCount\":10}");
        NetService.getCacher().put("gameList_2_5_0", "{\"games\":[{\"id\":2}],\"totalCount\":1}");
        CacheUtils.setScrollY(1, 5, 300);
        assertEquals(1, CacheUtils.getCachedGameInfos(1, 5).size());

        // Clearing type 1 and category 5 removes its pages and their registrations, but the saved
        // scroll position of 300 and type 2's page remain.
        CacheUtils.clearCachedGameList(1, 5);
        assertTrue(CacheUtils.getCachedGameInfos(1, 5).isEmpty());
        assertNull(NetService.getCacher().get("gameList_1_5_0"));
        assertEquals("300", CacheUtils.getScrollY(1, 5));
        assertTrue(NetService.getCacher().get("gameList_2_5_0") != null);
    }

    @Test
    public void theUpdateFlagIsSetAgainByTheDailyReceiver() {
        Core.getSharePreferences().edit().putBoolean(STATIC.NEED_UPDATE, false).commit();
        // The receiver is called directly with the intent it builds for its own alarm, and it sets
        // NEED_UPDATE back to true.
        new ClearUpdateShareReceiver().onReceive(app, ClearUpdateShareReceiver.getIntent(app));
        assertTrue(Core.getSharePreferences().getBoolean(STATIC.NEED_UPDATE, false));
    }

    @Test
    public void downloadProgressIsNotifiedAtMostOnceASecond() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 250 of 1000 posts notification 102 showing 25%. 500 arrives within the same second and
        // is dropped, so the text stays at 25%. After the clock moves one second, 750 shows 75%.
        app.fireEvent(STATIC.DOWNLOAD_PROGRESS, 250, 1000);
        assertEquals("25%", progress(shadowOf(manager).getNotification(102)));
        app.fireEvent(STATIC.DOWNLOAD_PROGRESS, 500, 1000);
        assertEquals("25%", progress(shadowOf(manager).getNotification(102)));
        // Advances Robolectric's clock by one second, which opens the throttle for the next
        // update.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        app.fireEvent(STATIC.DOWNLOAD_PROGRESS, 750, 1000);
        assertEquals("75%", progress(shadowOf(manager).getNotification(102)));
    }

    private String progress(Notification notification) {
        // Inflates the notification's RemoteViews into a spare parent to read the progress text as
        // it would be shown.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(R.id.notification_progress_text_view)).getText().toString();
    }

    @Test
    public void receiverAlarmsCarryTheFollowingWindowAndWrapAfterTheLast() {
        // startNextReceiver(1) schedules an alarm whose intent carries NEXT 2, and
        // startNextReceiver(2) one whose intent carries 1, which is the wrap after the last
        // window.
        TimeReceiver.startNextReceiver(1);
        assertEquals(2, nextReceiverIndex());
        TimeReceiver.startNextReceiver(2);
        assertEquals(1, nextReceiverIndex());

        // An alarm in the end hour of the only window waits for that window the next day.
        Calendar now = Calendar.getInstance();
        // Moves now forward to the start of the next minute, and the single window below is built
        // from that moment's hour.
        now.add(Calendar.SECOND, 60 - now.get(Calendar.SECOND));
        // CONFIG is shared static state, so it is copied and put back in finally; other tests then
        // see the real windows even if onReceive throws.
        List<TimeReceiverMap.Time> config = new ArrayList<TimeReceiverMap.Time>(TimeReceiverMap.CONFIG);
        TimeReceiverMap.CONFIG.clear();
        TimeReceiverMap.CONFIG.add(new TimeReceiverMap.Time(0, now.get(Calendar.HOUR_OF_DAY), 20));
        try {
            new TimeReceiver().onReceive(app, new Intent());
        } finally {
            TimeReceiverMap.CONFIG.clear();
            TimeReceiverMap.CONFIG.addAll(config);
        }
        // With only one window configured, the window that follows is that same window, index 0.
        assertEquals(0, nextReceiverIndex());
    }

    private int nextReceiverIndex() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Reads the NEXT extra from the pending intent of the earliest scheduled alarm; -1 means
        // the extra is missing.
        Intent intent = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        return intent.getIntExtra(TimeReceiver.NEXT, -1);
    }
}
