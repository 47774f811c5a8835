/*
 * Handles the app's self-update path: checkUpdate asks the server for the newest Version at most
 * once per day and shows a DownloadDialog when the local code is lower. downLoadNewApk fetches the
 * package into a ".tmp" file, renames it when done and reports progress, success, failure and
 * finish as Core events named in STATIC. install opens the system installer for the finished file.
 * The once-per-day limit lives in a shared preference, which checkUpdate clears and an alarm set
 * for the next midnight targets; the static isDownloading flag permits only one download at a
 * time.
 */
package com.selvivel.game.download;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import co.zhiliao.anynet.NetHandler;
import co.zhiliao.anynet.NetResult;
import co.zhiliao.anynet.async.http.FileAsyncHttpResponseHandler;

import com.selvivel.game.base.Core;
import com.selvivel.game.dstatic.STATIC;
import com.selvivel.game.entity.Version;
import com.selvivel.game.net.NetService;
import com.selvivel.game.receiver.ClearUpdateShareReceiver;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import org.apache.http.Header;

public class DownloadHelper {

	public static final String APK_CONTENT_TYPE = "application/vnd.android.package-archive";
	public static String APP_DOWNLOAD_DIR = "豆豆游戏/downloads";
	public static String APP_START_NAME = "app_doudou";

	/**
	 * Set when a download starts and reset only in onFinish; while it is true, further
	 * downLoadNewApk calls return at once.
	 */
	static boolean isDownloading = false;

	/**
	 * 检查更新
	 */
	public static void checkUpdate(final FragmentActivity activity) {
		// NEED_UPDATE defaults to true, so the first check on a fresh install always reaches the
		// server.
		final SharedPreferences share = Core.getSharePreferences();
		boolean needUpdate = share.getBoolean(STATIC.NEED_UPDATE, true);
		if (needUpdate) {
			NetService.checkNewVersion(new NetHandler<Version>() {
				@Override
				public void onSuccess(NetResult result, Version data,
						Object ext) {
					if (data != null) {
						int versionCode = NetService.getVersionCode();
						// A local code of 0 or less never shows the dialog; with local 5 and
						// server 7 it does, while local 7 and server 7 does not.
						if (versionCode > 0 && versionCode < data.maxVersionCode) {
							DownloadDialog dialog = new DownloadDialog(activity);
							dialog.show(activity, data);
							// For a forced update the flag is left true, so the prompt appears
							// again on the next check the same day.
							if (data.forceUpdate)
								return;
						}
					}
					// 关闭更新，当日不再提示
					share.edit().putBoolean(STATIC.NEED_UPDATE, false).commit();
				}

				@Override
				public void onFailure(NetResult result, Object ext) {
				}
			});
			
			// Scheduled whenever the flag was true, whether the request succeeds, fails or is
			// still pending.
			clearUpdateAt24H();
		}
	}

	/**
	 * 设置在24小时，清除共享变量
	 */
	private static void clearUpdateAt24H() {
		Context context = Core.getInstance();

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// A lenient Calendar rolls hour 24 into 00:00 of the next day, so at 15:42:10 the alarm
		// time becomes midnight tonight; milliseconds are not reset.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 24);

		Intent intent = ClearUpdateShareReceiver.getIntent(context);
		// FLAG_CANCEL_CURRENT replaces any earlier pending broadcast with the same request code,
		// so repeated checks keep only one pending alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				STATIC.CODE_CLEAR_SHARE_RECEIVER, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// RTC does not wake the device, so the broadcast may arrive later than midnight if the
		// device sleeps.
		am.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
	}

