/*
 * Shows the update prompt for a server-supplied Version. show() fills the text from the release
 * notes, then builds an UpdateControl whose listeners handle the confirm and cancel buttons. When
 * the update is forced, Back closes the host activity instead of only the dialog.
 */
package com.selvivel.game.download;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.selvivel.game.R;
import com.selvivel.game.entity.Version;

public class DownloadDialog extends Dialog {

	View cancel;
	View sure;
	TextView content;
	UpdateControl control;
	Version version;
	FragmentActivity activity;
	/**
	 * Copied from Version.forceUpdate in show(); until show() runs it is false, so Back only
	 * closes the dialog.
	 */
	boolean isForceClose = false;

	public DownloadDialog(Context context) {
		super(context, R.style.dd_dialog);
		setContentView(R.layout.dialog_update);
		content = (TextView) findViewById(R.id.content);
		sure = findViewById(R.id.sure);
		cancel = findViewById(R.id.cancel);
	}

	/**
	 * The dialog is shown before its text and listeners are set, so the buttons have no handlers
	 * until this method returns.
	 */
	public void show(FragmentActivity activity, Version version) {
		super.show();
		this.activity = activity;
		this.version = version;
		isForceClose = version.forceUpdate;
		String news = "";
		// Joins the release notes with newlines and no trailing separator, e.g. {"a","b"} becomes
		// "a\nb".
		for (int i = 0, len = version.news.length; i < len; i++) {
			news += version.news[i];
			if (i < len - 1)
				news += "\n";
		}
		content.setText(news);
		control = new UpdateControl(activity, this, version);
		sure.setOnClickListener(control.sureListener);
		cancel.setOnClickListener(control.cancelListener);
	}

	@Override
	public void onBackPressed() {
		// A forced update must not be skipped, so Back closes the whole activity rather than
		// leaving it running behind a closed dialog.
		if (isForceClose) {
			activity.finish();
		} else {
			super.onBackPressed();
		}
	}
}
