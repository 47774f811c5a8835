/*
 * Shows a grid of games for the game type and category taken from the fragment arguments, paging
 * through the server by offset. When the view is created, it first replays the pages and scroll
 * position saved by CacheUtils; if nothing is cached, it fetches from offset 0. Pull-to-refresh,
 * the empty-data button and Core refresh events reset the list and the cache, and pulling up
 * fetches the next offset. The requesting flag lets only one request run at a time. A
 * DataSetObserver on the shared adapter switches the ListPrompt between normal and empty.
 */
package com.selvivel.game.main.version2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.zhiliao.anynet.NetHandler;
import co.zhiliao.anynet.NetResult;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvivel.game.R;
import com.selvivel.game.base.BaseFragment;
import com.selvivel.game.base.Core;
import com.selvivel.game.common.CommonUtils;
import com.selvivel.game.common.Const;
import com.selvivel.game.dstatic.STATIC;
import com.selvivel.game.entity.GameInfo;
import com.selvivel.game.entity.GameInfos;
import com.selvivel.game.image.ImageUtil;
import com.selvivel.game.main.version2.cache.CacheUtils;
import com.selvivel.game.main.version2.gameintro.GameIntroPageActivity;
import com.selvivel.game.main.version2.index.TabFragment;
import com.selvivel.game.net.NetService;
import com.selvivel.game.share.DimenHelper;
import com.selvivel.game.utils.DisplayUtil;
import com.selvivel.game.utils.widget.EmptyDataLayout;
import com.selvivel.game.utils.widget.ListPrompt;
import com.selvivel.game.utils.widget.ScrollGridView;
import com.selvivel.game.utils.widget.pulltorefresh.XScrollView;

import java.util.ArrayList;
import java.util.List;

