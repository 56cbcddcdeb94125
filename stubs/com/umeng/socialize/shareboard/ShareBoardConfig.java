package com.umeng.socialize.shareboard;

/**
 * Stand-in for Umeng's share board settings: whether the board shows its title and cancel button.
 */
public class ShareBoardConfig {
    public boolean titleVisible = true;
    public boolean cancelButtonVisible = true;

    public ShareBoardConfig setTitleVisibility(boolean visible) {
        titleVisible = visible;
        return this;
    }

    public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
        cancelButtonVisible = visible;
        return this;
    }
}
