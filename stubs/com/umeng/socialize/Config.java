package com.umeng.socialize;

/**
 * Stand-in for Umeng's share settings.
 */
public class Config {
    public static String REDIRECT_URL = "";
}
