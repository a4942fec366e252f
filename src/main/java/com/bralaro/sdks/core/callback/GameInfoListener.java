/*
 * Implemented to receive the GameInfo object that the game reports about itself.
 */
package com.bralaro.sdks.core.callback;

import com.bralaro.sdks.core.GameInfo;

/**
 * Told what the game reports about itself.
 */
public interface GameInfoListener {

	void onGameInfo(GameInfo gameInfo);
}
