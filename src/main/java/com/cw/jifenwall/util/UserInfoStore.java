/*
 * Keeps the current user as one Gson JSON string under the key "user" in the private "user_info"
 * preferences, with a separate "share_link" string beside it. init must run before any other
 * method, because every method reads the static prefs field that init sets.
 */
package com.cw.jifenwall.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cw.jifenwall.model.UserInfoVO;
import com.google.gson.Gson;

/**
 * 当前用户信息, 以 JSON 存在 SharedPreferences
 */
public class UserInfoStore {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /**
     * 没有存过时返回空的 UserInfoVO, 不会是 null
     */
    public static UserInfoVO getUserInfo() {
        // With nothing stored, getString returns null and Gson turns a null string into a null
        // object, which the next line replaces.
        UserInfoVO userInfo = new Gson().fromJson(prefs.getString("user", null), UserInfoVO.class);
        return userInfo == null ? new UserInfoVO() : userInfo;
    }

    public static void saveUserInfo(UserInfoVO userInfo) {
        // apply returns at once and writes to disk in the background; a read right after it
        // already sees the new value.
        prefs.edit().putString("user", new Gson().toJson(userInfo)).apply();
    }

    /**
     * 丢掉旧的分享链接, 记下这次的
     */
    public static void saveShareLink(String link) {
        prefs.edit().putString("share_link", link).apply();
    }
}
