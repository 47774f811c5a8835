/*
 * Gives the Robolectric tests one shared host: a PortalServer started once and reached through the
 * http.proxyPort system property, a reset that restores that property and empties the app's static
 * state, and helpers built on Robolectric's shadows. The server's request log is never cleared
 * here, so count is read before and after an action and the two are compared. waitFor is how a
 * test lets answers from background threads come back to the main looper; launchNext and
 * saveScreen work on activities that setup has already brought up.
 */
package com.selvivel.game;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selvivel.game.base.Core;
import com.selvivel.game.common.GameLogManager;
import com.selvivel.game.common.PlayedGamesManager;
import com.selvivel.game.main.version2.cache.CacheUtils;
import com.selvivel.game.net.NetService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * The host's part that Robolectric leaves to a run: the server stand-in behind the proxy setting,
 * running the main looper while the app's requests are answered, launching what an activity
 * starts, and saving a screen.
 */
public class Host {
    /**
     * Shared by every test class in the JVM; this class assigns it only while it is null.
     */
    public static PortalServer server;

    /**
     * Starts the server on the first call and returns the same instance afterwards; if
     * startAndPointProxy throws, the field stays null and the next call tries again.
     */
    public static PortalServer server() throws IOException {
        if (server == null) {
            server = PortalServer.startAndPointProxy();
        }
        return server;
    }

    /**
     * Starts each test as a new start of the app: the server reachable, and the statics that
     * outlive an Application in one JVM emptied.
     */
    public static void reset() throws Exception {
        // Set again on every reset, since cutNetwork in an earlier test may have left the port
        // pointing at a closed socket.
        System.setProperty("http.proxyPort", String.valueOf(server().port()));
        GameLogManager.getInstance().destroy();
        // The field is private, so reflection is needed; setting it to null drops the in-memory
        // list that would otherwise carry one test's played games into the next.
        Field playedGames = PlayedGamesManager.class.getDeclaredField("playedGames");
        playedGames.setAccessible(true);
        playedGames.set(null, null);
        NetService.clear();
        CacheUtils.clearCachedAll();
        Core.readAllMessageShare();
    }

    /** Points the proxy setting at a port where nothing listens, so that requests fail. */
    public static void cutNetwork() throws IOException {
        // Port 0 makes the system pick a free port, and closing the socket at once leaves a port
        // number with nothing listening, so connections through the proxy are refused.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
    }

    /**
     * Counts logged requests that begin with the prefix, for example "/app/search.json". It reads
     * the field directly, so server() or reset() must have run first.
     */
    public static int count(String requestPrefix) {
        int count = 0;
        for (String request : server.requests()) {
            if (request.startsWith(requestPrefix)) {
                count++;
            }
        }
        return count;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is checked only after the condition, so a condition that holds on the last
        // pass still succeeds; fail throws an AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every task queued on the paused main looper, such as callbacks posted from
            // other threads, before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // A real sleep gives background threads wall-clock time to answer; idling the
                // looper alone does not run them.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launchNext(Activity from) {
        // Robolectric records started intents instead of launching them; this call consumes the
        // recorded intent, so calling launchNext twice does not return the same one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no activity was started");
        }
        try {
            // The class name comes from the intent's component, so an intent carrying only an
            // action throws a NullPointerException here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup drives create, start, postCreate, resume and visible, so the returned activity
            // has its layout inflated and attached.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Draws the decor view at its laid-out size. createBitmap rejects a width or height of zero,
     * so the window must already be measured. PNG ignores the quality value of 100.
     */
    public static void saveScreen(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
