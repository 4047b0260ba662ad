/*
 * Stand-in for the SDK's game config model, which can't be had here: it only says whether the game
 * is single-player.
 */
package com.torrora.android.sdk.model;

public class GameConfig {

    private final boolean singleGame;

    public GameConfig(boolean singleGame) {
        this.singleGame = singleGame;
    }

    public boolean isSingleGame() {
        return singleGame;
    }
}
