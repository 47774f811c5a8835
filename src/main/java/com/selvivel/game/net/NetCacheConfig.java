/*
 * Holds the network cache limits. When the class first loads it creates a net folder under the
 * app's cache directory, so Core must already be set up.
 */
package com.selvivel.game.net;

import co.zhiliao.anycache.utils.StorageUtils;

import com.selvivel.game.base.Core;

import java.io.File;

public class NetCacheConfig {
	public static final int MAX_MEMORY_AGE = 6 * 1000;
	public static final int MAX_DISC_AGE = 365 * 24 * 60 * 60;
	public static final File CACHE_DIR;
	static {
		File cacheDir = new File(StorageUtils.getIndividualCacheDirectory(Core.getInstance().getApplicationContext()), "net");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		CACHE_DIR = cacheDir;
	}	
}
