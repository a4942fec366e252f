package com.bralaro.sdks.core;

/**
 * What the game tells the SDK about itself, handed to GameInfoListener.onGameInfo. Nothing in
 * the SDK reads a member of it yet.
 */
public class GameInfo {
}
