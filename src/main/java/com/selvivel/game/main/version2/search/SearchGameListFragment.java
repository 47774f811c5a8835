/*
 * Shows paged search results for a keyword. search resets the keyword, offset and list, then calls
 * loadMore, which the footer button also calls for later pages. Each successful reply appends
 * games, advances offset by the reply's limit and recomputes from the total count whether more
 * remain. The searching flag keeps at most one request running and is cleared only in onFinish.
 * Tapping a row opens the game's intro page, while the row's start button launches the game
 * through MainActivity.
 */
package com.selvivel.game.main.version2.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.zhiliao.anynet.NetHandler;
import co.zhiliao.anynet.NetResult;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvivel.game.R;
import com.selvivel.game.base.BaseFragment;
import com.selvivel.game.common.CommonUtils;
import com.selvivel.game.entity.GameInfo;
import com.selvivel.game.entity.GameInfos;
import com.selvivel.game.image.ImageUtil;
import com.selvivel.game.main.MainActivity;
import com.selvivel.game.main.version2.FooterControlButton;
import com.selvivel.game.main.version2.FooterControlButton.LoadMoreCallback;
import com.selvivel.game.main.version2.gameintro.GameIntroPageActivity;
import com.selvivel.game.net.NetService;
import com.selvivel.game.utils.widget.ScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏搜索ListFragment.
 */
public class SearchGameListFragment extends BaseFragment implements LoadMoreCallback {
    private ScrollListView lvGameList;
    private GameListAdapter adapter;
    private TextView tvEmpty;
    /**
     * True from the start of a request until its onFinish. While it is set, both search and
     * loadMore return at once, so a new keyword entered during a load is dropped.
     */
    private boolean searching = false;
    private FooterControlButton footerControlButton;
    /**
     * Start position sent with the next request: reset to 0 by search and advanced by the server's
     * limit, not by the number of games returned.
     */
    private int offset = 0;
    /**
     * Result of the last successful page, applied to the footer on creation and again on failure
     * so the footer keeps its previous state.
     */
    private boolean hasMore = false;
    private String mKW;
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.searchgame_list_fragment, container, false);
        tvEmpty = (TextView) root.findViewById(R.id.tv_search_res_empty);
        lvGameList = (ScrollListView) root.findViewById(R.id.lv_gamelist);
        adapter = new GameListAdapter();
        lvGameList.setAdapter(adapter);
        lvGameList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the backing list by position to find the tapped game.
                GameInfo gameInfo = adapter.gameInfos.get(position);
                GameIntroPageActivity.open(getActivity(), gameInfo);
            }
        });
        footerControlButton = (FooterControlButton) root.findViewById(R.id.footer_control_button);
        footerControlButton.setHasMore(hasMore);
        footerControlButton.setLoadMoreCallback(this);
        return root;
    }

    /**
     * Holds the accumulated results in gameInfos, which the fragment appends to and clears
     * directly before calling notifyDataSetChanged.
     */
    class GameListAdapter extends BaseAdapter {
        private List<GameInfo> gameInfos = new ArrayList<GameInfo>();

        @Override
        public int getCount() {
            return gameInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return gameInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the game's own id as the row id.
            return gameInfos.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates only when no recycled view is offered; a recycled view carries its
            // ViewHolder as its tag.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.searchgame_listitem, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_search_gameicon);
                viewHolder.tvGameName = (TextView) convertView.findViewById(R.id.tv_gamename);
                viewHolder.tvCategoryNames = (TextView) convertView.findViewById(R.id.tv_categorynames);
                viewHolder.tvStartGame = (TextView) convertView.findViewById(R.id.tv_startgame);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final GameInfo gameInfo = gameInfos.get(position);
            ImageLoader.getInstance().displayImage(ImageUtil.getTinyImageUrl(gameInfo.icon), viewHolder.ivIcon);
            viewHolder.tvGameName.setText(gameInfo.title);
            // Category names are passed through subString with a length of 8 before display.
            viewHolder.tvCategoryNames.setText(CommonUtils.subString(gameInfo.categoryName, 8));
            // A new listener on every bind makes the start button launch the game currently shown
            // in this row.
            viewHolder.tvStartGame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.start(getActivity(), gameInfo);
                }
            });

            return convertView;
        }
    }

    private class ViewHolder {
        ImageView ivIcon;
        TextView tvGameName;
        TextView tvCategoryNames;
        TextView tvStartGame;
    }

    public void search(String kw) {
        if (!searching) {
            mKW = kw;
            offset = 0;
            // Clearing and notifying before the request empties the list at once, so old results
            // are not shown while the new page loads.
            adapter.gameInfos.clear();
            adapter.notifyDataSetChanged();
            loadMore();
        }
    }

    @Override
    public void loadMore() {
        if (!searching) {
            searching = true;
            footerControlButton.setStatus(FooterControlButton.STATUS_LOADING);
            NetService.search(this, new NetHandler<GameInfos>() {
                @Override
                public void onSuccess(NetResult response, GameInfos responseData, Object tag) {
                    if (!CommonUtils.isColletionEmpty(responseData.games)) {
                        adapter.gameInfos.addAll(responseData.games);
                        adapter.notifyDataSetChanged();
                    }
                    // Example: with totalCount 25 and limit 10, the first page leaves count 10 and
                    // offset 10, so hasMore is true. After the third page the count is 25, so
                    // hasMore becomes false.
                    offset += responseData.limit;
                    hasMore = (responseData.totalCount > adapter.getCount());
                    footerControlButton.setHasMore(hasMore);
                    // The empty view is updated only after a success, so it appears when the first
                    // page for a keyword has no games.
                    tryShowEmptyView();
                }

                @Override
                public void onFailure(NetResult response, Object tag) {
                    // Failure does not advance offset, so the next loadMore asks for the same page
                    // again.
                    footerControlButton.setHasMore(hasMore);
                    Toast.makeText(getActivity(), R.string.searchgame_network_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish(Object tag) {
                    super.onFinish(tag);
                    // The only place the flag is cleared; until it runs, no further search or load
                    // can start.
                    searching = false;
                }
            }, mKW, offset);
        }
    }

    private void tryShowEmptyView() {
        tvEmpty.setVisibility(adapter.gameInfos.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
