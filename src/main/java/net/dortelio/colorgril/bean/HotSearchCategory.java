/*
 * Holds one hot search keyword read from server JSON.
 */
package net.dortelio.colorgril.bean;

/**
 * 热门搜索词
 */
public class HotSearchCategory {
    public String KeyWord;
}
