/*
 * Sends OkHttp GET and form POST requests, and file downloads, for callers that pass a tag,
 * optional headers and parameters, and a listener. Each call first tells its listener it has
 * started on the calling thread, then enqueues on the shared client. OkHttp's worker thread reads
 * the response, and every result is posted through mainHandler, so listener methods after the
 * start run on the main thread. The tag set on each request is what cancel later matches. A
 * response body is parsed with the one Gson instance into the class the caller passes.
 */
package com.zenbetra.hlib.async;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp 3 请求: 回调都在主线程, 返回体用 Gson 解析成调用方给出的实体类
 */
public class BaseOkHttpHelper {

    /**
     * The same client serves every call from this helper, so cancel only sees requests that went
     * through this instance.
     */
    protected final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Every listener call except the start callback is posted here, so listeners can touch views
     * directly.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public interface OnOkHttpRequestListener<T> {
        void onStartReq();

        void onSuccess(Call call, T entity);

        void onFailure(Call call, IOException e);

        void onJSONException(Call call, Exception e);
    }

    public interface OnDownloadListener {
        void OnDownloadStart();

        void onDownloading(int percent);

        void onDownloadSuccess();

        void onDownloadFailed(Exception e);
    }

    public <T> void get(String tag, String url, Map<String, String> headers, Map<String, String> params,
                        Class<T> clazz, OnOkHttpRequestListener<T> listener) {
        // The url must be a full http or https URL: HttpUrl.parse returns null otherwise, and this
        // line throws before onStartReq is ever called.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        enqueue(newRequest(tag, urlBuilder.build().toString(), headers).get().build(), clazz, listener);
    }

    public <T> void post(String tag, String url, Map<String, String> headers, Map<String, String> params,
                         Class<T> clazz, OnOkHttpRequestListener<T> listener) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // FormBody.Builder.add does not accept a null value, so a null parameter is sent
                // as an empty string.
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        enqueue(newRequest(tag, url, headers).post(body.build()).build(), clazz, listener);
    }

    /**
     * 取消该 tag 下的所有请求
     */
    public void cancel(String tag) {
        // Both queues are searched because a call may still be waiting or may already be running.
        // The tag must not be null. A cancelled call ends in the Callback's onFailure, so its
        // listener still receives onFailure or onDownloadFailed.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /**
     * 下载到外部存储的 dir/fileName, 进度以百分比回调
     */
    public void downloadFile(String tag, String url, Map<String, String> headers, Map<String, String> params,
                             String dir, final String fileName, final OnDownloadListener listener) {
        // dir is a path relative to the external storage root, and fileName is a file inside it.
        final File folder = new File(android.os.Environment.getExternalStorageDirectory(), dir);
        // Runs synchronously on the calling thread, before the request is queued.
        listener.OnDownloadStart();
        client.newCall(newRequest(tag, url, headers).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFailed(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status is turned into an IOException, so it reaches
                    // onDownloadFailed like a network error.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    ResponseBody body = response.body();
                    // contentLength is -1 when the server sends no length, and then every progress
                    // value is 0.
                    long total = body.contentLength();
                    folder.mkdirs();
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(new File(folder, fileName));
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // The multiplication is done in long before the division. For example,
                        // total 1,000,000 and done 24,576 gives 2,457,600 / 1,000,000 = 2. Posting
                        // only when the whole percent changes caps progress callbacks at 101.
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDownloading(percent);
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess();
                        }
                    });
                } catch (final IOException e) {
                    // Passes the error to the Callback's own onFailure, so read, write and status
                    // errors all reach onDownloadFailed on the main thread.
                    onFailure(call, e);
                } finally {
                    // Closes the response whether the copy succeeded or threw.
                    response.close();
                }
            }
        });
    }

    /**
     * Every request carries the tag, which cancel compares later. header replaces any earlier
     * value with the same name, so each map entry sets exactly one header.
     */
    private Request.Builder newRequest(String tag, String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    private <T> void enqueue(Request request, final Class<T> clazz, final OnOkHttpRequestListener<T> listener) {
        // Called synchronously on the calling thread, before the call is queued.
        listener.onStartReq();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final T entity;
                try {
                    // A non-2xx status becomes an IOException, so listener.onFailure covers both
                    // network errors and HTTP errors.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // string() reads the whole body into memory. The body is consumed here, before
                    // the finally block closes the response.
                    entity = gson.fromJson(response.body().string(), clazz);
                    // Gson returns null for an empty body. Throwing a JsonParseException, which is
                    // a RuntimeException, sends that case to onJSONException.
                    if (entity == null) throw new JsonParseException("empty body");
                } catch (final IOException e) {
                    onFailure(call, e);
                    return;
                } catch (final RuntimeException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onJSONException(call, e);
                        }
                    });
                    return;
                } finally {
                    response.close();
                }
                // Reached only when the try block finished normally, so entity is set and the
                // response is already closed.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(call, entity);
                    }
                });
            }
        });
    }
}
