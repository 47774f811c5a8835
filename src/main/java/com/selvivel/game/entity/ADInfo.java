/*
 * Server item with an image, title and target URL.
 */
package com.selvivel.game.entity;

public class ADInfo extends Entity {
	private static final long serialVersionUID = -4851997967475476437L;
	public String img;
	public String title;
	public String url;
}
