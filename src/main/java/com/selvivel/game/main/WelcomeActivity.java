/*
 * Shows a splash screen while logging the app open, then moves to IndexActivity. The bundled
 * drawable is shown at once; a cached welcome image from NetService can replace it, and a
 * successful network reply sets the final image. Each onResume posts a 2500 ms timer to enterMain
 * and lets a tap on the image skip it, and onPause cancels the timer, so leaving and returning
 * restarts the full wait.
 */
package com.selvivel.game.main;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import co.zhiliao.anynet.NetHandler;
import co.zhiliao.anynet.NetResult;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvivel.game.R;
import com.selvivel.game.base.BaseActivity;
import com.selvivel.game.common.GameLogManager;
import com.selvivel.game.entity.WelcomeImage;
import com.selvivel.game.main.version2.index.IndexActivity;
import com.selvivel.game.net.NetService;

public class WelcomeActivity extends BaseActivity
{

    public static final String CACHE_WELCOME_IMAGE = "cache_welcome_image";

    Handler handler;

    Runnable run;
    private ImageView oporeationImageView ;
    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);
        GameLogManager.getInstance().trySendLog();
        GameLogManager.getInstance().addOpenAppRecord();
        setContentView(R.layout.welcome_activity);

        oporeationImageView = (ImageView) findViewById(R.id.background);

        // A null path takes the empty branch in setWelcomeImage, so the bundled drawable shows
        // until a remote image arrives.
        setWelcomeImage(null);

        NetService.getWelcomeImage(this, new NetHandler<WelcomeImage>() {
            @Override
            public void onSuccess(NetResult netResult, WelcomeImage welcomeImage, Object o) {
                // The entry under CACHE_WELCOME_IMAGE is dropped on both success and failure; a
                // reply with no image URL passes "" and falls back to the bundled drawable.
                NetService.getDiscCacher().remove(CACHE_WELCOME_IMAGE);
                if (welcomeImage != null && !TextUtils.isEmpty(welcomeImage.shanpingUrl)) {
                    setWelcomeImage(welcomeImage.shanpingUrl);
                } else {
                    setWelcomeImage("");
                }
            }

            @Override
            public void onCacheHited(WelcomeImage welcomeImage, Object o) {
                super.onCacheHited(welcomeImage, o);
                // A cached entry with a null or empty shanpingUrl also ends up showing the bundled
                // drawable.
                if (welcomeImage != null) {
                    setWelcomeImage(welcomeImage.shanpingUrl);
                }
            }

            @Override
            public void onFailure(NetResult netResult, Object o) {
                NetService.getDiscCacher().remove(CACHE_WELCOME_IMAGE);
            }

            @Override
            public void onFinish(Object tag) {
                super.onFinish(tag);
            }
        });
    }

    @Override
    protected void onResume() {
        // A fresh handler and runnable are made on every resume; onPause removes this runnable, so
        // only one timer is pending at a time.
        handler = new Handler();
        run = new Runnable() {
            @Override
            public void run() {
                enterMain();
            }
        };
        handler.postDelayed(run, 2500);
        oporeationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the pending timer keeps a tap from opening IndexActivity a second
                // time when the 2500 ms run fires.
                handler.removeCallbacks(run);
                enterMain();
            }
        });
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        handler.removeCallbacks(run);
        super.onPause();
    }
    
    private void enterMain()
    {
        IndexActivity.open(this);
        // Finishing keeps the splash screen out of the back stack.
        finish();
    }

    private int flashRes = R.drawable.welcome;

    /**
     * Null or empty paths set the resource directly; otherwise flashRes stands in while loading,
     * on failure and for an empty URI, and resetViewBeforeLoading(false) keeps the current picture
     * visible during the load.
     */
    private void setWelcomeImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.getInstance().displayImage(path, oporeationImageView, new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .showImageOnLoading(flashRes)
                    .showImageOnFail(flashRes)
                    .showImageForEmptyUri(flashRes)
                    .resetViewBeforeLoading(false)
                    .build());
        } else {
            oporeationImageView.setImageResource(flashRes);
        }
    }
}
