/*
 * Opens a screen whose content comes entirely from the search layout: start launches it from any
 * context with an explicit intent, and onCreate only sets that layout.
 */
package com.selvivel.game.main.version2.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvivel.game.R;
import com.selvivel.game.base.BaseActivity;

/**
 * 游戏搜索Activity.
 */
public class SearchGameActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchGameActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchgame_activity);
    }
}
