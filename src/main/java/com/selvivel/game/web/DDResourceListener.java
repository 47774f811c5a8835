/*
 * Callbacks that a web view host implements to follow page loads. If openInApp returns true for a
 * site link, the host has taken it and the web view won't load it.
 */
package com.selvivel.game.web;

import android.view.View;

public  interface DDResourceListener
{
    public void onResProgressChanged(View view, int newProgress);
    public void onResReceivedLoadError(View view, int errorCode, String description, String failingUrl);
    public void onResLoadStart(View view, String url);
    public void onResLoadFinished(View view, String url);
    public boolean openInApp(String url);
}
