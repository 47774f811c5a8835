/*
 * One play record: a game id and a time.
 */
package com.selvivel.game.entity;

import java.io.Serializable;

public class PlayGameLog implements Serializable {

	private static final long serialVersionUID = -6907377087208477152L;
	public int id;
	public long time;
}
