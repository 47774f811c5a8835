/*
 * Shows game categories in a grid inside a pull-to-refresh scroll view, filling it from a cache
 * when one exists and otherwise from the network. onCreateView builds the grid and adapter and
 * registers an observer that maps adapter notifications to the prompt status. It then either shows
 * cached categories or calls requestData. The requesting flag guards requestData, so
 * pull-to-refresh, the empty-layout retry button and the global refresh event never start a second
 * request while one is running. A non-empty response replaces the adapter's list through show, and
 * onFinish stops the scroll view's animations and invalidates the adapter if the list is still
 * empty.
 */
package com.selvivel.game.main.version2.gamecategory;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.zhiliao.anynet.NetHandler;
import co.zhiliao.anynet.NetResult;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvivel.game.R;
import com.selvivel.game.base.Core;
import com.selvivel.game.common.CommonUtils;
import com.selvivel.game.dstatic.STATIC;
import com.selvivel.game.entity.GameCategory;
import com.selvivel.game.entity.GameCategorys;
import com.selvivel.game.image.ImageUtil;
import com.selvivel.game.main.version2.cache.CacheUtils;
import com.selvivel.game.main.version2.gamelistpage.GameListPageActivity;
import com.selvivel.game.main.version2.index.TabFragment;
import com.selvivel.game.net.NetService;
import com.selvivel.game.utils.widget.EmptyDataLayout;
import com.selvivel.game.utils.widget.ListPrompt;
import com.selvivel.game.utils.widget.ScrollGridView;
import com.selvivel.game.utils.widget.pulltorefresh.XScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏分类列表
 */
