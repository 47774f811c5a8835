/*
 * Hosts a web page for a game or the home page, with a float button fragment laid over it. The
 * static getIntent and start overloads pack the page URL, a message id and an optional game id and
 * title into Intent extras. onCreate reads them, falls back to Const.HOME_URL when no URL was
 * given, records a played game on first creation and loads the page. Lifecycle, activity-result
 * and new-intent calls are forwarded to the web view, and the float button's show and hide
 * handlers are registered in onResume and removed in onPause, so they only act while the activity
 * is in the foreground.
 */
package com.selvivel.game.main;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.selvivel.game.R;
import com.selvivel.game.base.BaseWebActivity;
import com.selvivel.game.base.Core;
import com.selvivel.game.common.Const;
import com.selvivel.game.common.GameLogManager;
import com.selvivel.game.common.PlayedGamesManager;
import com.selvivel.game.dstatic.STATIC;
import com.selvivel.game.entity.GameInfo;
import com.selvivel.game.entity.PlayedGame;
import com.selvivel.game.floatbutton.FloatButtonFragment;
import com.selvivel.game.web.DDWebInterface;
import com.selvivel.game.web.DDWebViewFrameLayout;

public class MainActivity extends BaseWebActivity {

    private static String URL = "url";
    private static String ID = "id";
    private static String GAME_ID = "gameId";
    private static String GAME_TITLE = "gameTitle";
    FloatButtonFragment floatButton;
    DDWebInterface webView;
    DDWebViewFrameLayout webViewLayout;
    private boolean isUrlComeFromConfig = false;
    int messageId = -1;
    /**
     * Registered for STATIC.SHOW_FLOAT_BUTTON only between onResume and onPause; the hide handler
     * below follows the same pairing.
     */
    private Core.EventHandler showFloatButtonEventHandler = new Core.EventHandler() {
        @Override
        public void onReceiveEvent(String event, Object... params) {
            if (floatButton != null) {
                floatButton.show();
            }
        }
    };
    private Core.EventHandler hideFloatButtonEventHandler = new Core.EventHandler() {
        @Override
        public void onReceiveEvent(String event, Object... params) {
            if (floatButton != null) {
                floatButton.hide();
            }
        }
    };

    /**
     * Chains to the three-argument overload, which stores URL only when non-empty and always
     * stores ID, then adds the game extras so onCreate can record a played game.
     */
    public static Intent getIntent(Context context, String url, int id, int gameId, String gameTitle) {
        Intent i = getIntent(context, url, id);
        i.putExtra(GAME_ID, gameId);
        i.putExtra(GAME_TITLE, gameTitle);
        return i;
    }

    /**
     * Goes through getIntent(context, url), so ID is stored as -1 and the game id lands only in
     * GAME_ID; onResume then takes the messageId <= 0 branch.
     */
    private static Intent getIntent(Context context, String url, int gameId, String gameTitle) {
        Intent i = getIntent(context, url);
        i.putExtra(GAME_ID, gameId);
        i.putExtra(GAME_TITLE, gameTitle);
        return i;
    }

    /**
     * Leaving URL out for an empty url makes onCreate load Const.HOME_URL and switch back presses
     * to the press-twice-to-exit behaviour.
     */
    public static Intent getIntent(Context context, String url, int id) {
        Intent i = new Intent(context, MainActivity.class);
        if (!TextUtils.isEmpty(url)) {
            i.putExtra(URL, url);
        }
        i.putExtra(ID, id);
        return i;
    }

    public static Intent getIntent(Context context, String url) {
        return getIntent(context, url, -1);
    }

    public static void start(Context context, String url) {
        context.startActivity(getIntent(context, url));
    }

    private static void start(Context context, String url, int gameId, String gameTitle) {
        context.startActivity(getIntent(context, url, gameId, gameTitle));
    }

    /**
     * Both game overloads put the entity's id into GAME_ID, not ID, so a launch with a non-empty
     * title is added to the played list.
     */
    public static void start(Context context, GameInfo gameInfo) {
        start(context, gameInfo.url, gameInfo.id, gameInfo.title);
    }

