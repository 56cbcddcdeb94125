package com.youku.cloud.player;

/**
 * Stand-in for the Youku player's video definitions (the player, a renderer, is not rebuilt here).
 */
public enum VideoDefinition {
    VIDEO_STANDARD, VIDEO_HD
}
