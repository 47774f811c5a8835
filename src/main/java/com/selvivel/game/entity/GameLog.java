/*
 * Per-device log of game opens and plays, reported as one object.
 */
package com.selvivel.game.entity;

import com.selvivel.game.common.CommonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏日志，目前只是open和play
 */
public class GameLog implements Serializable {

	private static final long serialVersionUID = -5885949270044756845L;
	public String serialNum;
	public List<Long> open;
	public List<PlayGameLog> play;

	/**
	 * True when either list has an entry, as judged by CommonUtils.isColletionEmpty.
	 */
	public boolean hasRecord() {
		return !CommonUtils.isColletionEmpty(open)
				|| !CommonUtils.isColletionEmpty(play);
	}

}
