/*
 * Sends all network requests from one static gateway. When the class loads it builds the user
 * agent, a single shared client with two response parsers, a memory cache, a disk cache and a
 * combined cache over both. Each request method builds its parameters, may attach a cache to the
 * handler, and sends a get or post through that client. In debug builds, print adds a logging
 * callback. All state is static and shared by the whole process, so clearing a cache affects every
 * caller.
 */
package com.selvivel.game.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import co.zhiliao.anycache.ICacheAware;
import co.zhiliao.anycache.disc.IDiscCacheAware;
import co.zhiliao.anycache.memory.IMemoryCacheAware;
import co.zhiliao.anynet.Callback;
import co.zhiliao.anynet.NetBean;
import co.zhiliao.anynet.NetCacher;
import co.zhiliao.anynet.NetClient;
import co.zhiliao.anynet.NetHandler;
import co.zhiliao.anynet.NetParser;
import co.zhiliao.anynet.NetResult;
import co.zhiliao.anynet.async.http.FileAsyncHttpResponseHandler;
import co.zhiliao.anynet.async.http.RequestParams;
import co.zhiliao.anynet.async.http.ResponseHandlerInterface;
import co.zhiliao.anynet.cache.NetCacheImp;
import co.zhiliao.anynet.cache.NetLRULimitedMemoryCacheImp;
import co.zhiliao.anynet.cache.NetLimitedAgeDiscCacheImp;
import co.zhiliao.anynet.cache.NetLimitedAgeMemoryCacheImp;
import co.zhiliao.anynet.cache.NetTotalSizeLimitedDiscCacheImp;

