/*
 * Shows games in a three-column grid inside a pull-to-refresh scroll view, fetching them from the
 * network one page at a time, keyed by the game type and category id from the arguments. A network
 * page goes through addGameInfos into the adapter's list, and the adapter's notifyDataSetChanged
 * pads that list to a full row and tells the observer, whose showViews adds only the rows not yet
 * built. When the view is created, any cached pages are loaded first, and a refresh runs only when
 * there are none. The scroll position is cached on detach and restored after rows are shown, and a
 * refresh event registered between onAttach and onDetach clears the cache and reloads.
 */
package com.selvivel.game.main.version2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import co.zhiliao.anynet.NetHandler;
import co.zhiliao.anynet.NetResult;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvivel.game.R;
import com.selvivel.game.base.BaseFragment;
import com.selvivel.game.base.Core;
import com.selvivel.game.dstatic.STATIC;
import com.selvivel.game.entity.GameInfo;
import com.selvivel.game.entity.GameInfos;
import com.selvivel.game.image.ImageUtil;
import com.selvivel.game.main.version2.cache.CacheUtils;
import com.selvivel.game.main.version2.gameintro.GameIntroPageActivity;
import com.selvivel.game.net.NetService;
import com.selvivel.game.share.DimenHelper;
import com.selvivel.game.utils.DisplayUtil;
import com.selvivel.game.utils.widget.EmptyDataLayout;
import com.selvivel.game.utils.widget.pulltorefresh.DateHelper;
import com.selvivel.game.utils.widget.pulltorefresh.XScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏列表片段。
 */
