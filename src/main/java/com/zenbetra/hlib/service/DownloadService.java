/*
 * Runs a file download requested by an Intent and shows its progress in a custom notification.
 * onStartCommand reads the URL, notification id, icon, title, directory and file name from extras,
 * builds the full path on external storage and calls downUpdate. downUpdate builds the
 * notification and passes a listener to HLibOkHttpHelper.downloadFile, whose callbacks update that
 * notification; on success the file is handed to MySpecialUtil.startOpenFile, and both success and
 * failure stop the service.
 */
package com.zenbetra.hlib.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.e;
import com.blankj.utilcode.util.h;
import com.zenbetra.hlib.R;
import com.zenbetra.hlib.async.BaseOkHttpHelper;
import com.zenbetra.hlib.async.HLibOkHttpHelper;
import com.zenbetra.hlib.utils.MySpecialUtil;

import java.io.File;

/**
 * 下载服务
 */

public class DownloadService extends Service {

    /**
     * Extras a caller puts on the start Intent; only the URL is required, since an Intent without
     * it stops the service at once.
     */
    public static final String KEY_INTENT_DOWNLOAD_URL = "key_intent_download_url";
    public static final String KEY_INTENT_DOWNLOAD_NOTIFICATION_ID = "key_intent_download_notification_id";
    public static final String KEY_INTENT_DOWNLOAD_IMAGE = "key_intent_download_image";
    public static final String KEY_INTENT_DOWNLOAD_TITLE = "key_intent_download_title";
    public static final String KEY_INTENT_DOWNLOAD_DIR = "key_intent_download_dir";
    public static final String KEY_INTENT_DOWNLOAD_FILENAME = "key_intent_download_filename";
    private String filePath;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null Intent can arrive when the system restarts the service; with no URL there is
        // nothing to download.
        if (intent == null || !intent.hasExtra(KEY_INTENT_DOWNLOAD_URL)) {
            stopSelf();
        } else {
            String url = intent.getStringExtra(KEY_INTENT_DOWNLOAD_URL);
            int resId = intent.getIntExtra(KEY_INTENT_DOWNLOAD_IMAGE, 0);
            String title = intent.getStringExtra(KEY_INTENT_DOWNLOAD_TITLE);
            String dir = intent.getStringExtra(KEY_INTENT_DOWNLOAD_DIR);
            String fileName = intent.getStringExtra(KEY_INTENT_DOWNLOAD_FILENAME);
            // 全路径
            filePath = Environment.getExternalStorageDirectory() + File.separator + dir + File.separator
                    + fileName;
            // The notification id defaults to 10, so downloads started without one share a single
            // notification.
            downUpdate(url, intent.getIntExtra(KEY_INTENT_DOWNLOAD_NOTIFICATION_ID, 10), resId, title, dir, fileName);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void downUpdate(String url, final int notificationId, int resId, String title, String dir, String fileName) {
        e.a("hlib", " downUpdate url " + url + " resId " + resId + " title " + title + " dir " + dir + " filename " +
                fileName);
        // 每次下载各用自己的通知视图和文件路径, 后开始的下载不会覆盖
        final RemoteViews views = new RemoteViews(getPackageName(), R.layout.layout_download_notification_bar);
        final String filePath = this.filePath;
        views.setImageViewResource(R.id.ivLogo, resId);
        views.setTextViewText(R.id.tv_notification_title, title);
        // Every callback below calls build() again so each notify shows the current state of the
        // shared RemoteViews.
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(title)
                .setAutoCancel(false)
                .setContent(views)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setOnlyAlertOnce(true)
                .setSmallIcon(getApplicationInfo().icon);
        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        HLibOkHttpHelper.getInstance().downloadFile("down", url, null, null, dir, fileName, new BaseOkHttpHelper
                .OnDownloadListener() {
            @Override
            public void OnDownloadStart() {
                e.a("hlib", " OnDownloadStart ");
                // The start shows a builder progress bar of 0 out of 100; later progress goes into
                // the custom view's own bar instead.
                mBuilder.setProgress(100, 0, false);
                notificationManager.notify(notificationId, mBuilder.build());
            }

            @Override
            public void onDownloadSuccess() {
                e.a("hlib", " onDownloadSuccess ");
                // The finished view is reposted under the same id before the file is opened and
                // the service stops.
                views.setTextViewText(R.id.tvProcess, "下载完成");
                notificationManager.notify(notificationId, mBuilder.build());
                MySpecialUtil.startOpenFile(filePath, DownloadService.this);
                stopSelf();
            }

            @Override
            public void onDownloading(int percent) {
                e.a("hlib", " onDownloading  percent " + percent);
                // percent is used directly as progress out of 100: 45 sets the bar to 45 and the
                // text to 已下载45%.
                views.setProgressBar(R.id.pbDownload, 100, percent, false);
                views.setTextViewText(R.id.tvProcess, "已下载" + percent + "%");
                notificationManager.notify(notificationId, mBuilder.build());
            }

            @Override
            public void onDownloadFailed(Exception ex) {
                e.a("hlib", " onDownloadFailed  e " + ex.toString());
                // On failure the notification is removed rather than left at its last progress,
                // and the service stops.
                notificationManager.cancel(notificationId);
                h.a("下载错误");
                stopSelf();
            }
        });
    }
}
