/*
 * One game category as sent by the server, with name, icon, code, game count and description
 * lines.
 */
package com.selvivel.game.entity;

import java.util.List;

public class GameCategory extends Entity {
	private static final long serialVersionUID = -1739858926411933197L;

	/** 分类名称 */
	public String name;
	/** icon图标 */
	public String icon;
	/** 用户点击代码 */
	public int cid;
	/** 游戏个数 */
	public int count;
	/** desc 简单的描述 */
	public List<String> desc;

}
