/*
 * Shows a centred, cancelable grid of share targets and hands the shareable to the one tapped.
 * setContent wraps ShareData in a CommonShareable whose callbacks toast the outcome, sets its
 * link, and stores the new dialog in the static INSTANCE before returning it for the caller to
 * show. The private constructor inflates the layout and fills the grid with the QZone, QQ and
 * weixin timeline sharers that report themselves valid. A tap starts the share through the chosen
 * sharer and dismisses the dialog at once.
 */
package com.selvivel.game.share;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.selvivel.game.R;
import com.selvivel.game.base.Core;
import com.selvivel.game.dstatic.STAT;
import com.selvivel.game.share.core.IShareable;
import com.selvivel.game.share.core.ShareResult;
import com.selvivel.game.share.core.Sharer;
import com.selvivel.game.share.coyp.CopySharer;
import com.selvivel.game.share.qqconnect.QQSharer;
import com.selvivel.game.share.qqconnect.QZoneSharer;
import com.selvivel.game.share.sms.SmsSharer;
import com.selvivel.game.share.weixin.TimelineSharer;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享对话框
 */
public class ShareDialog extends Dialog implements AdapterView.OnItemClickListener {

	private GridViewShareAdapter adapter;
	/**
	 * Holds the dialog built by the latest setContent call; each call replaces it.
	 */
	public static ShareDialog INSTANCE;

	/**
	 * 外部调用通过这个方法传数据，然后调用显示
	 * @param share
	 * @return
	 */
	public static Dialog setContent(final Context context, final ShareData share) {
		// The callbacks below capture this preferences object and the caller's context, so they
		// still work after the dialog is dismissed.
		final SharedPreferences sp = Core.getSharePreferences();
		CommonShareable s = new CommonShareable(share.content, share.path) {
			@Override
			public void onShareSuccess(Sharer sharer) {
				super.onShareSuccess(sharer);
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				// The flag starts true and is committed as false after the first logged success,
				// so the StatService success event fires only while the stored flag is still true.
				if(sp.getBoolean("shareSucess",true)){
					StatService.onEvent(context, STAT.ShareSucessId, STAT.ShareSucessName);
					sp.edit().putBoolean("shareSucess", false).commit();
				}
			}
			@Override
			public void onShareFailure(Sharer sharer, ShareResult result) {
				super.onShareFailure(sharer, result);
			    Toast.makeText(context, "分享失败,请稍后再试", Toast.LENGTH_SHORT).show();
			}
		};
		s.setLink(share.link);
		INSTANCE = new ShareDialog(context, s);
		// Same one-shot pattern for the click event; it fires when setContent runs, whether or not
		// the dialog is later shown.
		if(sp.getBoolean("shareClick",true)){
			StatService.onEvent(context, STAT.ShareClickId, STAT.ShareClickName);
			sp.edit().putBoolean("shareClick", false).commit();
		}
		return INSTANCE;
	}

	private IShareable shareable;

	/**
	 * 显示分享对话框
	 * @param context
	 * @param shareable
	 */
	private ShareDialog(Context context, IShareable shareable) {
		super(context, R.style.dd_dialog);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);

		// onItemClick passes this shareable to whichever sharer is tapped.
		this.shareable = shareable;
		// 设置对话框显示在屏幕的中心
		getWindow().setGravity(Gravity.CENTER);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 将layout装载到一个View中
		View layout = inflater.inflate(R.layout.dialog_share, null);
		setContentView(layout);
		GridView gridView = (GridView) layout
				.findViewById(R.id.share_dialog_gridview);
		// Insertion order is grid order; sharers whose isValid is false are left out, so QQ and
		// QZone appear only when the context is an Activity, and the grid can end up empty.
		List<Sharer> sharers = new ArrayList<Sharer>();
		Sharer qzoneSharer = new QZoneSharer(context);
		if (qzoneSharer.isValid()) {
			sharers.add(qzoneSharer);
		}
		Sharer qqSharer = new QQSharer(context);
		if (qqSharer.isValid()) {
			sharers.add(qqSharer);
		}

		Sharer weixinTlSharer = new TimelineSharer(context);
		if (weixinTlSharer.isValid()) {
			sharers.add(weixinTlSharer);
		}
		adapter = new GridViewShareAdapter(context, sharers);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	/**
	 *  某一项被点击
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// position indexes the same list built in the constructor.
		Sharer sharer = adapter.getItem(position);
		sharer.share(shareable);
		// CopySharer shows its own toast and reports before share returns, so the progress toast
		// is kept off for it and for SMS.
		if ((!(sharer instanceof CopySharer)) &&!(sharer instanceof SmsSharer)) {
			Toast.makeText(getContext(), "正在分享...", Toast.LENGTH_SHORT).show();
		}
		// Dismissing right after starting is fine because results reach the shareable's callbacks,
		// which use the context captured in setContent rather than this dialog.
		this.dismiss();
	}
}
