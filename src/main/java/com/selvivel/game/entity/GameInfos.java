/*
 * One page of games with limit, offset and total count.
 */
package com.selvivel.game.entity;

import java.util.List;

public class GameInfos extends Entity {
	private static final long serialVersionUID = 8174477134991843970L;
	public int limit;
	public int totalCount;
	public int offset;
	public List<GameInfo> games;
	/** 为了方便标志类型 */
	public int gameType;
}
