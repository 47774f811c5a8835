/*
 * Shows the games the user has played as a grid of titles, each of which opens the game in
 * MainActivity when tapped. The list is read from PlayedGamesManager once, in the constructor.
 * While attached to a window, the layout listens for the play-game event on Core and asks its
 * adapter to redraw. A DataSetObserver shows the whole layout on each change and hides it on
 * invalidation, and the layout starts hidden when the list is empty.
 */
package com.selvivel.game.main.version2.index;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivel.game.R;
import com.selvivel.game.base.Core;
import com.selvivel.game.common.PlayedGamesManager;
import com.selvivel.game.dstatic.STATIC;
import com.selvivel.game.entity.PlayedGame;
import com.selvivel.game.entity.PlayedGames;
import com.selvivel.game.main.MainActivity;
import com.selvivel.game.utils.widget.ScrollGridView;

import java.util.List;

public class IndexPlayedGamesLayout extends LinearLayout {
    /**
     * Only calls notifyDataSetChanged, so the adapter redraws from the same list object it
     * received in init; the list is never fetched again.
     */
    private Core.EventHandler eventHandler = new Core.EventHandler() {
        @Override
        public void onReceiveEvent(String event, Object... params) {
            adapter.notifyDataSetChanged();
        }
    };
    private FragmentActivity mActivity;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removeEvent in onDetachedFromWindow, so play-game events are handled only
        // between attach and detach.
        Core.getInstance().addEvent(STATIC.EVENT_PLAY_GAME, eventHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Core.getInstance().removeEvent(STATIC.EVENT_PLAY_GAME, eventHandler);
    }

    private ViewGroup root;

    private ScrollGridView gridView;

    private GameAdapter adapter;

    /**
     * The FragmentActivity serves as the adapter's inflater context.
     */
    public IndexPlayedGamesLayout(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        mActivity = fragmentActivity;
        init();
    }

    private void init() {
        root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.index_fragment_playedgames, this, true);
        gridView = (ScrollGridView) root.findViewById(R.id.gv_playedgames);

        PlayedGames playedGames = PlayedGamesManager.getPlayedGames();
        adapter = new GameAdapter(mActivity, playedGames.games);
        gridView.setAdapter(adapter);

        // Starts hidden when empty and becomes visible on the next notifyDataSetChanged, for
        // example after a play-game event.
        if (playedGames.games.size() == 0) {
            setVisibility(GONE);
        }
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Runs on any change, so the layout becomes visible even if the list is still
                // empty.
                setVisibility(VISIBLE);
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                setVisibility(GONE);
            }
        });
    }

    private class GameAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private List<PlayedGame> playedGames;

        public GameAdapter(Context context, List<PlayedGame> list) {
            inflater = LayoutInflater.from(context);
            playedGames = list;
        }

        @Override
        public int getCount() {
            return playedGames.size();
        }

        @Override
        public Object getItem(int i) {
            return playedGames.get(i);
        }

        @Override
        public long getItemId(int i) {
            return playedGames.get(i).id;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final PlayedGame playedGame = playedGames.get(i);

            ViewHolder viewHolder;
            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (view == null) {
                view = inflater.inflate(R.layout.index_layout_playedgame, viewGroup, false);

                viewHolder = new ViewHolder();
                viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_playedgame);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tvTitle.setText(playedGame.title);
            // The listener is replaced on every bind, so a recycled row opens the game it
            // currently shows, not the one it was first created for.
            viewHolder.tvTitle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    MainActivity.start(getContext(), playedGame);
                }
            });

            return view;
        }

        private class ViewHolder {
            TextView tvTitle;
        }
    }
}
