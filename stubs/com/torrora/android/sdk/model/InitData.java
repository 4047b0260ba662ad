/*
 * Stand-in for the SDK's init data model, which can't be had here: it only holds the game config.
 */
package com.torrora.android.sdk.model;

public class InitData {

    private final GameConfig gameConfig;

    public InitData(GameConfig gameConfig) {
        this.gameConfig = gameConfig;
    }

    public GameConfig getGameConfig() {
        return gameConfig;
    }
}
