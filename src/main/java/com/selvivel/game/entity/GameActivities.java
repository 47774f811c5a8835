/*
 * Paged list of GameActivity items with the total count.
 */
package com.selvivel.game.entity;

import java.util.List;

public class GameActivities extends Entity {
	private static final long serialVersionUID = -448715520076963518L;

	public List<GameActivity> list;
	public int totalCount;
}
