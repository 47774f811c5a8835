/*
 * Wrapper holding a list of PlayedGame records.
 */
package com.selvivel.game.entity;

import java.util.List;

public class PlayedGames {
	public List<PlayedGame> games;
}
