/*
 * Shared constants: Core event names, a preference key, notification and PendingIntent request
 * codes, and a URL.
 */
package com.selvivel.game.dstatic;

public class STATIC {

	/** 下载进度 */
	public static final String DOWNLOAD_PROGRESS = "download_progress";
	public static final String DOWNLOAD_SUCCESS = "download_success";
	/** 下载失败 */
	public static final String DOWNLOAD_FAILURE = "download_failure";
	public static final String DOWNLOAD_FINISH = "download_finish";

	/**
	 * apk安装
	 */
	public static final String APK_INSTALL = "apk_install";

	/**
	 * Preference key read by checkUpdate with default true; false suppresses further update checks
	 * until it is cleared.
	 */
	public static final String NEED_UPDATE = "needUpdate";

	/**
	 * 游戏运行
	 */
	public static final String EVENT_PLAY_GAME = "playGame";

	/** 显示悬浮按钮 */
	public static final String SHOW_FLOAT_BUTTON = "show_float_button";
	/** 隐藏悬浮按钮 */
	public static final String HIDE_FLOAT_BUTTON = "hide_float_button";

	/** 悬浮的退出事件 */
	public static final String FLOAT_EXIT = "float_exit";
	/** 悬浮的分享事件 */
	public static final String FLOAT_SHARE = "float_share";

	/**
	 * Codes that select what a notification does when tapped.
	 */
	public static final int CODE_NOTIFY_NOT_OPEN = 0; // 不显示通知
	public static final int CODE_NOTIFY_OPEN_MAIN = 100; // 启动到主页
	public static final int CODE_NOTIFY_OPEN_PAGE = 101; // 启动到页面
	public static final int CODE_NOTIFY_DOWNLOAD = 102; // 下载任务

	/** 清理 每日更新检查 */
	public static final int CODE_CLEAR_SHARE_RECEIVER = 102;

	/**
	 * 在webview加载图片
	 */
	public static final String EVENT_WEB_VIEW_LOADING = "event_web_view_loading";

	/**
	 * 启动到service的触屏事件
	 */
	public static final String EVENT_TIME_SERVICE_ENTER = "event_time_service_enter";
	/**
	 * 启动时，recever启动了service
	 */
	public static final String EVENT_TIME_RECEIVER_STARTSERVICE = "event_time_receiver_startservice";

	public static final String EVENT_REFRESH = "refresh";

	/* 缓存启动图片 */
	public static final String CACHE_WELCOME_IMAGE = "cache_welcome_image";

	/** 公众号 */
	public static final String URL_PUBLIC_SERVICE = "http://game.example/play/weixin.html";

}
