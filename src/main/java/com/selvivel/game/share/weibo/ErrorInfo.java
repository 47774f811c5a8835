/*
 * parse binds the reply's keys onto the public fields by name, and toString joins all three fields
 * for messages.
 */
package com.selvivel.game.share.weibo;

import com.alibaba.fastjson.JSON;

/**
 * An error answered by the Weibo open API; a text that is no such answer is kept as the error.
 */
public class ErrorInfo {
    /**
     * The field names match the reply's keys, since the JSON binding goes by name.
     */
    public String error;
    public String error_code;
    public String request;

    public static ErrorInfo parse(String json) {
        try {
            return JSON.parseObject(json, ErrorInfo.class);
        } catch (RuntimeException e) {
            ErrorInfo info = new ErrorInfo();
            info.error = json;
            return info;
        }
    }

    @Override
    public String toString() {
        return "error: " + error + ", error_code: " + error_code + ", request: " + request;
    }
}
