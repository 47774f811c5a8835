/*
 * Application subclass that holds the process-wide instance, sets up crash handling, the image
 * loader and download handling at startup, and keeps a small string-keyed event bus. The download
 * progress, success and failure events registered here become a throttled progress notification,
 * an install, or a failure message. Push messages are kept in a static list and in the "message"
 * preferences file as JSON keyed by id, and can be reloaded and posted again as notifications.
 * Every message method does nothing below API level 14, and all of them need onCreate to have run,
 * since they use INSTANCE and its preferences.
 */
package com.selvivel.game.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.selvivel.game.R;
import com.selvivel.game.common.CrashHandler;
import com.selvivel.game.common.MetaDataUtil;
import com.selvivel.game.download.DownloadHelper;
import com.selvivel.game.dstatic.STATIC;
import com.selvivel.game.entity.Message;
import com.selvivel.game.image.DouDouImageDecoder;
import com.selvivel.game.notify.MainNotify;
import com.selvivel.game.notify.Notify;
import com.selvivel.game.receiver.TimeReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application的子类,并不继承基类
 */
@SuppressLint("SimpleDateFormat")
public class Core extends Application {

	static Core INSTANCE;
	static int SDK_VERSION = Build.VERSION.SDK_INT;
	public SharedPreferences messageSharedPerferences;
	/**
	 * In-memory copy of pending messages; membership checks go through Message.equals.
	 */
	static List<Message> messageList = new ArrayList<Message>();
	public int index = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first because MetaDataUtil.init and the handlers below reach the application
		// through getInstance().
		INSTANCE = this;

		Log.e("dd core", "豆豆游戏,应用被创建了");
		// Must come before getBoolean, because the manifest bundle stays null until it is loaded
		// here.
		MetaDataUtil.tryInit();

		if (MetaDataUtil.getBoolean("isDebug")) {
			CrashHandler.getInstance().init(this);
		}

		initImageLoader();
		listenGlobalEvents();
		
