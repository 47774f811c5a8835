/*
 * Builds a Shareable from share text and at most one image URL.
 */
package com.selvivel.game.share;

import java.util.ArrayList;

public class NetImageShareable extends Shareable {

	private static final long serialVersionUID = -6211207060222684377L;

	/**
	 * 构造方法
	 * @param content
	 * @param imageUrl 网络图片地址
	 */
	public NetImageShareable(String content,String imageUrl){
		super();
		setContent(content);
		// A null URL leaves the path list null, so sharers see no images.
		if(imageUrl!=null){
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(imageUrl);
			setImagePaths(paths);
		}
	}
}
