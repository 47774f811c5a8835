/*
 * Builds the two click listeners DownloadDialog attaches to its buttons. Confirm starts the
 * package download and closes the dialog; cancel only closes it. For a forced update both also
 * finish the host activity.
 */
package com.selvivel.game.download;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;

import com.selvivel.game.entity.Version;

public class UpdateControl {
	public OnClickListener sureListener;
	public OnClickListener cancelListener;

	public UpdateControl(final FragmentActivity act,
			final Dialog dialog, final Version version) {
		sureListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (version.forceUpdate) {
					// The activity is finished before the download starts; downloading still
					// proceeds because DownloadHelper uses Core rather than the activity.
					act.finish();
				}
				DownloadHelper.downLoadNewApk(version.apkUrl);
				dialog.dismiss();
			}
		};

		cancelListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (version.forceUpdate) {
					act.finish();
				}
				dialog.dismiss();
			}
		};
	}
}