@Deprecated
@SuppressLint("NewApi")
public class GameListFragment extends BaseFragment implements XScrollView.IXScrollViewListener,
        EmptyDataLayout.IEmptyDataRefreshCallback {
    private static final String GAME_TYPE = "gameType";//游戏类型
    private static final String CATEGORY_ID = "categoryId";//游戏类别ID
    private LayoutParams xLineParams;//横向分隔线的布局参数
    private LayoutParams yLineParams;//纵向分隔线的布局参数
    private Core.EventHandler eventHandler;//事件处理handler
    private GameItemAdapter adapter;//适配器对象
    private XScrollView xScrollView;//scrollview
    private EmptyDataLayout emptyDataLayout;//无数据时显示的布局对象
    private LinearLayout viewContainer;//xScrollView的内容容器
    private LinearLayout headerViewContainer;//头部视图容器
    private LinearLayout gameItemContainer = null;//游戏列表项；实际存放图片、title内容的布局
    /**
     * Offset of the next page to request from the server; it grows by each page's limit.
     */
    private int offset = 0;//偏移量
    private boolean hasMore = true;//是否还有更多数据
    /**
     * Number of adapter items, placeholders included, already built into rows; showViews resumes
     * from here and rebuilds everything when it is 0.
     */
    private int showedOffset = 0;//已显示数量
    private DataSetObserver dataSetObserver;//当前视图对适配器数据变化的监听

    /**
     * 每行显示三列（即一行显示三个Item），列宽按比重平分
     */
    private LayoutParams columLayoutParams = null;
    /**
     * 行的布局参数
     */
    private LayoutParams rowLayoutParams = null;

    public GameListFragment() {
        // Any event this handler receives triggers a full refresh; it is only registered for the
        // refresh event.
        eventHandler = new Core.EventHandler() {
            @Override
            public void onReceiveEvent(String eventName, Object... args) {
                refresh();
            }
        };
    }

    /**
     * Each bundle holds a single key, so the other value is read as 0 by getGameType or
     * getCategoryId.
     */
    public static Bundle getGameTypeBundle(int gameType) {
        Bundle bundle = new Bundle();
        bundle.putInt(GAME_TYPE, gameType);
        return bundle;
    }

    public static Bundle getCategoryIdBundle(int categoryId) {
        Bundle bundle = new Bundle();
        bundle.putInt(CATEGORY_ID, categoryId);
        return bundle;
    }

    /**
     * 相当于生命周期方法<br>
     * 1.每个列占有一屏的比重；<br>
     * 2.设置行的宽、高；<br>
     * 3.计算间隔线的宽度和图标宽度；<br>
     * 4.设置分隔线的布局参数;<br>
     * <br>
     * <br>
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //每个列占有一屏的比重
        columLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        //设置行的宽、高
        rowLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        columLayoutParams.weight = 1;
        //计算间隔线的宽度和图标宽度
        final int linePadding = DimenHelper.dp2Px(8);
        // Four line gaps are taken from the screen width and the rest is split over the columns:
        // if dp2Px(8) is 24, a 1080-pixel screen gives (1080 - 96) / 3 = 328 pixels per icon.
        final int iconWidth = (DisplayUtil.getScreenSize().widthPixels - linePadding * 4) / GameItemAdapter.COLUMNS_NUM;
        //分隔线的布局参数
        xLineParams = new LayoutParams(LayoutParams.MATCH_PARENT, linePadding);
        yLineParams = new LayoutParams(linePadding, LayoutParams.MATCH_PARENT);
        // The adapter is built here, before onCreateView registers its observer, and its
        // constructor needs the activity, which is attached by now.
        adapter = new GameItemAdapter(this, iconWidth);
    }

    /**
     * 相当于生命周期方法<br>
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with the removal in onDetach, so refresh events only reach an attached fragment.
        Core.getInstance().addEvent(STATIC.EVENT_REFRESH, eventHandler);
    }

    /**
     * 相当于生命周期方法<br>
     * 1.取消事件处理handler；
     * 2.缓存scrollview的滑动y值；<br>
     * <br>
     * <br>
     */
    @Override
    public void onDetach() {
        super.onDetach();
        Core.getInstance().removeEvent(STATIC.EVENT_REFRESH, eventHandler);
        // Saving the scroll position lets scrollToCachedY return a rebuilt list to the same place.
        cacheScrollY();
    }

    /**
     * 相当于生命周期方法<br>
     * 1.加载xml文件；<br>
     * 2.初始化XScrollView对象，并且设置布局；<br>
     * 3.设置header的布局参数的padding；<br>
     * 4.设置EmptyDataLayout的刷新回调；<br>
     * 5.设置EmptyDataLayout的布局，并且隐藏；<br>
     * 6.设置滚动对象的header view 是否可用；<br>
     * 7.注册适配器数据变化的监听；<br>
     * 8.从缓存中加载游戏列表；<br>
     * <br>
     * <br>
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_fragment_gamelist, container, false);
        //初始化XScrollView对象，并且设置布局
        xScrollView = (XScrollView) view.findViewById(R.id.xscrollview_gamelist);

        viewContainer = new LinearLayout(getActivity());
        viewContainer.setOrientation(LinearLayout.VERTICAL);
        headerViewContainer = new LinearLayout(getActivity());
        headerViewContainer.setOrientation(LinearLayout.VERTICAL);
        // Header and game containers only exist after this method runs, so addHeaderView must not
        // be called earlier.
        headerViewContainer.setPadding(0, DimenHelper.dp2Px(1), 0, 0);
        viewContainer.addView(headerViewContainer);
        gameItemContainer = new LinearLayout(getActivity());
        gameItemContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams gameItemContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gameItemContainerParams.weight = 1;
        gameItemContainer.setLayoutParams(gameItemContainerParams);
        gameItemContainer.setPadding(0, DimenHelper.dp2Px(1), 0, 0);

        emptyDataLayout = new EmptyDataLayout(getActivity());
        emptyDataLayout.setRefreshCallback(this);
        emptyDataLayout.setVisibility(View.GONE);
        viewContainer.addView(emptyDataLayout);

        viewContainer.addView(gameItemContainer);
        xScrollView.setContentView(viewContainer);
        xScrollView.setPullLoadEnable(true);
        // setOverScrollMode is only available from API level 9.
        if (Build.VERSION.SDK_INT >= 9) {
            xScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        xScrollView.setIXScrollViewListener(this);
        xScrollView.setContentView(viewContainer);
        xScrollView.setHeaderViewEnable(true);
        //数据变化时刷新显示
        adapter.registerDataSetObserver(dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                showViews();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                // The list is empty, so this clears the old rows and shows the empty layout.
                showViews();
            }
        });
        //从缓存中加载游戏列表，无缓存时刷新
        boolean hasCache = loadGameListFromCache();
        // Without cached pages the list starts empty, so a refresh fetches the first page.
        if (!hasCache) {
            refresh();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter outlives the view, so the observer of this view goes with it.
        adapter.unregisterDataSetObserver(dataSetObserver);
    }

    public void addHeaderView(View child) {
        headerViewContainer.addView(child);
    }

    @Override
    public void onRefresh() {
        // Resetting both counters makes the next request fetch page one and makes showViews clear
        // the old rows before drawing the new list.
        offset = 0;
        showedOffset = 0;
        adapter.games.clear();
        xScrollView.scrollTo(0, 0);
        requestGameInfos();
    }

    @Override
    public void onLoadMore() {
        // Once hasMore is false no further pages are requested, even if the scroll view asks.
        if (hasMore) {
            requestGameInfos();
        }
    }

    private void refresh() {
        // The cache is cleared first so a reload does not bring back stale pages.
        CacheUtils.clearCachedGameList(getGameType(), getCategoryId());
        xScrollView.performRefresh();
    }

    private void requestGameInfos() {
        NetService.getGameList(GameListFragment.this, new NetHandler<GameInfos>() {

            @Override
            public void onSuccess(NetResult result, GameInfos gameInfos,
                                  Object arg2) {
                // The response can arrive after the fragment has left its activity; it is then
                // dropped, as is a page with no game list.
                if (getActivity() != null && gameInfos.games != null)
                    addGameInfos(gameInfos);
            }

            @Override
            public void onFailure(NetResult result, Object arg2) {
            }

            @Override
            public void onFinish(Object arg2) {
                // Runs after success or failure, so the loading indicators always stop; an empty
                // list then invalidates the adapter and the observer shows the empty layout.
                super.onFinish(arg2);
                xScrollView.stopLoadMore();
                xScrollView.stopRefresh();
                if (adapter.games.size() == 0)
                    adapter.notifyDataSetInvalidated();
            }
        }, getGameType(), getCategoryId(), offset);
    }

    private void addGameInfos(GameInfos gameInfos) {
        // The placeholders that padded the last row go, and that row is shown again with the new
        // games.
        int firstNull = adapter.games.indexOf(GameInfo.NULL);
        if (firstNull != -1) {
            adapter.games.subList(firstNull, adapter.games.size()).clear();
            gameItemContainer.removeViewAt(gameItemContainer.getChildCount() - 1);
            // The row start before the first placeholder is where drawing resumes: with 7 games
            // padded to 9, firstNull is 7 and showedOffset becomes 7 - 1 = 6, matching the removed
            // last row.
            showedOffset = firstNull - firstNull % GameItemAdapter.COLUMNS_NUM;
        }
        adapter.games.addAll(gameInfos.games);
        //表示是否还有新的数据。当已加载的数据(补齐前)小于总条数，则有、反之则无
        hasMore = adapter.games.size() < gameInfos.totalCount;
        /** 不足一行时以空数据补齐三列  */
        adapter.notifyDataSetChanged();
        xScrollView.setHasMore(hasMore);
        // Advances by the page's limit, not by the number of games it returned.
        offset += gameInfos.limit;
    }

    private int getGameType() {
        Bundle bundle = getArguments();
        // Missing arguments or a missing key both give 0.
        return bundle != null ? bundle.getInt(GAME_TYPE, 0) : 0;
    }

    private int getCategoryId() {
        Bundle bundle = getArguments();
        return bundle != null ? bundle.getInt(CATEGORY_ID, 0) : 0;
    }

    private void cacheScrollY() {
        //获取scrollView的纵向滚动距离
        int scrollY = xScrollView.getScrollY();
        CacheUtils.setScrollY(getGameType(), getCategoryId(), scrollY);
    }

    private boolean loadGameListFromCache() {
        boolean isCacheLoaded = false;
        List<GameInfos> gameInfoses = CacheUtils.getCachedGameInfos(GameListFragment.this.getGameType(), getCategoryId());
        // Only a non-empty cache counts as loaded; otherwise the caller refreshes from the
        // network.
        if (gameInfoses.size() != 0) {
            isCacheLoaded = true;
            // A rebuilt view starts again from the cached pages alone.
            adapter.games.clear();
            showedOffset = 0;
            offset = 0;
            for (GameInfos gameInfos : gameInfoses) {
                adapter.games.addAll(gameInfos.games);
                offset += gameInfos.limit;
                // Recomputed for each page, so the count after the last cached page decides.
                hasMore = adapter.games.size() < gameInfos.totalCount;
            }
            adapter.notifyDataSetChanged();
            xScrollView.setHasMore(hasMore);
        }
        return isCacheLoaded;
    }

    /**
     * 滑动到上次缓存的Y位置，并且清除缓存数据；<br>
     * <br>
     * <br>
     */
    private void scrollToCachedY() {
        /** 滑动操作  */
        try {
            String scrollYStr = CacheUtils.getScrollY(GameListFragment.this.getGameType(), getCategoryId());
            if (!TextUtils.isEmpty(scrollYStr)) {
                // A value that does not parse as an integer is caught below and only logged.
                final Integer scrollY = Integer.parseInt(scrollYStr);
                // Posted so the height is read after the new rows are laid out.
                xScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        int childHeight = xScrollView.getChildAt(0).getHeight();
                        // The position is restored and forgotten only once the content is tall
                        // enough; otherwise the cached value waits for a later showViews call with
                        // more rows.
                        if (childHeight >= scrollY) {
                            xScrollView.scrollTo(0, scrollY);
                            CacheUtils.clearCachedScrollY(getGameType(), getCategoryId());
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e("", "load cached scrollY error", e);
        }

    }

    /**
     * 显示游戏列表；<br>
     * 1.如果已显示的数量为0，则清空列表布局（gameItemContainer）；<br>
     * 2.如果游戏类list大小为0，则显示空数据布局；<br>
     * 3.每三项添加一行的布局；<br>
     * 4.添加显示的内容；<br>
     * <br>
     * <br>
     */
    protected void showViews() {
        // A zero offset means a new list, so old rows are removed and the refresh time is updated.
        if (showedOffset == 0) {
            gameItemContainer.removeAllViews();
            xScrollView.setRefreshTime(DateHelper.getTime());
        }
        // The count includes placeholders, so the empty layout appears only when there are no
        // games at all.
        if (adapter.getCount() == 0) {
            emptyDataLayout.setVisibility(View.VISIBLE);
        } else {
            emptyDataLayout.setVisibility(View.GONE);

            LinearLayout rowLayout = null;
            //已显示的数量
            int i = showedOffset;
            // No row is built until i is a multiple of COLUMNS_NUM. showedOffset is always such a
            // multiple, because it is reset to 0, set to the padded count or set back to the start
            // of the padded row. So rowLayout is never null when the first item is added.
            for (; i < adapter.getCount(); i++) {
                if (i % GameItemAdapter.COLUMNS_NUM == 0) {
                    //添加一行的布局
                    rowLayout = new LinearLayout(getActivity());
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    gameItemContainer.addView(rowLayout, rowLayoutParams);
                }
                //添加显示的内容
                rowLayout.addView(adapter.getView(i, null, rowLayout), columLayoutParams);
            }
            // Records everything drawn, placeholders included, so the next call adds only new
            // rows.
            showedOffset = i;
            scrollToCachedY();
        }
    }

    @Override
    public void emptyDataLayoutRefreshClicked() {
        refresh();
    }

    /**
     * Holds the game list shared with the fragment, which edits it directly; rows are built by
     * calling getView once per item instead of through a list view.
     */
    private static class GameItemAdapter extends BaseAdapter {
        private List<GameInfo> games;
        private LayoutInflater inflater;
        private int iconWidth;
        private BaseFragment fragment;

        public GameItemAdapter(BaseFragment fragment, int iconWidth) {
            this.fragment = fragment;
            this.iconWidth = iconWidth;
            inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            games = new ArrayList<GameInfo>();
        }

        /**
         * Sets the grid width used for padding, row breaks and icon width.
         */
        public static final int COLUMNS_NUM = 3;

        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public void notifyDataSetChanged() {
            //校验一行添加三列的数据，每行不足三列的使用空数据添加
            int mod = games.size() % COLUMNS_NUM;
            int supplyCount = mod == 0 ? 0 : COLUMNS_NUM - mod;
            for (int i = 0; i < supplyCount; i++) {
                games.add(GameInfo.NULL);
            }
            super.notifyDataSetChanged();
        }

        /**
         * Strips every placeholder; an empty list then invalidates the adapter, and otherwise
         * notifyDataSetChanged pads the last row again.
         */
        public void notifyDataSetNotNullChanged() {
            List<GameInfo> nullGameInfo = new ArrayList<GameInfo>();
            for (GameInfo gameInfo : games) {
                if (gameInfo == GameInfo.NULL)
                    nullGameInfo.add(gameInfo);
            }
            games.removeAll(nullGameInfo);
            if (games.size() <= 0)
                notifyDataSetInvalidated();
            else
                notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return games.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids change whenever the list is rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final GameInfo gameInfo = games.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.common_gamelist_item, parent, false);
                holder = new ViewHolder();
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_gamelist_item_icon);
                // Icons are square, with the width computed from the screen in onCreate.
                holder.ivIcon.getLayoutParams().width = iconWidth;
                holder.ivIcon.getLayoutParams().height = iconWidth;
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_gamelist_item_title);
                holder.tvCategoryName = (TextView) convertView.findViewById(R.id.tv_gamelist_item_category);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Image and text are set only when present, so a fresh view keeps its layout defaults
            // otherwise.
            if (!TextUtils.isEmpty(gameInfo.icon)) {
                ImageLoader.getInstance().displayImage(ImageUtil.getTinyImageUrl(gameInfo.icon), holder.ivIcon);
            }
            if (!TextUtils.isEmpty(gameInfo.title)) {
                holder.tvTitle.setText(gameInfo.title);
            }
            if (!TextUtils.isEmpty(gameInfo.categoryName)) {
                holder.tvCategoryName.setText(gameInfo.categoryName);
            }
            // The listener captures this position's game, so a tap opens the intro page for that
            // game.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameIntroPageActivity.open(fragment.getActivity(), gameInfo);
                }
            });
            return convertView;
        }

        private static class ViewHolder {
            ImageView ivIcon;
            TextView tvTitle;
            TextView tvCategoryName;
        }
    }

}