		TimeReceiver.startNextReceiver(-1);
		Log.e("", "重新进入...");
		// Assigned last, so the message methods must not run before onCreate returns.
		messageSharedPerferences = getSharedPreferences("message",
				Context.MODE_PRIVATE);
	}

	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.color.gray)
				.considerExifParams(true)// 支持jpg旋转
				.build();

		// The memory cache holds 10 * 1024 * 1024 = 10,485,760 bytes; the disc cache has no size
		// limit and sits in the app's own cache directory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(options)
				.imageDecoder(new DouDouImageDecoder(true))
				.memoryCache(new LruMemoryCache(10 * 1024 * 1024))
				.discCache(
						new UnlimitedDiscCache(StorageUtils
								.getIndividualCacheDirectory(this.getApplicationContext()))
				)
				.build();
		ImageLoader.getInstance().init(config);
	}

	private void listenGlobalEvents() {
		DownloadHelper.clearDownLoadEvent();
		EventHandler progressHandler = new EventHandler() {
			// Created during onCreate on the main thread, so the reset runnable runs there.
			Handler hander = new Handler();
			// Gate that lets at most one progress notification through per second; the runnable
			// reopens it 1000 ms after it closes.
			boolean notify = true;
			Runnable runner = new Runnable() {
				public void run() {
					notify = true;
				}
			};

			@Override
			public void onReceiveEvent(String event, Object... objects) {
				// objects[0] is the current amount and objects[1] the total, in long arithmetic;
				// for example 512 of 2048 gives 100 * 512 / 2048 = 25 percent.
				long total = Long.parseLong(objects[1].toString());
				long current = Long.parseLong(objects[0].toString());
				int percent = Math.round(100 * current / total);

				// Events that arrive while the gate is closed are dropped, so the shown progress
				// can lag by up to a second.
				if (notify) {
					notify = false;
					Log.e("", "下载进度:" + objects[0] + " " + objects[1] + " "
							+ percent);
					hander.postDelayed(runner, 1000);

					Notify.createDownLoadProgressNotify(
							R.drawable.ic_launcher, "豆豆游戏下载进度", percent + "%",
							(int) total, (int) current,
							Notify.getEmptyPendingIntent());
				}
			}
		};
		addEvent(STATIC.DOWNLOAD_PROGRESS, progressHandler);

		EventHandler successHandler = new EventHandler() {
			@Override
			public void onReceiveEvent(String event, Object... objects) {
				NotificationManager notify = (NotificationManager) getInstance()
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Clears the download notification, the same id the failure message below posts
				// under, before installing the file.
				notify.cancel(STATIC.CODE_NOTIFY_DOWNLOAD);

				// A success event must carry the downloaded File as its first argument.
				File file = (File) objects[0];// 下载文件
				DownloadHelper.install(Core.getInstance(), file);
			}
		};
		addEvent(STATIC.DOWNLOAD_SUCCESS, successHandler);

		EventHandler failureHandler = new EventHandler() {
			@Override
			public void onReceiveEvent(String event, Object... objects) {
				Notify.simpleMessage(STATIC.CODE_NOTIFY_DOWNLOAD, "豆豆游戏更新失败",
						"豆豆游戏", "豆豆游戏更新失败，请稍后再试");
			}
		};
		addEvent(STATIC.DOWNLOAD_FAILURE, failureHandler);
	}

	public static Core getInstance() {
		return INSTANCE;
	}
	
	/**
	 * 读取所有
	 */
	public static void readAllMessageShare(){
		// Rebuilds messageList from every stored JSON value, replacing what was in memory, then
		// posts all of them again.
		if (SDK_VERSION >= 14) {
			Map<String,?> all=INSTANCE.messageSharedPerferences.getAll();
			messageList.clear();
			Message m;
			for (Object message : all.values()) {
				m=JSON.toJavaObject(JSON.parseObject(message
						.toString()), Message.class);
				messageList.add(m);
			}
			// An id of 0 skips the removal step, so nothing is removed before posting.
			reNotifyMessage(0);
		}
	}

	/**
	 * 重新推送消息
	 */
	public static void reNotifyMessage(int id) {
		if (SDK_VERSION >= 14) {
			if (id > 0) {
				removeMessage(id);
			}
			for (Message message : messageList) {
				MainNotify.message(message,false);
			}
		}
	}

	public static void addMessageNotify(Message message) {
		if (SDK_VERSION >= 14) {
			// A message already in the list, by Message.equals, is neither added nor written
			// again.
			if (!messageList.contains(message)) {
				messageList.add(message);
				// Stored under the id as a decimal string, the same key that removeMessage
				// deletes.
				INSTANCE.messageSharedPerferences.edit()
						.putString(message.id + "",JSON.toJSONString(message))
						.commit();
			}
		}
	}

	private static void removeMessage(int id) {
		if (SDK_VERSION >= 14) {
			// A probe that carries only the id, so matching it against the list depends on
			// Message.equals.
			Message m = new Message();
			m.id=id;
			if (messageList.contains(m)) {
				messageList.remove(m);
				Log.e("", "移除消息...");
			}
			// The stored copy goes too, even when the list has not been filled from it yet.
			INSTANCE.messageSharedPerferences.edit()
					.remove(m.id+"").commit();
		}
	}

	public static SharedPreferences getSharePreferences() {
		// A preferences file separate from the message one; PlayedGamesManager keeps its history
		// here.
		return getInstance().getSharedPreferences("dououMain", Context.MODE_PRIVATE);
	}

	private Map<String, ArrayList<EventHandler>> eventMap = new HashMap<String, ArrayList<EventHandler>>();
	
	public void fireEvent(String event, Object... objects) {
		// Handlers run synchronously on the caller's thread in the order they were added; an
		// unknown event does nothing.
		List<EventHandler> list = eventMap.get(event);
		if (list != null && list.size() > 0) {
			for (EventHandler eventHandler : list) {
				eventHandler.onReceiveEvent(event, objects);
			}
		}
	}

	public void addEvent(String event, EventHandler handler) {
		// The list is created even when handler is null, which leaves an empty entry.
		if (eventMap.get(event) == null) {
			eventMap.put(event, new ArrayList<EventHandler>());
		}

		if (handler != null) {
			List<EventHandler> list = eventMap.get(event);
			list.add(handler);
		}
	}

	public void removeEvent(String event, EventHandler... handlers) {
		if (eventMap.get(event) != null) {
			ArrayList<EventHandler> list = eventMap.get(event);
			// With named handlers, removes each one and drops the entry once it is empty; with
			// none, removes every handler for the event.
			if (handlers != null && handlers.length > 0) {
				for (EventHandler handler : handlers) {
					list.remove(handler);
				}

				if (list.size() <= 0) {
					eventMap.remove(event);
				}
			} else {
				list.clear();
				eventMap.remove(event);
			}
		}
	}

	public static abstract class EventHandler {
		public abstract void onReceiveEvent(String event, Object... objects);
	}
}
