/*
 * Keeps a most-recent-first history of at most six played games. It is cached in a static field
 * and stored as JSON under "playedGames" in Core's shared preferences. Each addition puts the game
 * at the front, trims the oldest entry, saves, and fires the play-game event with that game.
 */
package com.selvivel.game.common;

import android.text.TextUtils;

import com.selvivel.game.base.Core;
import com.selvivel.game.common.serialize.JsonUtil;
import com.selvivel.game.dstatic.STATIC;
import com.selvivel.game.entity.PlayedGame;
import com.selvivel.game.entity.PlayedGames;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏记录管理器.
 * 
 */
public class PlayedGamesManager {

    private static final String SHARED_KEY = "playedGames";

    private static final int HISTORY_LIMIT = 6;

    private static PlayedGames playedGames;

    public static PlayedGames getPlayedGames() {
        // Loaded once; later calls return the cached object, including any changes made in memory.
        if (playedGames == null) {
            String jsonStr = Core.getSharePreferences().getString(
                    SHARED_KEY, null);
            if (TextUtils.isEmpty(jsonStr)) {
                playedGames = new PlayedGames();
                playedGames.games = new ArrayList<PlayedGame>();
            } else {
                playedGames = JsonUtil.toJavaObject(
                        jsonStr, PlayedGames.class);
            }
        }
        
        return playedGames;
    }

    public static void addPlayedGames(PlayedGame playedGame) {
        PlayedGames playedGames = getPlayedGames();
        if (null == playedGames.games) {
            playedGames.games = new ArrayList<PlayedGame>();
        }

        List<PlayedGame> games = playedGames.games;
        // Only the first entry with the same id is removed, so playing a game again moves it to
        // the front without growing the list.
        for (int i = 0; i < games.size(); i++) {
            if (games.get(i).id == playedGame.id) {
                games.remove(i);
                break;
            }
        }

        games.add(0, playedGame);
        // With six entries [A, B, C, D, E, F], adding G gives [G, A, B, C, D, E], and F is
        // dropped.
        if (games.size() > HISTORY_LIMIT) {
            games.remove(games.size() - 1);
        }

        Core.getSharePreferences()
                .edit()
                .putString(SHARED_KEY, JsonUtil.toJSONString(playedGames))
                .commit();

        // fire play event
        Core.getInstance().fireEvent(STATIC.EVENT_PLAY_GAME, playedGame);
    }
}
