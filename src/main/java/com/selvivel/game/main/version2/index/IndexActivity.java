/*
 * Hosts the index screen, whose layout holds an IndexFragment that does the tab work. Other
 * screens open it through open or openIndexTab. When the activity is already running, onNewIntent
 * passes the TAB_VIEW_ID extra to the fragment's bottom bar so the requested tab becomes selected.
 * On destroy it clears the game caches and then either sends pending logs or shuts down the log
 * manager. Back must be pressed twice within two seconds to exit.
 */
package com.selvivel.game.main.version2.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.selvivel.game.R;
import com.selvivel.game.base.BaseActivity;
import com.selvivel.game.common.GameLogManager;
import com.selvivel.game.main.version2.cache.CacheUtils;

public class IndexActivity extends BaseActivity {

    public static final String TAB_VIEW_ID = "tabViewId";

    public static void open(Context context) {
        Intent intent = new Intent(context, IndexActivity.class);
        context.startActivity(intent);
    }

    private static void open(Context context, int viewId) {
        Intent intent = new Intent(context, IndexActivity.class);
        intent.putExtra(TAB_VIEW_ID, viewId);
        context.startActivity(intent);
    }

    public static void openIndexTab(Context context) {
        open(context, R.id.tv_index);
    }

    IndexFragment indexFragment;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // getInt returns 0 when the extra is missing, as with the plain open(). switchTabAuto
            // then matches no tab id and draws every tab unselected.
            int viewId = bundle.getInt(TAB_VIEW_ID);
            indexFragment.setBottomBarTab(viewId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_activity);
        indexFragment = (IndexFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_index);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        indexFragment.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清除缓存
        CacheUtils.clearCachedAll();
        CacheUtils.GameActivityCache.clear();
        CacheUtils.GameCategoryCache.clear();

        if (!GameLogManager.getInstance().trySendLog()) {
            // 如果没有发送日志，结束日志管理器
            GameLogManager.getInstance().destroy();
        }
    }

    /**
     * Set by the first back press and reset by a delayed task after 2000 ms. A second press while
     * it is true finishes the activity.
     */
    private boolean hasPressed = false;

    @Override
    public void onBackPressed() {
        if (hasPressed) {
            finish();
        } else {
            hasPressed = true;
            Toast.makeText(this, getString(R.string.before_exist), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    hasPressed = false;
                }
            }, 2000);
        }
    }
}
