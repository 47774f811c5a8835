/*
 * Drives SearchGameActivity against the host server. Typing a keyword brings up a suggestion
 * popup, and choosing a suggestion fills the field and searches. Results page through a footer
 * button, an empty result shows the empty text, and a failed request shows a toast. It also opens
 * GameIntroPageActivity with an intent built from a GameInfo and checks the shown fields and the
 * play intent. Answers arrive off the main thread, so every check that follows a request goes
 * through Host.waitFor.
 */
package com.selvivel.game;

import static com.selvivel.game.Host.count;
import static com.selvivel.game.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selvivel.game.entity.GameInfo;
import com.selvivel.game.main.MainActivity;
import com.selvivel.game.main.version2.gameintro.GameIntroPageActivity;
import com.selvivel.game.main.version2.search.SearchGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Search with its suggestions, paging and errors, and the game introduction. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndIntroTest {
    private SearchGameActivity search;
    private EditText field;
    private ListView results;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        // setup runs the lifecycle through resume, so the views found below already exist.
        search = Robolectric.buildActivity(SearchGameActivity.class).setup().get();
        field = search.findViewById(R.id.et_search);
        // Gives the field the current focus, as a user tapping it would.
        shadowOf(search).setCurrentFocus(field);
        results = search.findViewById(R.id.lv_gamelist);
    }

    /**
     * Types the keyword and taps the search button. Results arrive later, so callers wait on the
     * list's count.
     */
    private void searchFor(String kw) {
        field.setText(kw);
        search.findViewById(R.id.layout_search).performClick();
    }

    @Test
    public void suggestionsFillTheFieldAndSearchAndARowOpensTheGame() {
        // The server log spans all tests, so the count is taken before the click; an equal count
        // afterwards shows that an empty field sends no search.
        int searches = count("/app/search.json");
        search.findViewById(R.id.layout_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(searches, count("/app/search.json"));

        // Setting the text starts the suggestion request, and the popup shows only once the answer
        // is posted back, hence the wait.
        field.setText("塔防");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView suggestions = (ListView) popup.getContentView();
        // The server's suggestions for this keyword arrive in this order.
        assertEquals(Arrays.asList("城堡塔防", "魔兽塔防"),
                Arrays.asList(suggestions.getAdapter().getItem(0), suggestions.getAdapter().getItem(1)));
        // Clicking the second row's view copies its text into the field, dismisses the popup and
        // starts a search that returns one result.
        suggestions.getAdapter().getView(1, null, suggestions).performClick();
        assertEquals("魔兽塔防", field.getText().toString());
        assertFalse(popup.isShowing());
        waitFor(() -> results.getAdapter().getCount() == 1);
        // When results are present, the empty text is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.tv_search_res_empty).getVisibility());

        View row = results.getAdapter().getView(0, null, results);
        // The row's start button opens MainActivity straight away with the title as the gameTitle
        // extra, while a click on the row itself opens the introduction.
        row.findViewById(R.id.tv_startgame).performClick();
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("魔兽塔防", play.getStringExtra("gameTitle"));
        results.performItemClick(row, 0, 0);
        assertEquals(GameIntroPageActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultsPageWithTheFooterAndAnEmptyResultShowsTheEmptyText() {
        // A page holds nine results. The footer is visible after the first page, and clicking it
        // appends the next nine, for 18.
        searchFor("小游戏");
        waitFor(() -> results.getAdapter().getCount() == 9);
        TextView footer = search.findViewById(R.id.footer_control_button);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        waitFor(() -> results.getAdapter().getCount() == 18);

        // A new keyword replaces the list rather than appending to it. No results empties the
        // list, shows the empty text and hides the footer.
        searchFor("没有这个游戏");
        waitFor(() -> search.findViewById(R.id.tv_search_res_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void aNetworkErrorShowsAToast() throws Exception {
        // With the proxy port pointing at a closed socket, the request fails and the activity
        // shows its network error string as a toast.
        Host.cutNetwork();
        searchFor("塔防");
        waitFor(() -> search.getString(R.string.searchgame_network_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void introductionShowsTheGameAndPlayOpensItsPage() {
        // pingfen 4 becomes the rating bar's value, userNum 1074 fills the player count text, and
        // the two image URLs give two screenshot views.
        GameInfo game = new GameInfo();
        game.id = 3;
        game.title = "忍者闯关";
        game.detail = "一款好玩的动作小游戏。";
        game.pingfen = 4;
        game.userNum = 1074;
        game.url = "http://www.games-site.example/play/3-game/";
        game.icon = "http://www.app-portal.example/files/icon.png";
        game.imgs = Arrays.asList("http://www.app-portal.example/files/shot.png",
                "http://www.app-portal.example/files/shot.png");
        GameIntroPageActivity intro = Robolectric.buildActivity(GameIntroPageActivity.class,
                GameIntroPageActivity.getIntent(search, game)).setup().get();
        assertEquals("忍者闯关", ((TextView) intro.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("忍者闯关", ((TextView) intro.findViewById(R.id.tv_gametitle)).getText().toString());
        assertEquals(game.detail, ((TextView) intro.findViewById(R.id.tv_gameintro_content)).getText().toString());
        assertEquals(4f, ((RatingBar) intro.findViewById(R.id.ratingbar_game)).getRating(), 0f);
        assertEquals("有1074人在玩", ((TextView) intro.findViewById(R.id.tv_playercount)).getText().toString());
        assertEquals(2, ((android.view.ViewGroup) intro.findViewById(R.id.layout_screenshot_content)).getChildCount());

        // Play passes the game's url and its id, 3, to MainActivity.
        intro.findViewById(R.id.tv_playgame).performClick();
        Intent play = shadowOf(intro).getNextStartedActivity();
        assertEquals(game.url, play.getStringExtra("url"));
        assertEquals(3, play.getIntExtra("gameId", -1));
        assertTrue(play.getComponent().getClassName().endsWith("MainActivity"));
    }
}
