/*
 * Reads the "homepage" string from the application's manifest meta-data, keeping a built-in
 * default when the package lookup throws NameNotFoundException.
 */
package com.selvivel.game.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

@Deprecated
public class MainTool {

	public static String getHomeUrl(Context context)
	{
		String url = "http://www.homepage.example/"; 
		PackageManager pm = context.getPackageManager(); 
        try {
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),PackageManager. GET_META_DATA);
			// Overwrites the default with the meta-data value, which is null when the key is
			// absent.
			url = appInfo.metaData.getString("homepage");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
        
        return url;
	}
}
