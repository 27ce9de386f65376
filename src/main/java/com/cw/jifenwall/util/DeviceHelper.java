/*
 * Static helpers that share one application Context set by init. init must run before
 * getDeviceUniqueId, or context is null and the call throws. The upload helper builds a multipart
 * POST carrying the same headers that ApiClient supplies, then reads the JSON reply.
 */
package com.cw.jifenwall.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.loder.GlideImageLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import pear.cn.imagepicker.ui.ImagePickerActivity;

/**
 * 设备 id, 选图与上传
 */
public class DeviceHelper {

    private static Context context;

    public static void init(Context appContext) {
        // Keeps the application context rather than the Activity, so holding it in a static field
        // does not pin a screen in memory.
        context = appContext.getApplicationContext();
    }

    /**
     * 设备的 ANDROID_ID; 设备没有时生成一个写回 ANDROID_ID, 之后都用它
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceUniqueId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // A UUID string without its four dashes is 32 hex digits; substring keeps the first 16
            // of them.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, id);
        }
        return id;
    }

    /**
     * 打开选图界面, 选好的图片以 extra_result_items 与结果码 1004 回到 onActivityResult
     */
    public static void openImagePicker(Activity activity, int count, int requestCode) {
        activity.startActivityForResult(ImagePickerActivity.newIntent(activity, count, new GlideImageLoader()), requestCode);
    }

    /**
     * 上传文件, 返回它在服务器上的地址, 失败返回 null; 会阻塞, 不要在主线程调用
     */
    public static String uploadFile(String path) {
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        // The path is appended to serverUrl with no separator added.
        Request.Builder requestBuilder = new Request.Builder().url(ApiClient.serverUrl + "api/uploadFile").post(body);
        for (Map.Entry<String, String> header : ApiClient.headers().entrySet()) {
            requestBuilder.header(header.getKey(), header.getValue());
        }
        // try-with-resources closes the response even when parsing fails.
        try (Response response = new OkHttpClient().newCall(requestBuilder.build()).execute()) {
            JsonObject json = new JsonParser().parse(response.body().string()).getAsJsonObject();
            // Any reply code other than 200 gives null. A missing or non-JSON body also ends in
            // null, through the catch below.
            return json.get("code").getAsInt() == 200 ? json.get("data").getAsString() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
