package com.youku.cloud.module;

/**
 * Stand-in for the Youku player's error details (the player, a renderer, is not rebuilt here);
 * the app only receives it in PlayerListener.onError.
 */
public class PlayerErrorInfo {
}
