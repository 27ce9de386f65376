/*
 * Runs first when the process starts and hands the application context to h, UserInfoStore,
 * DeviceHelper and ApiClient, so that every screen can use them afterwards.
 */
package com.cw.jifenwall;

import android.app.Application;

import com.blankj.utilcode.util.h;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.util.DeviceHelper;
import com.cw.jifenwall.util.UserInfoStore;

/**
 * 应用入口: 把应用的 context 交给各工具类
 */
public class WallApplication extends Application {

    // 强制更新时置为 true, 返回键不能退出
    public static boolean forceUpdate;

    @Override
    public void onCreate() {
        super.onCreate();
        h.init(this);
        UserInfoStore.init(this);
        DeviceHelper.init(this);
        // ApiClient must be set up before any request is sent, because serverUrl stays null until
        // then and every request URL would start with "null".
        ApiClient.init(this);
    }
}
