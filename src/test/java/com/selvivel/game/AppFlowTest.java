/*
 * Each test drives real activities under Robolectric, holding on conditions through waitFor rather
 * than fixed sleeps wherever it can. It checks both what the screens show and the counts
 * Host.count gives for request paths; a count that rises, or stays put, proves a request was or
 * was not sent. The helpers reach into the trees XScrollView builds and into the index's tab
 * fragments, so they depend on that child order and those tags. Main-looper time is moved on
 * explicitly wherever a delay or a queued fragment switch matters.
 */
package com.selvivel.game;

import static com.selvivel.game.Host.count;
import static com.selvivel.game.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvivel.game.common.Const;
import com.selvivel.game.common.PlayedGamesManager;
import com.selvivel.game.entity.GameInfo;
import com.selvivel.game.entity.PlayedGame;
import com.selvivel.game.main.MainActivity;
import com.selvivel.game.main.WelcomeActivity;
import com.selvivel.game.main.version2.cache.CacheUtils;
import com.selvivel.game.main.version2.gamelistpage.GameListPageActivity;
import com.selvivel.game.main.version2.index.IndexActivity;
import com.selvivel.game.main.version2.webpage.WebPageActivity;
import com.selvivel.game.net.NetService;
import com.selvivel.game.service.GameLogService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import portal.PortalServer;

