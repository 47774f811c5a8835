/*
 * Event IDs and display names for statistics, in ID/name pairs.
 */
package com.selvivel.game.dstatic;

public class STAT {

	/* 统计功能点 */
	/**
	 * 分享点击
	 */
	public static final String ShareClickId = "shareClick";
	public static final String ShareClickName = "分享点击";

	/**
	 * 分享成功
	 */
	public static final String ShareSucessId = "shareSucess";
	public static final String ShareSucessName = "分享成功";

}
