/*
 * Mutable holder for share title, text, link and image path, which ShareDialog.setContent turns
 * into a shareable.
 */
package com.selvivel.game.share;

import android.text.TextUtils;

public class ShareData {
	public String title = "星星乐园";
	public String content;
	public String link = "http://www.sample-site.example/";
	public String path;

	public ShareData() {
	}

	public ShareData(String title, String content, String link, String path) {
		// A null or empty title or link keeps the field default; content and path are stored as
		// given.
		if (!TextUtils.isEmpty(title)) {
			this.title = title;
		}
		this.content = content;
		if (!TextUtils.isEmpty(link)) {
			this.link = link;
		}
		this.path = path;
	}
}
