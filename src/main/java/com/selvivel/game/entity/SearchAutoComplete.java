/*
 * Server list of suggestion strings for search completion.
 */
package com.selvivel.game.entity;

import java.util.List;

public class SearchAutoComplete extends Entity {

	private static final long serialVersionUID = 4905176414729350295L;
	public List<String> list;
}
