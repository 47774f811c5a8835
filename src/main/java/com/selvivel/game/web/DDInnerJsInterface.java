/*
 * Web view operations that DDInnerJSBase hands back, each run through its handler, to the view it
 * was registered with.
 */
package com.selvivel.game.web;

public interface DDInnerJsInterface {
    /**
     * JavaScript call reload method
     */
    public void innerJsRealod();

    /**
     * JavaScript call goback method
     */
    public void innerJsGoBack();

    /**
     * JavaScript call loadUrl method
     */
    public void innerJsLoadURL(String url);

}
