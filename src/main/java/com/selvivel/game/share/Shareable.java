/*
 * Abstract base holding share content, link and image paths behind the IShareable getters, with
 * empty share callbacks for subclasses to override. Content and paths have protected setters, so
 * only subclasses fill them; setLink is public and returns this for chaining.
 */
package com.selvivel.game.share;

import com.selvivel.game.share.core.IShareable;
import com.selvivel.game.share.core.ShareResult;
import com.selvivel.game.share.core.Sharer;

import java.util.List;

public abstract class Shareable implements IShareable {

	private static final long serialVersionUID = -22594313645569139L;

	/**
	 * Static, so every instance reports the same title through getTitle.
	 */
	private static String title = "星星乐园";
	
	private String link = null;

	private String content = null;

	private List<String> paths = null;

	protected Shareable() {

	}

	protected Shareable(String content, List<String> pathes) {
		setContent(content);
		setImagePaths(pathes);
	}

	protected void setContent(String content) {
		this.content = content;
	}

	public Shareable setLink(String link) {
		this.link = link;
		return this;
	}

	protected void setImagePaths(List<String> paths) {
		this.paths = paths;
	}

	@Override
	public String getContent() {
		return content;
	}

	@Override
	public List<String> getImagePaths() {
		return paths;
	}

	@Override
	public String getLink() {
		return link;
	}

	/**
	 * No-op defaults; Sharer.notifyShareSuccess and notifyShareFailure call these, each followed
	 * by onFinish.
	 */
	@Override
	public void onShareSuccess(Sharer sharer) {

	}

	@Override
	public void onShareFailure(Sharer sharer, ShareResult result) {

	}

	@Override
	public void onFinish(Sharer sharer) {

	}

	@Override
	public String getTitle() {
		return title;
	}

}
