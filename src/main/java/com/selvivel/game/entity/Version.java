/*
 * Server description of the newest app release, read by checkUpdate.
 */
package com.selvivel.game.entity;

public class Version extends Entity {
	public String maxVersionName;
	public int maxVersionCode;
	public String apkUrl;
	public boolean forceUpdate;
	public String[] news;
}
