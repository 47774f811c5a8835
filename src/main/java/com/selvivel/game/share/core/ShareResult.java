/*
 * Pairs an IResultCode value with detail text, which may be null, for failure callbacks.
 */
package com.selvivel.game.share.core;

public class ShareResult implements IResultCode{

    public int code;
    public String detail;
    
    public ShareResult(int code,String detail){
        this.code = code;
        this.detail = detail;
    }
}
