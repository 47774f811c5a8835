/*
 * Copies the share text, with the link appended when present, to the system clipboard, then toasts
 * and reports success.
 */
package com.selvivel.game.share.coyp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.selvivel.game.R;
import com.selvivel.game.share.core.IShareable;
import com.selvivel.game.share.core.Sharer;

public class CopySharer extends Sharer {

	public CopySharer(Context context) {
		super(context, "复制链接", context.getResources().getDrawable(
				R.drawable.share_copy_icon));
	}

	@SuppressLint("NewApi")
	@Override
	protected void onShare(IShareable ishareable) {
		// HONEYCOMB added android.content.ClipboardManager and ClipData; older devices use the
		// text-only android.text.ClipboardManager, both fetched from CLIPBOARD_SERVICE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			android.content.ClipData clip = null;
			// No separator is added: content "Play" with link "a.html" gives the clip text
			// "Playa.html".
			if (ishareable.getLink() != null) {
				clip = android.content.ClipData.newPlainText(
						"share",
						ishareable.getContent()
								+ ishareable.getLink());
			} else {
				clip = android.content.ClipData.newPlainText("share",
						ishareable.getContent());
			}
			clipboard.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);

			if (ishareable.getLink() != null) {
				clipboard.setText(ishareable.getContent()
						+ ishareable.getLink());
			} else {
				clipboard.setText(ishareable.getContent());
			}

		}

		Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_LONG).show();
		// Success is reported synchronously, before share returns to the caller.
		notifyShareSuccess(ishareable);
	}
}
