/*
 * Singleton over one private preferences file that holds the login session, user profile fields,
 * the last location as JSON text, and a search history. init must run before getInstance, which
 * returns null until then. Writes use apply, so later reads see them at once while the disk write
 * finishes in the background. The search history is one newline-joined string, newest first,
 * capped at HISTORY_MAX.
 */
package net.dortelio.colorgril.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地存储：登录信息、定位和搜索历史
 */
public class SharedPreferenceUtils {

    private static final String NAME = "beauty_config";
    private static final String SESSION_ID = "sessionId";
    private static final String USER_ID = "userId";
    private static final String PHONE_NUM = "phoneNum";
    private static final String NICKNAME = "nickname";
    private static final String HEAD_URL = "headUrl";
    private static final String USER_PSW = "userPsw";
    private static final String LOCATION = "location";
    private static final String SEARCH_HISTORY_SELF = "searchHistorySelf";
    /**
     * 搜索历史最多保留的条数
     */
    private static final int HISTORY_MAX = 10;

    private static SharedPreferenceUtils instance;
    private final SharedPreferences mSp;

    private SharedPreferenceUtils(Context context) {
        mSp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Keeping the application context avoids holding an Activity. Calling init again replaces
        // the instance over the same file.
        instance = new SharedPreferenceUtils(context.getApplicationContext());
    }

    public static SharedPreferenceUtils getInstance() {
        return instance;
    }

    public String getSessionId() {
        return mSp.getString(SESSION_ID, null);
    }

    public void saveSessionId(String sessionId) {
        mSp.edit().putString(SESSION_ID, sessionId).apply();
    }

    public long getUserId() {
        // -1 means no user id has been saved.
        return mSp.getLong(USER_ID, -1L);
    }

    public void saveUserId(long userId) {
        mSp.edit().putLong(USER_ID, userId).apply();
    }

    public String getPhoneNum() {
        // An absent phone number reads as an empty string, unlike the session id, which reads as
        // null.
        return mSp.getString(PHONE_NUM, "");
    }

    public void savePhoneNum(String phone) {
        mSp.edit().putString(PHONE_NUM, phone).apply();
    }

    public String getNickname() {
        return mSp.getString(NICKNAME, "");
    }

    public void saveNickname(String nickname) {
        mSp.edit().putString(NICKNAME, nickname).apply();
    }

    public void saveHeadUrl(String headUrl) {
        mSp.edit().putString(HEAD_URL, headUrl).apply();
    }

    public void saveUserPsw(String psw) {
        mSp.edit().putString(USER_PSW, psw).apply();
    }

    public String getLocation() {
        return mSp.getString(LOCATION, null);
    }

    public void saveLocation(String locationJson) {
        mSp.edit().putString(LOCATION, locationJson).apply();
    }

    /**
     * 搜索历史，最近的在前
     */
    public List<String> getSearchHistorySelf() {
        String history = mSp.getString(SEARCH_HISTORY_SELF, "");
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(history)) {
            // The emptiness check matters because "".split would give [""]; with no history the
            // result is an empty list.
            list.addAll(Arrays.asList(history.split("\n")));
        }
        return list;
    }

    public void saveSearchHistorySelf(String key) {
        // A null or empty search is not recorded.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        List<String> list = getSearchHistorySelf();
        // Removing and then inserting at the front moves a repeated search to the top instead of
        // storing it twice: [b, a, c] plus a becomes [a, b, c].
        list.remove(key);
        list.add(0, key);
        // The oldest entries are dropped from the end until at most 10 remain.
        while (list.size() > HISTORY_MAX) {
            list.remove(list.size() - 1);
        }
        mSp.edit().putString(SEARCH_HISTORY_SELF, TextUtils.join("\n", list)).apply();
    }

    public void clearSearchHistorySelf() {
        mSp.edit().remove(SEARCH_HISTORY_SELF).apply();
    }

    /**
     * 退出登录：清除会话和用户信息，保留手机号以便下次登录时填入
     */
    public void clearLoginData() {
        // Besides the phone number, the location and the search history also survive logout.
        mSp.edit().remove(SESSION_ID).remove(USER_ID).remove(NICKNAME).remove(HEAD_URL).remove(USER_PSW).apply();
    }
}
