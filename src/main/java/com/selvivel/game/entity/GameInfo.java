/*
 * A game as sent by the server, with helpers that map tip to a TagView Tag and print the object as
 * JSON for logging or storage.
 */
package com.selvivel.game.entity;

import com.selvivel.game.common.serialize.JsonUtil;
import com.selvivel.game.main.version2.TagView.Tag;

import java.util.List;

public class GameInfo extends Entity {
	private static final long serialVersionUID = -4600076827502917935L;
	/**
	 * Shared placeholder with all fields at their defaults; callers share one instance, so it must
	 * not be mutated.
	 */
	public static final GameInfo NULL = new GameInfo();
	public String categoryName;
	public String detail;
	public int gameType;
	public String icon;
	public int id;
	public List<String> imgs;
	public int pingfen;
	public int tip;
	public String title;
	public String url;
	public int userNum;

	/**
	 * Linear search over Tag.values() for the id equal to tip; unmatched values such as an unknown
	 * tip fall back to Tag.EMPTY.
	 */
	public Tag getTag() {
		for (Tag tag : Tag.values()) {
			if (tag.getId() == tip)
				return tag;
		}
		return Tag.EMPTY;
	}

	private static final int DEFAULT_PING_FEN = 0;

	public int getPingFen() {
		// With the default at 0 the result always equals pingfen; changing the constant affects
		// only the zero case.
		return pingfen == 0 ? DEFAULT_PING_FEN : pingfen;
	}

	@Override
	public String toString() {
		return JsonUtil.toJSONString(this);
	}
}
