/*
 * Hands out one lazily created helper, so every caller shares a single OkHttpClient and
 * dispatcher, the ones that cancel(tag) searches.
 */
package com.zenbetra.hlib.async;

/**
 * hlib 内共用的请求实例
 */
public class HLibOkHttpHelper extends BaseOkHttpHelper {

    private static HLibOkHttpHelper instance;

    public static synchronized HLibOkHttpHelper getInstance() {
        if (instance == null) {
            instance = new HLibOkHttpHelper();
        }
        return instance;
    }
}
