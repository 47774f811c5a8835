/*
 * Opens MainActivity on a game URL in an XWalkView and tests it through the DDInnerJS object the
 * page's scripts call: history and back handling, the float button and its menu, sharing and
 * partner callbacks, page dialogs and the file chooser, and the update check with its download.
 * setUp resets the host, turns the update flag off, and registers a playGame listener before the
 * page opens, so the play recorded on opening is captured. Dialogs are found through ShadowDialog
 * and started activities through the shadows, because Robolectric records them instead of
 * performing them.
 */
package com.selvivel.game;

import static com.selvivel.game.Host.count;
import static com.selvivel.game.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.selvivel.game.base.Core;
import com.selvivel.game.common.PlayedGamesManager;
import com.selvivel.game.download.DownloadDialog;
import com.selvivel.game.download.DownloadHelper;
import com.selvivel.game.dstatic.STATIC;
import com.selvivel.game.entity.Version;
import com.selvivel.game.main.MainActivity;
import com.selvivel.game.main.version2.index.IndexActivity;
import com.selvivel.game.main.version2.webpage.WebPageActivity;
import com.selvivel.game.share.ShareDialog;
import com.selvivel.game.web.DDInnerJS;
import com.selvivel.game.web.DDWebViewFrameLayout;
import com.selvivel.game.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The game page, its JavaScript bridge and float button, sharing, and the update check. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private static final String GAME_URL = "http://www.games-site.example/play/5-game/";

    private Core app;
    private MainActivity page;
    private XWalkView web;
    private DDInnerJS js;
    /**
     * Holds the argument array of each playGame event, filled by the handler added in setUp.
     */
    private final List<Object[]> events = new ArrayList<Object[]>();

    @Before
    public void setUp() throws Exception {
        Host.reset();
        app = Core.getInstance();
        // The flag is turned off so the update check stays quiet; only the update test turns it
        // back on.
        Core.getSharePreferences().edit().putBoolean(STATIC.NEED_UPDATE, false).commit();
        app.addEvent("playGame", new Core.EventHandler() {
            @Override
            public void onReceiveEvent(String event, Object... objects) {
                events.add(objects);
            }
        });
        // The intent carries the URL, game id 5 and the title, which the page records as a played
        // game.
        page = open(MainActivity.getIntent(app, GAME_URL, -1, 5, "宝石消除"));
        web = (XWalkView) ((DDWebViewFrameLayout) page.findViewById(R.id.webview_layout)).getWebView();
        // The bridge is the object registered under the name the page's scripts use, and tests
        // call it just as the page would.
        js = (DDInnerJS) web.getJavascriptInterface("DDInnerJS");
    }

    /**
     * setup followed by an idle main looper lets the page's posted loading steps run before the
     * test reads from it.
     */
    private static MainActivity open(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the share content and then asks the bridge to share. The dialog shown is the
     * ShareDialog singleton, and its grid lists the sharers.
     */
    private GridView shareGrid() {
        js.setShare("标题", "一起来玩", "http://www.games-site.example/play/5-game/", "");
        js.share();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertSame(ShareDialog.INSTANCE, dialog);
        return (GridView) dialog.findViewById(R.id.share_dialog_gridview);
    }

    @Test
    public void gamePageLoadsRecordsThePlayAndStepsBackThroughItsHistory() {
        // Opening the page loads the URL, puts game 5 first in the played list, fires one playGame
        // event and writes playGame_0 to the gameLog preferences.
        assertEquals(GAME_URL, web.getUrl());
        assertEquals(5, PlayedGamesManager.getPlayedGames().games.get(0).id);
        assertEquals(1, events.size());
        assertTrue(app.getSharedPreferences("gameLog", Context.MODE_PRIVATE).contains("playGame_0"));
        // The progress bar is hidden once loading has finished.
        assertEquals(View.GONE, page.findViewById(R.id.progressbar).getVisibility());

        // A load through the bridge adds to the history. The first back returns to the game URL
        // and keeps the page open; the second, with no history left, finishes it.
        js.loadUrl("http://www.games-site.example/play/6-game/");
        idle();
        assertEquals("http://www.games-site.example/play/6-game/", web.getUrl());
        page.onBackPressed();
        assertEquals(GAME_URL, web.getUrl());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void homePageOpensTheIndexTabAndTwoBacksWithinTwoSecondsExit() {
        // Without a URL, MainActivity starts IndexActivity with the index tab selected.
        MainActivity home = open(MainActivity.getIntent(app, null));
        Intent index = shadowOf(home).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), index.getComponent().getClassName());
        assertEquals(R.id.tv_index, index.getIntExtra(IndexActivity.TAB_VIEW_ID, 0));

        // The first back only shows a toast. After 2.1 seconds that press has expired, so the next
        // back starts a new two-second window and the third, inside it, finishes.
        home.onBackPressed();
        assertEquals(home.getString(R.string.before_exist), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void floatButtonShowsOnGamePagesDragsAndItsMenuSharesAndExits() {
        View floatButton = (View) page.findViewById(R.id.float_menu_button).getParent();
        // The frame stays invisible until the page declares a game page through initPage(0);
        // initPage(1) hides it again.
        assertEquals(View.INVISIBLE, floatButton.getVisibility());
        js.initPage(0);
        idle();
        assertEquals(View.VISIBLE, floatButton.getVisibility());
        // Lets 200 milliseconds of queued tasks run before the drag.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        View menu = page.findViewById(R.id.float_menu_button);
        int left = ((FrameLayout.LayoutParams) floatButton.getLayoutParams()).leftMargin;
        long now = SystemClock.uptimeMillis();
        // Down at x 100, a move to x 40, then up: a 60-pixel drag to the left, which lowers the
        // frame's left margin by 60.
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 40, 60, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40, 60, 0));
        assertEquals(left - 60, ((FrameLayout.LayoutParams) floatButton.getLayoutParams()).leftMargin);

        // After the drag, two clicks leave the menu buttons showing.
        menu.performClick();
        menu.performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.float_buttons).getVisibility());
        js.setShare("标题", "一起来玩", GAME_URL, "");
        // The share button uses the content set through the bridge and shows the same ShareDialog
        // singleton.
        page.findViewById(R.id.float_share_button).performClick();
        idle();
        assertSame(ShareDialog.INSTANCE, ShadowDialog.getLatestDialog());
        page.findViewById(R.id.float_exit_button).performClick();
        assertTrue(page.isFinishing());
        js.initPage(1);
        idle();
        assertEquals(View.INVISIBLE, floatButton.getVisibility());
    }

    @Test
    public void javascriptBridgeDrivesThePage() {
        // A landscape request from the page sets the activity's requested orientation.
        js.setScreenLandScape();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertEquals("1", js.getVersionCode());
        assertEquals("1.0", js.getVersionName());
        assertTrue(js.getUserAgent().startsWith("DouDou_Android_"));

        // With false, the URL opens in a newly started activity with the url extra instead of
        // loading in place. loadUrlInBrowser sends an ACTION_VIEW intent. With true, the URL loads
        // in this view, so one goback returns to the game URL and a second, with no history left,
        // finishes the page.
        js.loadUrl("http://www.games-site.example/play/7-game/", false);
        assertEquals("http://www.games-site.example/play/7-game/", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
        js.loadUrlInBrowser("http://www.sample-site.example/");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        js.loadUrl("http://www.games-site.example/play/8-game/", true);
        idle();
        js.goback();
        idle();
        assertEquals(GAME_URL, web.getUrl());
        js.goback();
        idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageDialogsAnswerThePageAndTheFileChooserChecksStorage() {
        final List<String> answers = new ArrayList<String>();
        // Records how each dialog answers the page: confirm, the prompt's text or cancel.
        XWalkJavascriptResult result = new XWalkJavascriptResult() {
            public void confirm() {
                answers.add("confirm");
            }

            public void confirmWithResult(String promptResult) {
                answers.add(promptResult);
            }

            public void cancel() {
                answers.add("cancel");
            }
        };
        XWalkUIClient ui = web.getUIClient();
        // The confirm dialog's negative button answers cancel, the alert's positive button answers
        // confirm, and the prompt's positive button answers with the entered text.
        ui.onJavascriptModalDialog(web, XWalkUIClient.JavascriptMessageType.JAVASCRIPT_CONFIRM, GAME_URL, "确定吗", null, result);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // A touch outside leaves the page's question open.
        confirm.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        ui.onJavascriptModalDialog(web, XWalkUIClient.JavascriptMessageType.JAVASCRIPT_ALERT, GAME_URL, "你好", null, result);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ui.onJavascriptModalDialog(web, XWalkUIClient.JavascriptMessageType.JAVASCRIPT_PROMPT, GAME_URL, "名字", "豆豆", result);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The prompt's title starts with the URL of the page that asked.
        assertEquals(GAME_URL + " 的网页显示:", shadowOf(prompt).getTitle().toString());
        ((EditText) shadowOf(prompt).getView()).setText("星星");
        // The text typed into the dialog's EditText, not the default value passed in, is what the
        // page receives.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(java.util.Arrays.asList("cancel", "confirm", "星星"), answers);

        final List<Uri> chosen = new ArrayList<Uri>();
        // With external storage unmounted, the chooser shows a toast and still answers the
        // callback once, with a URI ending in /drawable/null.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ui.openFileChooser(web, chosen::add, "image/*", "");
        assertEquals("未检测到SD卡,请插卡后再试.", ShadowToast.getTextOfLatestToast());
        assertTrue(chosen.get(0).toString().endsWith("/drawable/null"));
    }

    @Test
    public void shareDialogListsTheValidSharersAndASharePassesThroughThePartner() {
        // With no WeChat package installed, two sharers are valid; opening the dialog stores
        // shareClick as false.
        GridView grid = shareGrid();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("QQ空间", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        assertEquals("QQ好友", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());
        assertFalse(Core.getSharePreferences().getBoolean("shareClick", true));

        // The second entry starts an intent for its partner package carrying the summary, shows
        // the success toast and stores shareSucess as false.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent qq = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals("一起来玩", qq.getStringExtra("summary"));
        assertTrue(ShadowToast.showedToast("分享成功"));
        assertFalse(Core.getSharePreferences().getBoolean("shareSucess", true));
    }

    @Test
    public void weChatTimelineIsListedWhenInstalledAndItsCallbackAnswersTheShare() {
        // Installing a package under WXAPIFactory.WECHAT_PACKAGE with this versionCode makes a
        // third sharer valid, so the grid holds three entries.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        weChat.versionCode = 0x21040000;
        shadowOf(app.getPackageManager()).installPackage(weChat);
        GridView grid = shareGrid();
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        Intent request = shadowOf(page).getNextStartedActivity();
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, request.getPackage());
        // Clears earlier toasts, so only the callback's toast is checked.
        ShadowToast.reset();

        // The reply carries the request's transaction, as the partner would return it. The first
        // delivery shows the success toast, and the same transaction delivered again shows none,
        // so each reply is answered once.
        Intent reply = new Intent(app, WXEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_TRANSACTION, request.getStringExtra(WXAPIFactory.EXTRA_TRANSACTION));
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckShowsTheNewsOnceADayAndOkDownloadsAndInstalls() {
        Core.getSharePreferences().edit().putBoolean(STATIC.NEED_UPDATE, true).commit();
        // The server log spans all tests, so the query count is taken before the page opens.
        int checks = count("/version/query.jsonp");
        WebPageActivity web = Robolectric.buildActivity(WebPageActivity.class).setup().get();
        // With NEED_UPDATE true, the page queries the version and shows the dialog with the news
        // lines joined by newlines. The flag is cleared as the dialog shows, so a second
        // WebPageActivity sends no query, which leaves checks + 1.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新增搜索联想\n修复若干问题", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertFalse(Core.getSharePreferences().getBoolean(STATIC.NEED_UPDATE, true));
        Robolectric.buildActivity(WebPageActivity.class).setup();
        idle();
        assertEquals(checks + 1, count("/version/query.jsonp"));

        // OK closes the dialog and starts the download; when it is done, an ACTION_VIEW intent
        // with the APK content type is started for the file.
        dialog.findViewById(R.id.sure).performClick();
        assertFalse(dialog.isShowing());
        final Intent[] install = new Intent[1];
        // Each poll consumes one recorded intent, so a match is kept in install[0] instead of
        // being lost on the next pass.
        waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            install[0] = started != null && DownloadHelper.APK_CONTENT_TYPE.equals(started.getType()) ? started : install[0];
            return install[0] != null;
        });
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertTrue(install[0].getData().getPath().endsWith("/app_doudou.apk"));
        // After a completed download, notification 102 is gone.
        assertNull(shadowOf(notifications()).getNotification(102));
        // An update that is not forced leaves the page open.
        assertFalse(web.isFinishing());
    }

    @Test
    public void cancelClosesTheUpdateAForcedOneClosesThePageAndAFailedDownloadNotifies() {
        Version version = new Version();
        version.news = new String[] {"修复若干问题"};
        version.apkUrl = "http://www.app-portal.example/files/missing.apk";
        // Cancel closes the dialog; with forceUpdate set, cancel also finishes the activity the
        // dialog was shown for.
        DownloadDialog dialog = new DownloadDialog(page);
        dialog.show(page, version);
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(page.isFinishing());
        version.forceUpdate = true;
        dialog.show(page, version);
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(page.isFinishing());

        // The APK URL is missing on the server, so the download fails and leaves notification 102
        // with the failure text.
        DownloadHelper.downLoadNewApk(version.apkUrl);
        waitFor(() -> shadowOf(notifications()).getNotification(102) != null);
        assertEquals("豆豆游戏更新失败，请稍后再试",
                shadowOf(notifications()).getNotification(102).extras.getString("android.text"));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
