/*
 * Server response listing GameCategory items.
 */
package com.selvivel.game.entity;

import java.util.List;

public class GameCategorys extends Entity {
	private static final long serialVersionUID = -676522506142734340L;
	public List<GameCategory> categories;
}
