/*
 * Stand-in for the Weibo SDK, a sign-in and share service that no registry serves: why a request
 * failed.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public WeiboException(String message) {
        super(message);
    }
}
