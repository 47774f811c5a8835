/*
 * Inflates the title row above the index game list and makes its show-all text open the full game
 * list page through GameListPageActivity.
 */
package com.selvivel.game.main.version2.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivel.game.R;
import com.selvivel.game.main.version2.gamelistpage.GameListPageActivity;

public class IndexGameListTitleLayout extends LinearLayout {
    private ViewGroup root;

    public IndexGameListTitleLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        // With attachToRoot set to true, inflate returns this layout itself, so root is the same
        // object and the cast to LinearLayout holds.
        root = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.index_layout_gamelist_title, this, true);
        TextView tvShowAllGames = (TextView) root.findViewById(R.id.tv_showallgames);
        tvShowAllGames.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameListPageActivity.startForAllGameList(getContext());
            }
        });
    }
}
