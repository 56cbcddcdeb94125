package net.dortelio.colorgril.interfaces;

/**
 * 一行回调
 */

public interface OnOnelineChildCountListener {

    /**
     * 获得一行的个数
     *
     * @param onelineCount 一行的个数
     */
    void childCount(int onelineCount);
}
