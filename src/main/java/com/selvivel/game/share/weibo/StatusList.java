/*
 * parse binds only total_number from the reply; a parse failure is not caught here and reaches the
 * caller.
 */
package com.selvivel.game.share.weibo;

import com.alibaba.fastjson.JSON;

/**
 * A list of statuses answered by the Weibo open API.
 */
public class StatusList {
    public int total_number;

    public static StatusList parse(String json) {
        return JSON.parseObject(json, StatusList.class);
    }
}
