package com.selvivel.game.share.core;

import java.io.Serializable;
import java.util.List;

/**
 * Data and callbacks for one share. Sharer calls onShareSuccess or onShareFailure, then always
 * onFinish.
 */
public interface IShareable  extends Serializable{

	/**
	 * get title
	 * @return
	 */
	String getTitle();
	/**
	 * 分享内容
	 * @return
	 */
	String getContent();

	/**
	 * 分享图片地址集合，可能是网络地址或本地地址(格式"/sdcard/examples/1.jpg")，由平台自己选择
	 * @return
	 */
	List<String> getImagePaths();

	/**
	 * 分享链接
	 * @return
	 */
	String getLink();

	/**
	 * 在此处进行分享成功后需要的全局操作
	 * @param sharer
	 */
	void onShareSuccess(Sharer sharer);

	/**
	 * 在此处进行分享失败后需要的全局操作，这里大部分是空实现
	 * @param sharer
	 * @param result
	 */
	void onShareFailure(Sharer sharer, ShareResult result);

	/**
	 * 在此处进行分享完成后（无论成功与否）需要的全局操作，这里大部分是空实现
	 * @param sharer
	 */
	void onFinish(Sharer sharer);
}