public class GameListFragment2 extends TabFragment implements EmptyDataLayout.IEmptyDataRefreshCallback,
        XScrollView.IXScrollViewListener {

    private XScrollView scrollView;
    private LinearLayout viewContainer;
    private LinearLayout headerViewContainer;
    private ScrollGridView gvGameList;
    private EmptyDataLayout emptyDataLayout;
    private ListPrompt listPrompt;
    private GameItemAdapter adapter;
    /**
     * Reset to 0 by refresh and set past the pages shown from the cache; each successful response
     * adds the server-reported limit.
     */
    private int offset = 0;
    private boolean hasMore = true;
    /**
     * Gap in pixels between grid columns and at both outer edges; onCreate subtracts it when it
     * sizes each icon.
     */
    private final int spacing = DimenHelper.dp2Px(6); // dp
    /**
     * Set by refresh and loadMore and cleared in onFinish; refresh, loadMore and performRefresh
     * ignore calls while it is true.
     */
    private boolean requesting = false;
    /**
     * Kept so onDestroyView can unregister the same observer instance it registered here.
     */
    private DataSetObserver dataSetObserver;

    /**
     * Builds the arguments Bundle that getGameType reads back; a missing key reads as 0.
     */
    public static Bundle getGameTypeBundle(int gameType) {
        Bundle bundle = new Bundle();
        bundle.putInt(Const.BUNDLE_KEY_GAME_TYPE, gameType);
        return bundle;
    }

    /**
     * Builds the arguments Bundle that getCategoryId reads back; a missing key reads as 0.
     */
    public static Bundle getCategoryIdBundle(int categoryId) {
        Bundle bundle = new Bundle();
        bundle.putInt(Const.BUNDLE_KEY_CATEGORY_ID, categoryId);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Splits the screen width into COLUMNS_NUM squares with spacing on each side. For example,
        // with a width of 1080 px, spacing of 18 px and 3 columns, the width is (1080 - 18*4) / 3
        // = 336 px. The adapter is built here because its constructor calls getActivity(), which
        // needs the fragment to be attached.
        int iconWidth = (DisplayUtil.getScreenSize().widthPixels - spacing * (GameItemAdapter.COLUMNS_NUM + 1))
                / GameItemAdapter.COLUMNS_NUM;
        adapter = new GameItemAdapter(this, iconWidth);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is registered only while the fragment is resumed, so refresh events that
        // arrive in the background are not received.
        Core.getInstance().addEvent(STATIC.EVENT_REFRESH, eventHandler);// 添加事件处理
    }

    @Override
    public void onPause() {
        super.onPause();
        Core.getInstance().removeEvent(STATIC.EVENT_REFRESH, eventHandler);// 移除事件处理
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Saves the current scroll offset so that a later loadGameListFromCache can restore it.
        cacheScrollY();
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.common_fragment_gamelist, container, false);

        scrollView = (XScrollView) rootView.findViewById(R.id.xscrollview_gamelist);
        // The list layout is inflated as a separate view and handed to the XScrollView as its
        // scrollable content.
        viewContainer = (LinearLayout) inflater.inflate(R.layout.common_gamelist_layout, container, false);
        scrollView.setContentView(viewContainer);
        scrollView.setPullLoadEnable(true);
        scrollView.setPullRefreshEnable(true);
        scrollView.setIXScrollViewListener(this);

        headerViewContainer = (LinearLayout) rootView.findViewById(R.id.layout_header);
        emptyDataLayout = (EmptyDataLayout) rootView.findViewById(R.id.emptydata_layout);
        emptyDataLayout.setRefreshCallback(this);
        emptyDataLayout.setVisibility(View.GONE);
        TextView tvLoading = (TextView) rootView.findViewById(R.id.tv_loading);
        CommonUtils.fillTextViewLoadingIcon(getActivity(), tvLoading);
        gvGameList = (ScrollGridView) rootView.findViewById(R.id.gv_gamelist);
        gvGameList.setAdapter(adapter);
        // Maps adapter notifications to the prompt: a change shows the list and an invalidation
        // shows the empty-data view.
        adapter.registerDataSetObserver(dataSetObserver = new DataSetObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                listPrompt.setStatus(ListPrompt.STATUS_NORMAL);// 正常显示
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                listPrompt.setStatus(ListPrompt.STATUS_EMPTY);// 空数据
            }
        });
        // Must come before loadGameListFromCache or refresh, because their adapter notifications
        // reach the observer above, and the observer uses listPrompt.
        listPrompt = new ListPrompt(tvLoading, emptyDataLayout, scrollView);
        listPrompt.setStatus(ListPrompt.STATUS_LOADING);// 加载中
        // A cache hit fills the grid with no network call; only a miss starts the first request.
        if (!loadGameListFromCache()) {
            refresh();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter outlives the view, so the observer of this view goes with it.
        adapter.unregisterDataSetObserver(dataSetObserver);
    }

    @Override
    public void emptyDataLayoutRefreshClicked() {
        refresh();
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    public void addHeaderView(View headerView) {
        headerViewContainer.addView(headerView);
    }

    /**
     * Does nothing after the last page (hasMore false) or while another request is in flight.
     */
    private void loadMore() {
        if (hasMore && !requesting) {
            requesting = true;
            requestGameInfos();
        }
    }

    private void refresh() {
        if (!requesting) {
            requesting = true;
            // 刷新时清空缓存
            CacheUtils.clearCachedGameList(getGameType(), getCategoryId());

            // Checked before the games are cleared below. The loading indicator appears only when
            // the grid was already empty; otherwise the old items stay in view while the reload
            // runs.
            boolean firstRefresh = adapter.games.size() == 0;
            if (firstRefresh) {
                listPrompt.setStatus(ListPrompt.STATUS_LOADING);// 显示加载数据
            } else {
                listPrompt.setStatus(ListPrompt.STATUS_NORMAL);
            }

            // Restarts paging at the first page; requestGameInfos sends this offset.
            offset = 0;
            adapter.games.clear();
            scrollView.scrollTo(0, 0);
            requestGameInfos();
        }
    }

    private void requestGameInfos() {

        NetHandler<GameInfos> netHandler = new NetHandler<GameInfos>() {

            @Override
            public void onSuccess(NetResult nr, GameInfos gameInfos, Object tag) {
                // The response can arrive after the fragment has detached. In that case nothing is
                // shown, and the cached list is dropped.
                if (getActivity() == null) {
                    // 请求返回时fragment已经detach了，清空缓存，不做缓存数据
                    CacheUtils.clearCachedGameList(getGameType(), getCategoryId());
                    return;
                }

                boolean empty = CommonUtils.isColletionEmpty(gameInfos.games);
                if (!empty) {
                    addGameInfos(gameInfos);
                }
                // Recomputes hasMore from the total number of items loaded, not just this page, so
                // it also runs when the page is empty.
                refreshFooterControlButton(gameInfos.totalCount);
                // Advances by the limit the server reports, not by the number of games received.
                // For example, offset 30 with limit 30 makes the next request use offset 60.
                offset += gameInfos.limit;
            }

            @Override
            public void onFailure(NetResult nr, Object tag) {
                scrollView.setHasMore(hasMore);// 有更多页->上拉按钮；否则隐藏按钮
                // 访问失败，清空缓存
                CacheUtils.clearCachedGameList(getGameType(), getCategoryId());
            }

            @Override
            public void onFinish(Object tag) {
                super.onFinish(tag);
                scrollView.stopLoadMore();
                scrollView.stopRefresh();
                if (adapter.games.size() == 0) {
                    adapter.notifyDataSetInvalidated();// 显示空数据提示
                }
                requesting = false;
            }

        };

        // The all-games listing uses its own endpoint and sends no category id.
        if (getGameType() == Const.GAME_TYPE_ALL) {
            NetService.getAllGameList(this, netHandler, offset);
        } else {
            NetService.getGameList(this, netHandler, getGameType(), getCategoryId(), offset);
        }
    }

    private void addGameInfos(GameInfos gameInfos) {
        adapter.games.addAll(gameInfos.games);
        // Triggers the observer's onChanged, which returns the prompt to normal display.
        adapter.notifyDataSetChanged();
    }

    private void refreshFooterControlButton(int totalCount) {
        // For example, 60 games loaded with a totalCount of 75 gives hasMore true, which shows the
        // pull-up control; 75 of 75 hides it.
        this.hasMore = adapter.games.size() < totalCount;
        scrollView.setHasMore(hasMore);// 有更多页->上拉按钮；否则隐藏按钮
    }

    private int getGameType() {
        Bundle bundle = getArguments();
        return bundle != null ? bundle.getInt(Const.BUNDLE_KEY_GAME_TYPE, 0) : 0;
    }

    private int getCategoryId() {
        Bundle bundle = getArguments();
        return bundle != null ? bundle.getInt(Const.BUNDLE_KEY_CATEGORY_ID, 0) : 0;
    }

    @Override
    public void performRefresh() {
        if (!requesting) {
            scrollView.performRefresh();
        }
    }

    /** 缓存这时scrollview的滑动距离 */
    private void cacheScrollY() {
        // Stored per game type and category pair, which is the same key the cached game list uses.
        int scrollY = scrollView.getScrollY();
        CacheUtils.setScrollY(getGameType(), getCategoryId(), scrollY);
    }

    /** 从缓存中获取并显示数据 */
    private boolean loadGameListFromCache() {
        // Returns true whenever any cached page exists, even if every cached page had no games.
        boolean hasCache = false;
        List<GameInfos> gameInfosList = CacheUtils.getCachedGameInfos(getGameType(), getCategoryId());
        if (gameInfosList.size() != 0) {
            adapter.games.clear();
            offset = 0;
            for (GameInfos gameInfos : gameInfosList) {
                // The next page follows the cached ones.
                offset += gameInfos.limit;
                if (!CommonUtils.isColletionEmpty(gameInfos.games)) {
                    adapter.games.addAll(gameInfos.games);
                    // Uses the totalCount of the latest non-empty page. If every page is empty,
                    // hasMore keeps its previous value.
                    hasMore = adapter.games.size() < gameInfos.totalCount;
                }
            }

            scrollView.setHasMore(hasMore);
            adapter.notifyDataSetChanged();
            // 缓存中有数据，需要滚动到保存的位置
            scrollToCachedY();
            hasCache = true;
        }
        return hasCache;
    }

    private void scrollToCachedY() {
        try {
            String scrollYStr = CacheUtils.getScrollY(getGameType(), getCategoryId());
            if (!TextUtils.isEmpty(scrollYStr)) {
                final Integer scrollY = Integer.parseInt(scrollYStr);
                // Posted so that the scroll runs after layout, when the content height is known.
                scrollView.post(new Runnable() {

                    @Override
                    public void run() {
                        int height = scrollView.getChildAt(0).getHeight();
                        // Restores the position only if the content is tall enough to reach it.
                        // Otherwise the saved Y is kept for a later attempt.
                        if (height >= scrollY) {
                            scrollView.scrollTo(0, scrollY);
                            // 滚动一次后，清除掉缓存的Y
                            CacheUtils.clearCachedScrollY(getGameType(), getCategoryId());
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Also catches a NumberFormatException from a saved value that is not an integer.
            Log.e("", "load cached scrollY error", e);
        }
    }

    private Core.EventHandler eventHandler = new Core.EventHandler() {
                                               @Override
                                               public void onReceiveEvent(String event, Object... args) {
                                                   refresh();
                                               }
                                           };

    /**
     * Static, so it holds the fragment only through its own field. The fragment adds to and clears
     * games directly, then calls notify itself.
     */
    private static class GameItemAdapter extends BaseAdapter {
        public static final int COLUMNS_NUM = 3;
        private int iconWidth;
        private LayoutInflater inflater;
        private List<GameInfo> games;
        private BaseFragment fragment;

        public GameItemAdapter(BaseFragment fragment, int iconWidth) {
            this.fragment = fragment;
            this.iconWidth = iconWidth;
            inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            games = new ArrayList<GameInfo>();
        }

        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public Object getItem(int position) {
            return games.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position stands in as the id because the list has no stable keys.
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            final GameInfo gameInfo = games.get(position);

            ViewHolder viewHolder = null;
            if (contentView == null) {
                contentView = inflater.inflate(R.layout.common_gamelist_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.ivTag = (ImageView) contentView.findViewById(R.id.iv_gameitem_tag);
                viewHolder.ivIcon = (ImageView) contentView.findViewById(R.id.iv_gamelist_item_icon);
                // Icons are sized to the computed square only when a view is inflated; recycled
                // views keep that size.
                viewHolder.ivIcon.getLayoutParams().width = iconWidth;
                viewHolder.ivIcon.getLayoutParams().height = iconWidth;
                viewHolder.tvTitle = (TextView) contentView.findViewById(R.id.tv_gamelist_item_title);
                viewHolder.tvCategoryName = (TextView) contentView.findViewById(R.id.tv_gamelist_item_category);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) contentView.getTag();
            }

            // An empty field clears what a recycled view showed for its previous game.
            if (!TextUtils.isEmpty(gameInfo.icon)) {
                ImageLoader.getInstance().displayImage(ImageUtil.getTinyImageUrl(gameInfo.icon), viewHolder.ivIcon);
            } else {
                ImageLoader.getInstance().displayImage(null, viewHolder.ivIcon);
            }
            if (!TextUtils.isEmpty(gameInfo.title)) {
                viewHolder.tvTitle.setText(gameInfo.title);
            } else {
                viewHolder.tvTitle.setText("");
            }
            if (!TextUtils.isEmpty(gameInfo.categoryName)) {
                viewHolder.tvCategoryName.setText(gameInfo.categoryName);
            } else {
                viewHolder.tvCategoryName.setText("");
            }

            // The badge image comes from the tag's drawable; EMPTY hides the badge instead of
            // loading drawable 0.
            if (gameInfo.getTag() != TagView.Tag.EMPTY) {
                viewHolder.ivTag.setVisibility(View.VISIBLE);
                viewHolder.ivTag.setImageResource(gameInfo.getTag().getDrawableId());
            } else {
                viewHolder.ivTag.setVisibility(View.GONE);
            }

            // The listener is reset on every bind, so a recycled view opens the game it now shows
            // and not the one it showed before.
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GameIntroPageActivity.open(fragment.getActivity(), gameInfo);
                }
            });
            return contentView;
        }

        private static class ViewHolder {
            ImageView ivTag;
            ImageView ivIcon;
            TextView tvTitle;
            TextView tvCategoryName;
        }

    }

}