import com.selvivel.game.base.Core;
import com.selvivel.game.common.Const;
import com.selvivel.game.common.MetaDataUtil;
import com.selvivel.game.dstatic.STATIC;
import com.selvivel.game.entity.ADInfos;
import com.selvivel.game.entity.Entity;
import com.selvivel.game.entity.GameActivities;
import com.selvivel.game.entity.GameCategorys;
import com.selvivel.game.entity.GameInfos;
import com.selvivel.game.entity.MessageList;
import com.selvivel.game.entity.SearchAutoComplete;
import com.selvivel.game.entity.Version;
import com.selvivel.game.entity.WelcomeImage;
import com.selvivel.game.main.version2.cache.CacheUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NetService {
	static String home = "http://www.app-portal.example";
	static final String USER_AGENT_FORMAT = "DouDou_Android_%s_%d_%s_%s_%s_%s_%s";
	static int port = 80;
	/**
	 * Threshold for isSuccess: a result code of zero or more counts as success, and a negative
	 * code as failure.
	 */
	private static int NET_OPERATION_SUCCESS = 0;
	/**
	 * Set once by generateUserAgent in the static block; its empty check makes later calls return
	 * the same string.
	 */
	static String userAgent = null; 
	private static NetClient netClient;
	private static IMemoryCacheAware<String, String> memoryCacheAware;
	private static NetCacher memoryCacher;
	private static IDiscCacheAware<String,String> discCacheAware;
	private static NetCacher discCacher;

	/**
	 * Combined view over the memory and disk stores; cacher wraps it for the game list, category
	 * and activity requests.
	 */
	private static ICacheAware<String,String> cacheAware;
	private static NetCacher cacher;
	
	static {
		// Must run before the client is built, because the builder takes the finished agent
		// string.
		userAgent = generateUserAgent();
		netClient = new NetClient.Builder(Core.getInstance().getApplicationContext()).setHome(home).setPersistentCookieStore(true)
				.setPort(port).setUserAgent(userAgent).addNetParser(new NetParser() {

					@Override
					public boolean isSuccess(NetResult result) {
						return result.getCode() >= NET_OPERATION_SUCCESS;
					}

					@Override
					public String onParseJson(NetHandler netHandler, String responseString) {
						StringBuilder builder = new StringBuilder();
						try {
							JSONObject json = new JSONObject(responseString);
							if (null != json) {
								JSONObject res = json.getJSONObject("res");
								JSONObject data = null;
								Object object = json.get("data");
								// A JSON null comes back as a sentinel object rather than Java
								// null, so it is detected by its "null" text.
								if (null != object && !"null".equals(object.toString())) {
									data = json.getJSONObject("data");
								}
								builder.append("[");
								if (data != null) {
									builder.append(res.toString());
									builder.append(",");
									builder.append(data.toString());
								} else {
									builder.append(res.toString());
									builder.append(", null");
								}
								builder.append("]");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return builder.toString();
					}

					@Override
					public boolean tryToParse(ResponseHandlerInterface responseHandler) {
						// This parser claims only responses whose handler is a NetHandler.
						return responseHandler instanceof NetHandler;
					}

				}).addNetParser(new NetParser() {
					@Override
					public void onFailure(NetHandler netHandler, NetResult result, Header[] headers, String responseString) {
					}

					@Override
					public void onSuccess(NetHandler netHandler, NetResult netResult, Object t, Header[] headers, String responseString) {
						super.onSuccess(netHandler, netResult, t, headers, responseString);						
					}
				}).Build();
		
		// Memory layer: an LRU store limited to 1 MB (1 * 1024 * 1024), whose entries also expire
		// after MAX_MEMORY_AGE.
		memoryCacheAware = new NetLimitedAgeMemoryCacheImp(new NetLRULimitedMemoryCacheImp(1 * 1024 * 1024),NetCacheConfig.MAX_MEMORY_AGE);
		memoryCacher = new NetCacher(memoryCacheAware);
		
		// Disk layer: 10 MB in total under NetCacheConfig.CACHE_DIR, with entries expiring after
		// MAX_DISC_AGE.
		discCacheAware = new NetLimitedAgeDiscCacheImp(new NetTotalSizeLimitedDiscCacheImp(NetCacheConfig.CACHE_DIR,10*1024*1024),NetCacheConfig.MAX_DISC_AGE);
		discCacher = new NetCacher(discCacheAware);
		
		// Built on the same two instances as above, so the combined cache and the separate cachers
		// share the same stores.
		cacheAware = new NetCacheImp(memoryCacheAware,discCacheAware);
		cacher = new NetCacher(cacheAware);
	}

	/**
	 * Clears each layer, then the combined view, leaving every cache in this class empty.
	 */
	public static void clear(){
		memoryCacheAware.clear();
		discCacheAware.clear();
		cacheAware.clear();
	}
	
	/**
	 * Returns the underlying cache stores, not the NetCacher wrappers that are given to handlers.
	 */
	public static ICacheAware<String,String> getCacher(){
		return cacheAware;
	}
	
	public static ICacheAware<String,String> getDiscCacher(){
		return discCacheAware;
	}	
	public static ICacheAware<String,String> getMemoryCacher(){
		return memoryCacheAware;
	}

	public static String getUserAgent() {
		return userAgent;
	}

	/**
	 * Falls back to 1 when the package lookup fails, whereas generateUserAgent uses -1 for the
	 * same failure.
	 */
	public static int getVersionCode() {
		Context context = Core.getInstance();
		int versionCode = 1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Fills the placeholders in this order: OS release, version code, version name, channel,
	 * manufacturer, model and device id. Each text field passes through clearData, so a version
	 * name of 1.2_b becomes 1.2-b and a missing channel becomes NULL. This keeps underscores only
	 * as field separators.
	 */
	public static String generateUserAgent() {
		if (TextUtils.isEmpty(userAgent)) {			
			Context context = Core.getInstance().getApplicationContext();
			int versionCode = -1;
			String versionName = null;
			String channelCode = null;
			String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			try {			
				versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				// Any failure here, including a null metaData bundle when the app declares none,
				// is caught and leaves the later values at their defaults.
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle bundle = ai.metaData;
				channelCode = bundle.getString("BaiduMobAd_CHANNEL");
			} catch (Exception e) {
				e.printStackTrace();
			}
			String model = android.os.Build.MODEL;
			String manu = android.os.Build.MANUFACTURER;
			String osVersion = android.os.Build.VERSION.RELEASE;
			versionName = clearData(versionName);
			channelCode = clearData(channelCode);
			deviceId = clearData(deviceId);
			model = clearData(model);
			manu = clearData(manu);
			osVersion = clearData(osVersion);
			userAgent = String.format(USER_AGENT_FORMAT, osVersion, versionCode, versionName, channelCode, manu, model, deviceId);
		}
		return userAgent;
	}

	private static String clearData(String string) {
		// Null or empty input becomes the literal NULL; otherwise every underscore is turned into
		// a hyphen.
		return TextUtils.isEmpty(string) ? "NULL" : string.replaceAll("_", "-");
	}

	public static NetClient getNetClient() {
		return netClient;
	}

	/**
	 * Acts only when the isDebug meta-data flag is set. The added callback logs the raw response
	 * text, or NULL when it is absent, then continues with the default dispatch.
	 */
	public static void print(final NetHandler<? extends NetBean> netHandler) {
		if (MetaDataUtil.getBoolean("isDebug")) {
			netHandler.addCallback(new Callback() {
				@Override
				public void onDispatchResult(NetHandler netHandler, NetResult netResult, Object t, Header[] headers, String responseString) {
					Log.e("", "===================RSPONSE======================");
					Log.e("", responseString == null?"NULL":responseString);
					Log.e("", "=================HAPPY ENDING===================");
					super.onDispatchResult(netHandler, netResult, t, headers, responseString);
				}
			});

		}
	}

	private static final String ACTION_ALL_GAME = "app/all.json";
	private static final String ACTION_AD = "app/ad.json";
	private static final String ACTION_SEARCH_AUTO_COMPLETE = "app/autoComplete.json";
	private static final String ACTION_SEARCH = "app/search.json";
	private static final String ACTION_CATEGORY = "app/tags.json";
	private static final String ACTION_GAME_LIST = "app/games.json";
	private static final String ACTION_MSG = "app/queryMsg.json";
	/**
	 * A full address, unlike the other actions, which are paths relative to home.
	 */
	private static final String ACTION_LOG = "http://stats.app-portal.example/appLog";
	private static final String ACTION_ACTIVITY = "app/faxian.json";

	public static void download(String url, FileAsyncHttpResponseHandler responseHandler) {
		// The address also serves as the request tag.
		netClient.get(url, url, responseHandler);
	}

	public static void checkNewVersion(NetHandler<Version> responseHandler) {
		String path = "version/query.jsonp";
		print(responseHandler);
		netClient.get(path, path,responseHandler);
	}
	
	public static void getNewMessage(String beginTime, String endTime, NetHandler<MessageList> responseHandler) {
		Log.e("", "发送消息:" + beginTime + " " + endTime);
		// Both times are sent as given, and they are logged on every call whether or not the build
		// is in debug mode.
		RequestParams params = new RequestParams("beginTime", beginTime, "endTime", endTime);
		print(responseHandler);
		netClient.get(ACTION_MSG,params, responseHandler);
	}


	public static void getWelcomeImage(Object tag, NetHandler<WelcomeImage> responseHandler) {
		String path = "doudou/queryShanping.json";
		// Attaches the disk-only cacher under STATIC.CACHE_WELCOME_IMAGE, so only the disk layer
		// stores this response.
		responseHandler.setCacher(discCacher,STATIC.CACHE_WELCOME_IMAGE);	
		netClient.get(tag,path, responseHandler);
	}

	public static void getGameList(Object tag, NetHandler<GameInfos> responseHandler, Integer gameType, Integer categoryId, int offset) {
		// offset is always sent; gameType and categoryId are added only when they are non-null.
		RequestParams params = new RequestParams("offset",offset);
		if(gameType!=null){
			params.add("gameType", String.valueOf(gameType));
		}
		if(categoryId != null){
			params.add("categoryId", String.valueOf(categoryId));
		}
		
		// CacheUtils receives the same type, category and offset that filter the request.
		CacheUtils.addCache(responseHandler, cacher, gameType, categoryId, offset);
		
		netClient.get(tag, ACTION_GAME_LIST, params, responseHandler);
		print(responseHandler);
	}
	
	public static void getAllGameList(Object tag, NetHandler<GameInfos> responseHandler, int offset) {
		RequestParams params = new RequestParams("offset",offset);
		
		// Passes the Const all-type and all-category values, so this list goes through the same
		// cache helper as getGameList.
		CacheUtils.addCache(responseHandler, cacher, Const.GAME_TYPE_ALL, Const.CATEGORY_ID_ALL, offset);
		
		netClient.get(tag, ACTION_ALL_GAME, params, responseHandler);
		print(responseHandler);
	}	
	
	public static void getIndexAD(Object tag, NetHandler<ADInfos> responseHandler) {
		netClient.get(tag, ACTION_AD, responseHandler);
		print(responseHandler);
	}

	public static void getGameCategorys(Object tag, NetHandler<GameCategorys> responseHandler) {
		netClient.get(tag, ACTION_CATEGORY, responseHandler);
		CacheUtils.GameCategoryCache.addCache(responseHandler, cacher);		
		print(responseHandler);
	}

	public static void getSearchAutoComplete(Object tag, NetHandler<SearchAutoComplete> responseHandler, String kw) {
		RequestParams params = new RequestParams("k",kw);
		netClient.get(tag, ACTION_SEARCH_AUTO_COMPLETE, params, responseHandler);
		print(responseHandler);
	}

	public static void search(Object tag, NetHandler<GameInfos> responseHandler, String kw, int offset) {		
		// The keyword and offset are sent as the k and offset parameters, and no cache is attached
		// here.
		RequestParams params = new RequestParams("k", kw, "offset",offset);
		netClient.get(tag, ACTION_SEARCH, params, responseHandler);
		print(responseHandler);
	}

	public static void log(NetHandler<Entity> responseHandler, String gameLog) {
		RequestParams params = new RequestParams("log", gameLog);
		// Sent as a post, with the log text in the log parameter.
		netClient.post(ACTION_LOG, params, responseHandler);
		print(responseHandler);
	}

	public static void getGameActivities(Object tag, NetHandler<GameActivities> responseHandler) {
		netClient.get(tag,ACTION_ACTIVITY, responseHandler);
		
		CacheUtils.GameActivityCache.addCache(responseHandler, cacher);		
		
		print(responseHandler);
	}

	
}
