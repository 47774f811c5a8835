/*
 * Shows a pull-to-refresh list of game activities, filled from the cached copy when it has rows
 * and otherwise from a network request. onCreateView wires the list, the adapter and a ListPrompt.
 * An observer on the adapter turns changed data into the normal status and invalidated data into
 * the empty status, while a failed request sets the network-error status. The requesting flag lets
 * only one request run at a time and is cleared in onFinish, which also stops the list's refresh
 * and load-more indicators. Tapping a row opens its url in WebPageActivity.
 */
package com.selvivel.game.main.version2.activity;

import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.zhiliao.anynet.NetHandler;
import co.zhiliao.anynet.NetResult;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.selvivel.game.R;
import com.selvivel.game.common.CommonUtils;
import com.selvivel.game.entity.GameActivities;
import com.selvivel.game.entity.GameActivity;
import com.selvivel.game.image.ImageUtil;
import com.selvivel.game.main.version2.cache.CacheUtils;
import com.selvivel.game.main.version2.index.TabFragment;
import com.selvivel.game.main.version2.webpage.WebPageActivity;
import com.selvivel.game.net.NetService;
import com.selvivel.game.share.DimenHelper;
import com.selvivel.game.utils.DisplayUtil;
import com.selvivel.game.utils.MathUtil;
import com.selvivel.game.utils.widget.EmptyDataLayout;
import com.selvivel.game.utils.widget.ListPrompt;
import com.selvivel.game.utils.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class GameActivityFragment extends TabFragment implements XListView.IXListViewListener,
		EmptyDataLayout.IEmptyDataRefreshCallback {

	XListView xListView;
	ActivityAdapter adapter;
	/**
	 * Set in onRefresh and cleared only in onFinish, so refreshes started from a pull, the tab or
	 * the empty layout while a request is running return at once.
	 */
	private boolean requesting = false;
	ListPrompt listPrompt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.gameactivity_fragment, container, false);

		TextView tvLoading = (TextView) root.findViewById(R.id.tv_loading);
		CommonUtils.fillTextViewLoadingIcon(getActivity(), tvLoading);

		EmptyDataLayout emptyDataLayout = (EmptyDataLayout) root.findViewById(R.id.emptydata_layout);
		emptyDataLayout.setRefreshCallback(this);
		emptyDataLayout.setVisibility(View.GONE);
		listPrompt = new ListPrompt(tvLoading, root.findViewById(R.id.iv_gameactivity_empty), root.findViewById(R.id.xlistview_gameactivity),
				emptyDataLayout);

		xListView = (XListView) root.findViewById(R.id.xlistview_gameactivity);
		adapter = new ActivityAdapter();
		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		// The observer is registered before tryLoadFromCache, so a cache hit in show() already
		// moves the prompt to its normal status.
		listPrompt.setStatus(ListPrompt.STATUS_LOADING);

		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				listPrompt.setStatus(ListPrompt.STATUS_NORMAL);
			}

			@Override
			public void onInvalidated() {
				listPrompt.setStatus(ListPrompt.STATUS_EMPTY);
			}
		});

		// When the cache has rows, no request is made here; the cached rows stay until the user
		// pulls to refresh.
		if (!tryLoadFromCache()) {
			onRefresh();
		}

		return root;
	}

	private boolean tryLoadFromCache() {
		List<GameActivity> activities = CacheUtils.GameActivityCache.getCacheActivities();
		if (CommonUtils.isColletionEmpty(activities)) {
			return false;
		} else {
			show(activities);
			return true;
		}
	}

	@Override
	public void performRefresh() {
		// Hands the refresh to the list view rather than calling onRefresh directly, and does
		// nothing while a request is still running.
		if (!requesting) {
			xListView.performRefresh();
		}
	}

	@Override
	public void onRefresh() {
		if (requesting) {
			return;
		}

		requesting = true;
		scrollToTop();

		NetService.getGameActivities(this, new NetHandler<GameActivities>() {
			@Override
			public void onSuccess(NetResult netResult, GameActivities gameActivities, Object tag) {
				// Drops the response once the fragment is no longer attached to an activity.
				if (getActivity() != null) {
					if (null != gameActivities && !CommonUtils.isColletionEmpty(gameActivities.list)) {
						show(gameActivities.list);
					} else {
						// A null or empty response keeps the old rows and only fires
						// onInvalidated, setting the empty status.
						adapter.notifyDataSetInvalidated();
					}
				}
			}

			@Override
			public void onFailure(NetResult netResult, Object tag) {
				// Only the prompt status changes; any rows shown before stay in the adapter.
				listPrompt.setStatus(ListPrompt.STATUS_NETWORK_ERROR);
				Log.e("", netResult.getDetail());
			}

			@Override
			public void onFinish(Object tag) {
				super.onFinish(tag);
				xListView.stopLoadMore();
				xListView.stopRefresh();
				// The list is a single page, since onLoadMore is empty, so load-more is switched
				// off after every request whatever its outcome.
				xListView.setHasMore(false);
				requesting = false;
			}
		});
	}

	/**
	 * Setting stackFromBottom to true first means the final set to false is always a change of
	 * value, leaving the list stacked from the top.
	 */
	private void scrollToTop() {
		if (!xListView.isStackFromBottom()) {
			xListView.setStackFromBottom(true);
		}
		xListView.setStackFromBottom(false);
	}

	/**
	 * Replaces the rows rather than appending; notifyDataSetChanged drives the prompt to normal.
	 */
	private void show(List<GameActivity> activities) {
		adapter.activities.clear();
		adapter.activities.addAll(activities);
		adapter.notifyDataSetChanged();
		xListView.setHasMore(false);
	}

	@Override
	public void onLoadMore() {
	}

	class ActivityAdapter extends BaseAdapter {

		/**
		 * Taken off the screen width to get the width each image is scaled to, as 40 dp converted
		 * to pixels.
		 */
		private final int paddingWidth = DimenHelper.dp2Px(40);

		List<GameActivity> activities = new ArrayList<GameActivity>();

		public ActivityAdapter() {
		}

		@Override
		public int getCount() {
			return activities.size();
		}

		@Override
		public Object getItem(int position) {
			return activities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GameActivity activity = activities.get(position);
			ViewHolder viewHolder;
			// Inflates a row and its ViewHolder only when no recycled view is given; otherwise it
			// reuses the holder kept in the view's tag.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.gameactivity_listitem, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
				viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (!TextUtils.isEmpty(activity.img)) {
				ImageLoader.getInstance().displayImage(ImageUtil.getSmallImageUrl(activity.img), viewHolder.ivImg, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Example: a 1080 px wide screen with 120 px of padding gives width 960,
						// and a 480 x 240 bitmap then gets height 240 * 960 / 480 = 480, keeping
						// the image's aspect ratio.
						int width = DisplayUtil.getScreenSize().widthPixels - paddingWidth;
						int height = MathUtil.divideRound(loadedImage.getHeight() * width, loadedImage.getWidth());
						view.getLayoutParams().height = height;
					}
				});
			} else {
				// Clears the picture a recycled row showed for its previous item.
				ImageLoader.getInstance().displayImage(null, viewHolder.ivImg);
			}
			viewHolder.tvTitle.setText(CommonUtils.subString(activity.title, 15));

			// Set again on every call, because a recycled row must open the item it now shows; the
			// captured final activity binds the click to that item.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WebPageActivity.start(getActivity(), activity.url, activity.title);
				}
			});

			return convertView;
		}

	}

	class ViewHolder {
		ImageView ivImg;
		TextView tvTitle;
	}

	@Override
	public void emptyDataLayoutRefreshClicked() {
		// Goes straight to onRefresh without the list's pull animation, and is still guarded by
		// the requesting flag.
		onRefresh();
	}

}
