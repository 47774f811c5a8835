/*
 * Converts between JSON text and Java objects through fastjson; a null or empty string yields null
 * instead of an object.
 */
package com.selvivel.game.common.serialize;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class JsonUtil {
	public static <T> T toJavaObject(String jsonStr, Class<T> cls) {
		// TextUtils.isEmpty treats both null and "" as empty, so no parse is attempted for either.
		if (TextUtils.isEmpty(jsonStr))
			return null;
		return JSON.toJavaObject(JSON.parseObject(jsonStr), cls);
	}

	public static String toJSONString(Object obj) {
		return JSON.toJSONString(obj);
	}
}
