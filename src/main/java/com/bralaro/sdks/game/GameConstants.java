/*
 * Holds one shared GameConfig instance, created when the class is first loaded.
 */
package com.bralaro.sdks.game;

import com.bralaro.sdks.game.config.GameConfig;

/**
 * Shared SDK constants; window types are com.bralaro.sdks.game.common.WindowType.
 */
public class GameConstants {
	public static final GameConfig config = new GameConfig();
}
