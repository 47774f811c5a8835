/*
 * Server item with a title, an image and a URL.
 */
package com.selvivel.game.entity;

public class GameActivity extends Entity {
	private static final long serialVersionUID = 6660198854338518195L;
	public String title;
	public String img;
	public String url;
}