	/**
	 * 下载新的Apk
	 * 
	 * @param downLoadUrl
	 *            下载地址
	 */
	public static void downLoadNewApk(String downLoadUrl) {
		if (!isDownloading) {
			isDownloading = true;
		} else {
			return;
		}

		// Takes the text after the last slash as the file name, e.g. a URL ending in "/app_x.apk"
		// gives "app_x.apk" and the temp file "app_x.apk.tmp".
		final String tmpFile = downLoadUrl.substring(downLoadUrl
				.lastIndexOf("/") + 1);
		File apkTempFile = getDownloadFile(tmpFile + ".tmp");

		final Core core = Core.getInstance();
		NetService.download(downLoadUrl, new FileAsyncHttpResponseHandler(
				apkTempFile) {

			int lastRate = 0;
			long lastMillis = System.currentTimeMillis();
			// 进度至少增长1%且间隔超过该毫秒数时，通知更新进度
			long minIntervalMillis = 1000;
			// 间隔超过该毫秒数时，无论进度如何都通知更新进度
			long maxIntervalMillis = 1000 * 60;

			@Override
			public void onProgress(int writeSize, int totalSize) {
				// The 100L widens the product to long; a 30,000,000-byte write times 100 would
				// overflow int.
				int rate = (int) (writeSize * 100L / totalSize);
				long nowMillis = System.currentTimeMillis();
				// With lastRate 2 and 1.2 s elapsed, rate 3 fires; rate 2 after 30 s does not;
				// anything fires after 60 s; 100% always fires.
				if ((rate >= lastRate + 1
						&& nowMillis - lastMillis > minIntervalMillis)
						|| rate >= 100
						|| nowMillis - lastMillis > maxIntervalMillis) {
					lastRate = rate;
					lastMillis = nowMillis;
					core.fireEvent(STATIC.DOWNLOAD_PROGRESS, writeSize,
							totalSize);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, File file) {
				// getDownloadFile creates the final file and then deletes matching old packages in
				// the directory, which can include that new file when its name matches, before the
				// temp file is renamed onto the path.
				File newFile = getDownloadFile(tmpFile);
				file.renameTo(newFile);
				core.fireEvent(STATIC.DOWNLOAD_SUCCESS, newFile);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				core.fireEvent(STATIC.DOWNLOAD_FINISH);
				// Reset here rather than in onSuccess or onFailure so the flag is also cleared
				// when the handler finishes.
				isDownloading = false;
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2,
					File file) {
				core.fireEvent(STATIC.DOWNLOAD_FAILURE);
			}
		});
	}

	/**
	 * 安装Apk
	 * 
	 */
	public static void install(Context context, File apkFile) {
		if (apkFile != null && apkFile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is required when the context is not an Activity, such as the application
			// context.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()),
					APK_CONTENT_TYPE);
			context.startActivity(i);
			Core.getInstance().fireEvent(STATIC.APK_INSTALL);
			// Listeners for APK_INSTALL are removed right after firing, so each registered handler
			// runs at most once.
			Core.getInstance().removeEvent(STATIC.APK_INSTALL);
		} else {
			Log.e("", "apkFile not exists...");
		}
	}

	/**
	 * 清理下载的事件
	 */
	public static void clearDownLoadEvent() {
		Core core = Core.getInstance();
		core.removeEvent(STATIC.DOWNLOAD_PROGRESS);
		core.removeEvent(STATIC.DOWNLOAD_SUCCESS);
		core.removeEvent(STATIC.DOWNLOAD_FAILURE);
		core.removeEvent(STATIC.DOWNLOAD_FINISH);
	}

	/**
	 * 获取下载文件
	 */
	public static File getDownloadFile(String fileName) {
		// Every lookup also prunes old packages, so both the ".tmp" file and the final file pass
		// through the cleanup.
		File file = createNewFile(APP_DOWNLOAD_DIR, fileName);
		File fileDir = file.getParentFile();
		deleteOldAPK(fileDir, APP_START_NAME);
		return file;
	}

	/**
	 * 创建新文件
	 * 
	 * @param appDir
	 *            外部存储子目录名称 如aa/bb/cc
	 * @param fileName
	 *            新文件名称
	 */
	public static File createNewFile(String appDir, String fileName) {
		File root = Environment.getExternalStorageDirectory();
		File file = new File(root, appDir);
		if (!file.exists())
			file.mkdirs();
		file = new File(file, fileName);
		try {
			// createNewFile leaves an existing file untouched; on IOException the trace is printed
			// and the File is still returned.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 删除旧版本Apk安装包
	 * 
	 */
	public static void deleteOldAPK(File fileDir, String startFileName) {
		if (fileDir.isDirectory()) {
			File[] files = fileDir.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					String fileName = file.getName();
					if (file.isFile() && !TextUtils.isEmpty(fileName)
							&& fileName.endsWith(".apk")) {
						// An empty prefix removes every ".apk" file in the directory; otherwise
						// only names starting with the prefix are removed.
						if (TextUtils.isEmpty(startFileName))
							file.delete();
						else if (fileName.startsWith(startFileName)) {
							file.delete();
						}
					}
				}
			}
		}
	}
}
