/*
 * Holds the base server address, the app download page and the image host as constants that other
 * classes join endpoint paths onto.
 */
package net.dortelio.colorgril.api;

/**
 * 配置中心
 */
public class Api {

    /**
     * 线上服务器地址
     */
    public static final String WW_ONLINE =
            "http://api.example";

    /**
     * DownloadUrl
     */
    public static final String API_DOWNLOAD_APP = "http://www.download.example/mobile/download.html";
    /**
     * 图片路径
     */
    public static final String WW_ONLINE_IMAGE =
            "http://img.example/";

    private static final boolean isDebug =
            false;
}