    public static void start(Context context, PlayedGame playedGame) {
        start(context, playedGame.url, playedGame.id, playedGame.title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_main);
        webViewLayout = (DDWebViewFrameLayout) getViewById(R.id.webview_layout);
        webViewLayout.setUpWebView(this);
        webView = webViewLayout.getWebView();

        floatButton = new FloatButtonFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.float_button_container, floatButton).commit();

        Intent it = getIntent();
        String url = it.getStringExtra(URL);
        // Only this fallback page gets the double back press exit in onBackPressed; an explicit
        // URL closes with the default back behaviour.
        if (TextUtils.isEmpty(url)) {
            url = Const.HOME_URL;
            isUrlComeFromConfig = true;
        }

        if (savedInstanceState == null) {
            //activity不是重新创建的时候才增加记录
            int id = it.getIntExtra(GAME_ID, -1);
            String title = it.getStringExtra(GAME_TITLE);
            // Both extras are needed: a plain start(context, url) leaves GAME_ID unset, it reads
            // back as -1, and nothing is recorded. The stored url is the resolved one, so it may
            // be the home URL.
            if (id != -1 && !TextUtils.isEmpty(title)) {
                PlayedGame playedGame = new PlayedGame();
                playedGame.id = id;
                playedGame.title = title;
                playedGame.url = url;
                PlayedGamesManager.addPlayedGames(playedGame);
                GameLogManager.getInstance().addPlayGameRecord(id);
            }
        }

        // Defaults to 0 when ID is absent, while launches through start(context, url) carry -1;
        // either way only a positive id reaches Core.reNotifyMessage in onResume.
        messageId = it.getIntExtra(ID, 0);

        NotificationManager notificationManager = (NotificationManager) Core.getInstance().getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(15550);
        webView.loadUrl(url);
    }


    @Override
    public void onBackPressed() {
        // Web history is consumed first; the activity only considers closing when there is no
        // earlier page to go back to.
        if (!webView.historyGoBack()) {
            if (isUrlComeFromConfig) {
                // On the home page the first press shows a toast and arms hasPress; a second press
                // within 2000 ms finishes, otherwise the delayed task disarms it again.
                if (hasPress) {
                    finish();
                } else {
                    hasPress = true;
                    Toast.makeText(this, getString(R.string.before_exist), Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hasPress = false;
                        }
                    }, 2000);
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void finish() {
        // The web layout is torn down before the activity finishes, on every path that calls
        // finish, including the second back press.
        webViewLayout.finish();
        super.finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.webOnPause();
        }
        // Removing both handlers here and adding them again in onResume keeps each addEvent
        // matched by a removeEvent across pause and resume cycles.
        Core.getInstance().removeEvent(STATIC.SHOW_FLOAT_BUTTON, showFloatButtonEventHandler);
        Core.getInstance().removeEvent(STATIC.HIDE_FLOAT_BUTTON, hideFloatButtonEventHandler);
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            webView.webOnResume();
        }
        // Runs on every resume: a positive id from the launching intent goes to
        // Core.reNotifyMessage, anything else leads to Core.readAllMessageShare.
        if (messageId > 0){
            Core.reNotifyMessage(messageId);
        }else {
            Core.readAllMessageShare();
        }
        Core.getInstance().addEvent(STATIC.SHOW_FLOAT_BUTTON, showFloatButtonEventHandler);
        Core.getInstance().addEvent(STATIC.HIDE_FLOAT_BUTTON, hideFloatButtonEventHandler);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.webOnDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (webView != null) {
            webView.webOnActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (webView != null) {
            webView.webOnNewIntentt(intent);
        }
        // Replacing the stored intent makes later getIntent() calls see the new extras; the URL
        // and played-game handling in onCreate is not rerun, only the web view receives the
        // intent.
        setIntent(intent);
        super.onNewIntent(intent);
    }


    // back
    boolean hasPress = false;
}
