/*
 * Server entity carrying one splash image URL.
 */
package com.selvivel.game.entity;

public class WelcomeImage extends Entity {
	/** 闪屏的url */
	public String shanpingUrl;
}