public class GameCategoryListFragement extends TabFragment implements XScrollView.IXScrollViewListener, EmptyDataLayout.IEmptyDataRefreshCallback {
    private XScrollView xScrollView;
    private ScrollGridView gvList;
    private CategoryAdapter adapter;
    private View root;
    /**
     * Set true when a request starts and reset only in onFinish; performRefresh also reads it and
     * does nothing while a request is running.
     */
    private boolean requesting = false;
    private ListPrompt listPrompt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.gamecategory_fragment_list, container, false);
        // The grid is inflated on its own, not found in root, because XScrollView takes it as
        // content through setContentView below.
        gvList = (ScrollGridView) inflater.inflate(R.layout.gamecategory_gridview, container, false);
        gvList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new CategoryAdapter();
        gvList.setAdapter(adapter);

        xScrollView = (XScrollView)root.findViewById(R.id.xscrollview_gamecategory);
        xScrollView.setContentView(gvList);
        xScrollView.setPullLoadEnable(true);
        xScrollView.setPullRefreshEnable(true);
        xScrollView.setIXScrollViewListener(this);

        TextView tvLoading = (TextView)root.findViewById(R.id.tv_loading);
        CommonUtils.fillTextViewLoadingIcon(getActivity(), tvLoading);
        EmptyDataLayout emptyDataLayout = (EmptyDataLayout)root.findViewById(R.id.emptydata_layout);
        emptyDataLayout.setRefreshCallback(this);
        listPrompt = new ListPrompt(tvLoading, emptyDataLayout, xScrollView);
        // The loading status is set until data arrives. The observer below switches to normal on
        // data and to empty when an empty result invalidates the adapter.
        listPrompt.setStatus(ListPrompt.STATUS_LOADING);

        // show always fires onChanged and so sets the normal status, which is why show is only
        // ever given non-empty lists (see tryLoadFromCache and onSuccess).
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                listPrompt.setStatus(ListPrompt.STATUS_NORMAL);
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                listPrompt.setStatus(ListPrompt.STATUS_EMPTY);
            }
        });

        // On a cache hit no request is made here; fresh data then arrives only through
        // pull-to-refresh, the retry button or the refresh event.
        if (!tryLoadFromCache()) {
            requestData();            // No cache
        }
        return root;
    }

    @Override
    public void emptyDataLayoutRefreshClicked() {
        // The retry button shown by the empty layout; a tap while a request is running is ignored
        // by requestData.
        requestData();
    }

    // 尝试从缓存中加载，有缓存数据时返回true
    private boolean tryLoadFromCache() {
        List<GameCategory> categories = CacheUtils.GameCategoryCache.getCacheCategories();
        if (!CommonUtils.isColletionEmpty(categories)) {
            show(categories);
            // The whole category list is a single page, so "load more" is turned off once data is
            // shown; onFinish does the same after a network load.
            xScrollView.setHasMore(false);
            return true;
        }
        return false;
    }

    @Override
    public void performRefresh() {
        // Skipped while a request is in flight, so a programmatic refresh cannot overlap a running
        // load.
        if (!requesting) {
            xScrollView.performRefresh();
        }
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Nothing to do
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The handler is registered only between attach and detach, so a refresh event reaches
        // this fragment only while it is attached.
        Core.getInstance().addEvent(STATIC.EVENT_REFRESH, eventHandler);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Core.getInstance().removeEvent(STATIC.EVENT_REFRESH, eventHandler);
    }

    /**
     * A field initializer, so it already exists when onAttach registers it; every event, whatever
     * its arguments, simply reloads.
     */
    private Core.EventHandler eventHandler = new Core.EventHandler() {
        @Override
        public void onReceiveEvent(String e, Object... obj) {
            requestData();
        }
    };

    private void requestData() {
        if (!requesting) {
            requesting = true;
            NetService.getGameCategorys(this, new NetHandler<GameCategorys>(){
                @Override
                public void onSuccess(NetResult result, GameCategorys gameCategorys, Object tag) {
                    // A detached fragment (null activity) or a null or empty response leaves the
                    // current contents, e.g. cached ones, untouched.
                    if (getActivity() != null
                            && gameCategorys.categories != null
                            && gameCategorys.categories.size() > 0) {
                        show(gameCategorys.categories);
                    }

                }
                @Override
                public void onFailure(NetResult result, Object tag) {
                    // Nothing to do
                }

                @Override
                public void onFinish(Object tag) {
                    super.onFinish(tag);
                    // Both animations are stopped because the request may have come from
                    // pull-to-refresh or from another trigger.
                    xScrollView.stopLoadMore();
                    xScrollView.stopRefresh();
                    xScrollView.setHasMore(false);
                    
                 // 如果没有内容，设置空列表视图，显示“重新刷新按钮”
                    if (adapter.gameCategories.size() == 0) {
				    	adapter.notifyDataSetInvalidated();
					}
					requesting = false;
                }
            });
        }
    }

    /**
     * Replaces rather than appends, copying the elements into the adapter's own list before
     * notifying.
     */
    private void show(List<GameCategory> categories) {
        adapter.gameCategories.clear();
        adapter.gameCategories.addAll(categories);
        adapter.notifyDataSetChanged();
    }

    class CategoryAdapter extends BaseAdapter {
        private List<GameCategory> gameCategories = new ArrayList<>();

        @Override
        public int getCount() {
            return gameCategories.size();
        }

        @Override
        public Object getItem(int position) {
            return gameCategories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The category's cid is the item id, which is also what a click passes on to
            // GameListPageActivity.
            return gameCategories.get(position).cid;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GameCategory category = gameCategories.get(position);
            ViewHolder viewHolder;
            // View-holder pattern: findViewById runs only for newly inflated rows; recycled rows
            // reuse the holder stored in the tag.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.gamecategory_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvName = (TextView)convertView.findViewById(R.id.tv_gamecategory_name);
                viewHolder.tvDesc = (TextView)convertView.findViewById(R.id.tv_gamecategory_desc);
                viewHolder.ivIcon = (ImageView)convertView.findViewById(R.id.iv_gamecategory_icon);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // For example, name "Puzzle" with count 12 gives "Puzzle（12个）".
            viewHolder.tvName.setText(String.format("%s（%s个）", category.name, category.count));
            StringBuilder sb = new StringBuilder();
            // Lays out desc entries DESC_COLUMNS_NUM per line, separated by two spaces;
            // ["a","b","c"] gives i=0 "a", i=1 (1%2≠0) "  b", i=2 (2%2==0) "\nc", so "a  b\nc".
            // desc must be non-null.
            for (int i = 0; i < category.desc.size(); i ++) {
                if (i != 0) {
                    if (i % DESC_COLUMNS_NUM == 0) {
                        sb.append("\n");
                    }
                    else {
                        sb.append("  ");
                    }
                }
                String desc = category.desc.get(i);
                sb.append(desc);
            }
            viewHolder.tvDesc.setText(sb.toString());
            ImageLoader.getInstance().displayImage(ImageUtil.getTinyImageUrl(category.icon), viewHolder.ivIcon);

            // Set on every bind so that a recycled row opens its current category, not the one it
            // first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     GameListPageActivity.start(getActivity(), category.cid, category.name);
                }
            });
            return convertView;
        }

        private static final int DESC_COLUMNS_NUM = 2;
    }

    private class ViewHolder {
        TextView tvName;
        TextView tvDesc;
        ImageView ivIcon;
    }
}
