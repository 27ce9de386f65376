/*
 * Base listener for ApiClient calls. It does nothing on start and on success, so callers override
 * those. On network or parse failure it passes a fixed message to h.b, but only while the given
 * activity is still alive.
 */
package com.cw.jifenwall.api;

import android.app.Activity;

import com.blankj.utilcode.util.h;
import com.zenbetra.hlib.async.BaseOkHttpHelper;

import java.io.IOException;

import okhttp3.Call;

/**
 * 请求的默认回调: 网络失败或返回无法解析时提示用户, 页面已关闭则不提示
 */
public class DefaultRequestListener<T> implements BaseOkHttpHelper.OnOkHttpRequestListener<T> {

    /**
     * May be null, in which case no failure message is passed on at all.
     */
    private final Activity activity;

    public DefaultRequestListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartReq() {
    }

    @Override
    public void onSuccess(Call call, T entity) {
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (activity != null && !activity.isFinishing()) {
            h.b("网络连接失败,请检查网络~");
        }
    }

    @Override
    public void onJSONException(Call call, Exception e) {
        if (activity != null && !activity.isFinishing()) {
            h.b("数据解析出错,请稍后再试~");
        }
    }
}
