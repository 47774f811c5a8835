/*
 * Builds cache keys and reads or removes entries in NetService's cacher for paged game lists, a
 * saved scroll offset, game categories and game activities. For game lists, addCache gives a
 * NetHandler the key for one page, built from gameType, categoryId and offset, and records that
 * key in a static in-memory map grouped by gameType and categoryId. The pages of one list can then
 * be read back in the order they were recorded, or removed together. Categories and activities
 * each use a single fixed key, and their addCache removes the stored value before handing that key
 * to the handler.
 */
package com.selvivel.game.main.version2.cache;

import co.zhiliao.anycache.ICacheAware;
import co.zhiliao.anynet.NetCacher;
import co.zhiliao.anynet.NetHandler;

import com.selvivel.game.common.CommonUtils;
import com.selvivel.game.common.serialize.JsonUtil;
import com.selvivel.game.entity.GameActivities;
import com.selvivel.game.entity.GameActivity;
import com.selvivel.game.entity.GameCategory;
import com.selvivel.game.entity.GameCategorys;
import com.selvivel.game.entity.GameInfos;
import com.selvivel.game.net.NetService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheUtils {

	/**
	 * Example: gameType 1, categoryId 5 and offset 20 give "gameList_1_5_20".
	 */
	private static final String GAME_LIST_KEY = "gameList_%s_%s_%s";//key --> gameType categoryId offset
	/**
	 * Maps "gameType_categoryId" to the page keys recorded for that list, in the order addCache
	 * was called; a key added twice is listed twice.
	 */
	private static final Map<String, List<String>> gameListKeyMap = new ConcurrentHashMap<String, List<String>>();

	public static String getGameListCacheKey(int gameType, int categoryId, int offset) {
		return String.format(GAME_LIST_KEY, gameType, categoryId, offset);
	}

	private static void addCachedGameListKey(int gameType, int categoryId, String key) {
		List<String> keys = getCachedGameListKeys(gameType, categoryId);
		keys.add(key);
	}

	public static void addCache(NetHandler<GameInfos> netHandler, NetCacher cacher, int gameType, int categoryId, int offset) {
		String key = getGameListCacheKey(gameType, categoryId, offset);
		// The page key is recorded whether or not a response is later stored under it.
		netHandler.setCacher(cacher, key);

		addCachedGameListKey(gameType, categoryId, key);
	}

	private static List<String> getCachedGameListKeys(int gameType, int categoryId) {
		String listKey = String.format("%s_%s", gameType, categoryId);
		List<String> keys = gameListKeyMap.get(listKey);
		// Double-checked creation under the class lock gives two threads asking for the same list
		// at once the same ArrayList; the unlocked read avoids the lock once the list exists.
		if (keys == null) {
			synchronized (CacheUtils.class) {
				keys = gameListKeyMap.get(listKey);
				if (keys == null) {
					keys = new ArrayList<String>();
					gameListKeyMap.put(listKey, keys);
				}
			}
		}
		return keys;
	}

	public static void clearCachedGameList(int gameType, int categoryId) {
		ICacheAware<String, String> cacher = NetService.getCacher();
		List<String> keys = getCachedGameListKeys(gameType, categoryId);
		for (String key : keys) {
			cacher.remove(key);
		}
		// Only the list's contents are cleared; the list stays in the map and later addCache calls
		// refill it.
		keys.clear();
	}

	public static void clearCachedAll() {
		ICacheAware<String, String> cacher = NetService.getCacher();
		Collection<List<String>> lists = gameListKeyMap.values();
		for (List<String> keys : lists) {
			for (String key : keys) {
				cacher.remove(key);
			}
			// Map entries are kept and each key list is emptied, as in clearCachedGameList.
			keys.clear();
		}
	}

	public static List<GameInfos> getCachedGameInfos(int gameType, int categoryId) {
		List<String> keys = getCachedGameListKeys(gameType, categoryId);
		List<GameInfos> result = new ArrayList<GameInfos>();
		// A page is left out when JsonUtil gives null or a GameInfos with no games, so the result
		// can be shorter than the key list.
		for (String key : keys) {
			String jsonString = NetService.getCacher().get(key);
			GameInfos gameInfos = JsonUtil.toJavaObject(jsonString, GameInfos.class);
			if (gameInfos != null && !CommonUtils.isColletionEmpty(gameInfos.games)) {
				result.add(gameInfos);
			}
		}
		return result;
	}

	public static void clearCachedScrollY(int gameType, int categoryId) {
		NetService.getCacher().remove(getScrollYKey(gameType, categoryId));
	}

	public static String getScrollY(int gameType, int categoryId) {
		return NetService.getCacher().get(getScrollYKey(gameType, categoryId));
	}

	public static void setScrollY(int gameType, int categoryId, int scrollY) {
		// The offset is stored as its decimal string, which getScrollY returns unparsed.
		NetService.getCacher().put(getScrollYKey(gameType, categoryId), String.valueOf(scrollY));
	}

	private static String getScrollYKey(int gameType, int categoryId) {
		return String.format("gameListScrollY_%s_%s", gameType, categoryId);
	}

	// category
	public static class GameCategoryCache {

		private static final String key = "gameCategory";

		public static List<GameCategory> getCacheCategories() {
			String categoriesStr = NetService.getCacher().get(key);
			GameCategorys gameCategorys = JsonUtil.toJavaObject(categoriesStr, GameCategorys.class);
			// Gives an empty list, never null, when nothing is cached or the cached object has no
			// categories.
			return gameCategorys != null && !CommonUtils.isColletionEmpty(gameCategorys.categories) ? gameCategorys.categories
					: Collections.<GameCategory> emptyList();
		}

		public static void addCache(NetHandler<GameCategorys> netHandler, NetCacher cacher) {
			// Drops the stored value before the handler gets the key, so the old categories are
			// gone even if no new response is ever stored.
			NetService.getCacher().remove(key);
			netHandler.setCacher(cacher, key);
		}

		public static void clear() {
			NetService.getCacher().remove(key);
		}
	}

	// activity
	public static class GameActivityCache {

		private static final String key = "gameActivity";

		public static List<GameActivity> getCacheActivities() {
			String activitiesStr = NetService.getCacher().get(key);
			GameActivities gameActivities = JsonUtil.toJavaObject(activitiesStr, GameActivities.class);
			// GameActivityFragment reads this at start-up; an empty result makes it fall back to a
			// network request.
			return gameActivities != null && !CommonUtils.isColletionEmpty(gameActivities.list) ? gameActivities.list : Collections
					.<GameActivity> emptyList();
		}

		public static void addCache(NetHandler<GameActivities> netHandler, NetCacher cacher) {
			// As with categories, the old activities are removed before the handler is given the
			// key.
			NetService.getCacher().remove(key);
			netHandler.setCacher(cacher, key);
		}

		public static void clear() {
			NetService.getCacher().remove(key);
		}
	}
}
