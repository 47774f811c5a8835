/*
 * Both starters put a title and one selector extra into an intent for this page, then start it
 * from the given context. onCreate only inflates the layout, so the extras are read by whatever
 * that layout holds.
 */
package com.selvivel.game.main.version2.gamelistpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvivel.game.R;
import com.selvivel.game.base.BaseActivity;
import com.selvivel.game.common.Const;

/**
 * A page holding one game list, of a category or of all games; GameListPageFragment hands the
 * extras on to the list as its arguments.
 */
public class GameListPageActivity extends BaseActivity {

    /**
     * Carries a category id and no game-type extra, so whoever reads the type gets its own
     * default.
     */
    public static void start(Context context, int categoryId, String title) {
        Intent intent = new Intent(context, GameListPageActivity.class);
        intent.putExtra(Const.BUNDLE_KEY_TITLE, title);
        intent.putExtra(Const.BUNDLE_KEY_CATEGORY_ID, categoryId);
        context.startActivity(intent);
    }

    public static void startForAllGameList(Context context) {
        Intent intent = new Intent(context, GameListPageActivity.class);
        // The title comes from resources, and no category id is sent.
        intent.putExtra(Const.BUNDLE_KEY_TITLE, context.getString(R.string.all_games));
        intent.putExtra(Const.BUNDLE_KEY_GAME_TYPE, Const.GAME_TYPE_ALL);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamelistpage_activity);
    }
}
