/*
 * Brings the app up as a user would and records two screenshots: the welcome screen once its
 * background image is cached and shown, and the index once its game grid has items. NATIVE
 * graphics mode makes Robolectric draw real pixels, so the saved PNGs show the actual layout.
 */
package com.selvivel.game;

import static com.selvivel.game.Host.waitFor;

import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvivel.game.main.WelcomeActivity;
import com.selvivel.game.main.version2.index.IndexActivity;
import com.selvivel.game.net.NetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's start in its host: the splash, then the index once its list is shown, each saved as
 * a PNG under target/. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Only starts the server and points the proxy at it; reset is not called.
        Host.server();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ImageView background = welcome.findViewById(R.id.background);
        // Waits until the image is in the disc cache and the image loader has no load pending for
        // the background view.
        waitFor(() -> NetService.getDiscCacher().get(WelcomeActivity.CACHE_WELCOME_IMAGE) != null
                && ImageLoader.getInstance().getLoadingUriForView(background) == null);
        Host.saveScreen(welcome, "target/screen-1-welcome.png");

        // Advances the clock by 2.5 seconds, so the welcome screen's delayed start of the next
        // activity has already run.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        IndexActivity index = Host.launchNext(welcome);
        GridView games = index.findViewById(R.id.gv_gamelist);
        waitFor(() -> games != null && games.getCount() > 0);
        // Runs tasks that fall due within the next half second before the capture.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Host.saveScreen(index, "target/screen-2-index.png");
    }
}
