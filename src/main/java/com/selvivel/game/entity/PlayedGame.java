/*
 * Short record of a played game (id, url, title) that prints itself as JSON.
 */
package com.selvivel.game.entity;

import com.selvivel.game.common.serialize.JsonUtil;

public class PlayedGame {
	public int id;
	public String url;
	public String title;
	
	public PlayedGame(GameInfo gameInfo) {
		this.id = gameInfo.id;
		this.url = gameInfo.url;
		this.title = gameInfo.title;
	}

	/**
	 * No-arg constructor so fastjson can build instances when parsing.
	 */
	public PlayedGame() {
	}

	@Override
	public String toString() {
		return JsonUtil.toJSONString(this);
	}
}
