/*
 * Two initial page kinds, each with an int code: GamePage 0, NormalPage 1.
 */
package com.selvivel.game.web;

public enum InitPageType {
    
    GamePage(0)
    , NormalPage(1);

    int type;
    
    InitPageType(int type) {
        this.type = type;
    }
    
    public int getType() {
        return type;
    }
    
}