/** The start, the index and its tabs, the game-list pages and the list caches. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    @Before
    public void setUp() throws Exception {
        // Called before each test; the empty-layout test also calls it partway through to end a
        // cut network.
        Host.reset();
    }

    /**
     * Looks the tab's fragment up by its tag and returns its game grid; the tab must already have
     * been shown, or the lookup throws.
     */
    private static GridView grid(IndexActivity index, String tag) {
        Fragment fragment = index.getSupportFragmentManager().findFragmentByTag(tag);
        return (GridView) fragment.getView().findViewById(R.id.gv_gamelist);
    }

    /**
     * Opens the category tab and returns its grid, once its five tiles are loaded: the content of
     * its scroll view, between the header and the footer.
     */
    private static GridView categoryGrid(IndexActivity index) {
        tap(index, R.id.tv_gamecategory);
        ViewGroup scroll = index.findViewById(R.id.xscrollview_gamecategory);
        // Walks XScrollView's tree: its one layout, the content frame at index 1, and the grid
        // placed there. Reordering that layout breaks this.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) scroll.getChildAt(0)).getChildAt(1)).getChildAt(0);
        waitFor(() -> grid.getCount() == 5);
        return grid;
    }

    private static View footer(View scrollView) {
        // Index 2 of XScrollView's layout is the footer, so a click on it asks for the next page.
        return ((ViewGroup) ((ViewGroup) scrollView).getChildAt(0)).getChildAt(2);
    }

    private static IndexActivity index() {
        // setup runs create, start and resume; the wait then covers the first page arriving.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        waitFor(() -> grid(index, "index").getCount() == PortalServer.PAGE_SIZE);
        return index;
    }

    private static void tap(IndexActivity index, int tab) {
        index.findViewById(tab).performClick();
        // Idling runs whatever the click left queued on the main looper, such as a fragment
        // switch, so the tab's fragment exists on return.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheServersSplashRecordsTheOpenAndOpensTheIndex() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ImageView background = welcome.findViewById(R.id.background);
        // Waits until the splash is cached and the image loader has finished with the view, so the
        // drawable checked next is final.
        waitFor(() -> NetService.getDiscCacher().get(WelcomeActivity.CACHE_WELCOME_IMAGE) != null
                && ImageLoader.getInstance().getLoadingUriForView(background) == null);
        assertEquals(240, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // The index is started only after 2.5 seconds of main-looper time, and the splash is then
        // finishing.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(IndexActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // The next start sends the recorded open, and shows the cached splash with no network.
        Host.cutNetwork();
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GameLogService.class.getName(), service.getComponent().getClassName());
        ImageView secondBackground = second.findViewById(R.id.background);
        // The splash is recognised by the same width as in the first run; with the network cut, it
        // can only have come from the cache.
        waitFor(() -> secondBackground.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) secondBackground.getDrawable()).getBitmap().getWidth() == 240);
        // A tap skips the wait and opens the index at once.
        secondBackground.performClick();
        assertEquals(IndexActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void indexPagesToTheEndAndOpensAdsPlayedGamesAndAllGames() {
        IndexActivity index = index();
        View scroll = index.findViewById(R.id.xscrollview_gamelist);
        int firstPages = count("/app/games.json?offset=0&gameType=0");
        // Each footer tap adds one page. The last page is short, and 30 means the list has ended.
        for (int expected : new int[] {18, 27, 30}) {
            footer(scroll).performClick();
            // A refresh asked for while the next page loads is dropped.
            index.findViewById(R.id.tv_index).performClick();
            waitFor(() -> grid(index, "index").getCount() == expected);
        }
        // The count is unchanged, so the index-tab taps made during the loads sent no first-page
        // request.
        assertEquals(firstPages, count("/app/games.json?offset=0&gameType=0"));
        // Item 9 having id 10 checks that the pages were joined in order.
        assertEquals(10, ((GameInfo) grid(index, "index").getAdapter().getItem(9)).id);
        // The footer hides once nothing more is left.
        assertEquals(View.GONE, footer(scroll).getVisibility());

        ViewPager pager = index.findViewById(R.id.viewpager_ad);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // Two seconds of main-looper time let the ad pager move from the first ad to the second by
        // itself.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        // The first child view may hold any of the three pages, so any of their urls is accepted.
        pager.getChildAt(0).performClick();
        String adUrl = shadowOf(index).getNextStartedActivity().getStringExtra("url");
        assertTrue(adUrl, adUrl.matches("http://www.games-site.example/play/(1|6|11)-game/"));

        View played = (View) index.findViewById(R.id.gv_playedgames).getParent().getParent();
        // The played-games area is hidden while no game has been played; adding one shows it right
        // away.
        assertEquals(View.GONE, played.getVisibility());
        PlayedGame game = new PlayedGame();
        game.id = 7;
        game.title = "推箱子";
        game.url = "http://www.games-site.example/play/8-game/";
        PlayedGamesManager.addPlayedGames(game);
        assertEquals(View.VISIBLE, played.getVisibility());
        GridView playedGrid = index.findViewById(R.id.gv_playedgames);
        // Builds the first tile's view through the adapter and taps it, which starts the game
        // screen on the game's url.
        playedGrid.getAdapter().getView(0, null, playedGrid).performClick();
        Intent play = shadowOf(index).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(game.url, play.getStringExtra("url"));

        index.findViewById(R.id.tv_showallgames).performClick();
        GameListPageActivity all = Host.launchNext(index);
        assertEquals(Const.GAME_TYPE_ALL, all.getIntent().getIntExtra(Const.BUNDLE_KEY_GAME_TYPE, 0));
        assertEquals("全部游戏", ((TextView) all.findViewById(R.id.tv_title)).getText().toString());
        GridView allGames = all.findViewById(R.id.gv_gamelist);
        waitFor(() -> allGames != null && allGames.getCount() == PortalServer.PAGE_SIZE);
        // The all-games list is fetched from a different path than the typed lists.
        assertTrue(count("/app/all.json?offset=0") > 0);
    }

    @Test
    public void failedListShowsTheEmptyLayoutWhoseRefreshReloads() throws Exception {
        // With the network cut before the index is built, the first load fails: the empty layout
        // shows and the list is hidden.
        Host.cutNetwork();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        View empty = index.findViewById(R.id.emptydata_layout);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, index.findViewById(R.id.xscrollview_gamelist).getVisibility());
        // Once the network is back, the refresh button alone must bring the first page and hide
        // the empty layout.
        Host.reset();
        index.findViewById(R.id.tv_emptydata_refresh).performClick();
        waitFor(() -> grid(index, "index").getCount() == PortalServer.PAGE_SIZE);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void typeTabsListTheirTypeKeepTheirStateAndRefreshWhenTappedOrPulled() {
        IndexActivity index = index();
        tap(index, R.id.tv_boysgame);
        waitFor(() -> grid(index, "boys").getCount() == PortalServer.PAGE_SIZE);
        View boysScroll = index.getSupportFragmentManager().findFragmentByTag("boys").getView()
                .findViewById(R.id.xscrollview_gamelist);
        // One footer tap takes the boys list to 15 items, every one of the boys type.
        footer(boysScroll).performClick();
        waitFor(() -> grid(index, "boys").getCount() == 15);
        for (int i = 0; i < 15; i++) {
            assertEquals(Const.GAME_TYPE_BOY, ((GameInfo) grid(index, "boys").getAdapter().getItem(i)).gameType);
        }
        Fragment boys = index.getSupportFragmentManager().findFragmentByTag("boys");

        tap(index, R.id.tv_girlsgame);
        waitFor(() -> grid(index, "girls").getCount() == PortalServer.PAGE_SIZE);
        assertEquals(Const.GAME_TYPE_GIRL, ((GameInfo) grid(index, "girls").getAdapter().getItem(0)).gameType);
        // Back on boys, the same fragment instance is visible and still holds both pages, so
        // switching tabs keeps each tab's state.
        tap(index, R.id.tv_boysgame);
        assertSame(boys, index.getSupportFragmentManager().findFragmentByTag("boys"));
        assertTrue(boys.isVisible());
        assertEquals(15, grid(index, "boys").getCount());

        // Tapping the tab already shown refreshes it, back to a single page.
        tap(index, R.id.tv_boysgame);
        waitFor(() -> grid(index, "boys").getCount() == PortalServer.PAGE_SIZE);

        int requests = count("/app/games.json?offset=0&gameType=1");
        long now = SystemClock.uptimeMillis();
        // A drag from y 10 to 400 at the top opens the header by half of 390, 195px. The release
        // must find that above the header's threshold for the refresh, and one more first-page
        // request, to follow.
        boysScroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        boysScroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 400, 0));
        boysScroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 400, 0));
        waitFor(() -> count("/app/games.json?offset=0&gameType=1") == requests + 1);
    }

    @Test
    public void categoryTileOpensItsListWhoseHeaderDoubleTapReloads() {
        IndexActivity index = index();
        GridView grid = categoryGrid(index);
        // Builds the first tile through the adapter, so its name and description texts can be
        // checked as the tile shows them.
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals("动作（6个）", ((TextView) tile.findViewById(R.id.tv_gamecategory_name)).getText().toString());
        assertEquals("格斗  闯关\n射击", ((TextView) tile.findViewById(R.id.tv_gamecategory_desc)).getText().toString());
        // All five categories also landed in the cache.
        assertEquals(5, CacheUtils.GameCategoryCache.getCacheCategories().size());

        tile.performClick();
        GameListPageActivity page = Host.launchNext(index);
        assertEquals("动作", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        GridView games = page.findViewById(R.id.gv_gamelist);
        // The page lists the category's six games, each one of that category.
        waitFor(() -> games != null && games.getCount() == 6);
        for (int i = 0; i < 6; i++) {
            assertEquals("动作", ((GameInfo) games.getAdapter().getItem(i)).categoryName);
        }
        int requests = count("/app/games.json?offset=0&gameType=0&categoryId=1");
        View header = page.findViewById(R.id.layout_top_bar);
        // Two taps on the top bar make the double tap that reloads, sending one more first-page
        // request for the category.
        header.performClick();
        header.performClick();
        waitFor(() -> count("/app/games.json?offset=0&gameType=0&categoryId=1") == requests + 1);
    }

    @Test
    public void activitiesRefreshWhenTappedAndOneOpensTheWebPageOnItsUrlAndTitle() {
        IndexActivity index = index();
        tap(index, R.id.tv_gameactivity);
        ListView list = index.findViewById(R.id.xlistview_gameactivity);
        // XListView adds a header and footer, so the list's adapter is a HeaderViewListAdapter;
        // counts and row views come from the adapter it wraps.
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        int requests = count("/app/faxian.json");
        // A second tap on the tab already shown reloads the activities.
        tap(index, R.id.tv_gameactivity);
        waitFor(() -> count("/app/faxian.json") == requests + 1);
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(1, null, list).performClick();
        // The tapped row is the second activity; the page it started carries that activity's url
        // and title.
        WebPageActivity page = Host.launchNext(index);
        assertEquals("http://www.games-site.example/act/2.html", page.getIntent().getStringExtra("url"));
        assertEquals("周末签到", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aReopenedGameListPageShowsItsCachedPagesWithoutARequestThenLoadsTheNext() {
        IndexActivity index = index();
        index.findViewById(R.id.tv_showallgames).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        // Built with a controller from the started intent, so the test can pause, stop and destroy
        // it by hand later.
        ActivityController<GameListPageActivity> first = Robolectric.buildActivity(GameListPageActivity.class, intent).setup();
        GridView firstGrid = first.get().findViewById(R.id.gv_gamelist);
        waitFor(() -> firstGrid.getCount() == PortalServer.PAGE_SIZE);
        footer(first.get().findViewById(R.id.xscrollview_gamelist)).performClick();
        waitFor(() -> firstGrid.getCount() == 18);
        // Back finishes the page. Destroying it means a reopened page can only get its items from
        // the cache or from a request.
        first.get().findViewById(R.id.iv_goback).performClick();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        int requests = count("/app/all.json");

        index.findViewById(R.id.tv_showallgames).performClick();
        GameListPageActivity again = Host.launchNext(index);
        GridView grid = again.findViewById(R.id.gv_gamelist);
        // The reopened page shows both pages at once, and half a second later the request count
        // has not moved.
        assertEquals(18, grid.getCount());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(requests, count("/app/all.json"));
        footer(again.findViewById(R.id.xscrollview_gamelist)).performClick();
        // The next footer tap loads the third page after the cached ones; item 18 having id 19
        // shows it carries on where the cache ended.
        waitFor(() -> grid.getCount() == 27);
        assertEquals(19, ((GameInfo) grid.getAdapter().getItem(18)).id);
    }
}
