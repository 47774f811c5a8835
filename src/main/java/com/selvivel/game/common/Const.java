/*
 * Shared constants: Bundle keys, game-type and category codes, and the home page URL.
 */
package com.selvivel.game.common;

public class Const {
    
    /**
     * Read from manifest meta-data when Const is first initialized, so MetaDataUtil.tryInit must
     * have run by then; the other fields are compile-time constants.
     */
    public static final String HOME_URL = MetaDataUtil.getString("homepage");
    
    /**
     * Bundle 中存储标题(String类型)的键值
     */
    public static final String BUNDLE_KEY_TITLE = "title";
    /**
     * Bundle 中存储游戏类型(int类型)的键值
     */
    public static final String BUNDLE_KEY_GAME_TYPE = "gameType";
    /**
     * Bundle 中存储分类标识(int类型)的键值
     */
    public static final String BUNDLE_KEY_CATEGORY_ID = "categoryId";
    
    /**
     * 游戏类型：所有
     */
    public static final int GAME_TYPE_ALL = -1;
    /**
     * 游戏类型：首页
     */
    public static final int GAME_TYPE_INDEX = 0;
    /**
     * 游戏类型：男生.
     */
    public static final int GAME_TYPE_BOY = 1;
    /**
     * 游戏类型：女生
     */
    public static final int GAME_TYPE_GIRL = 2;
    
    /**
     * 分类id: ALL
     */
    public static final int CATEGORY_ID_ALL = 0;
}
