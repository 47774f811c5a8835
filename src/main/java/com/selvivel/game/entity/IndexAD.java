/*
 * Server item with game URL, image and title.
 */
package com.selvivel.game.entity;

public class IndexAD extends Entity {
	private static final long serialVersionUID = -8373409992580775643L;
	/** 游戏url */
	public String url;
	/** 图片位置 */
	public String img;
	/** 游戏名称 */
	public String title;
}
