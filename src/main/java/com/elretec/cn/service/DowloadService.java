/*
 * Runs an APK download as a started service and relays its progress to one static listener.
 * onStartCommand passes the intent's url and savePathUrl extras to FileDowloadApi, with the
 * service itself as the download callback. The start, progress, success and failure callbacks are
 * forwarded to the DownLoadListener registered through setDownLoadListener. Wait, pause and
 * removal events are ignored.
 */
package com.elretec.cn.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.woblog.android.downloader.callback.DownloadListener;
import cn.woblog.android.downloader.exception.DownloadException;

import com.elretec.cn.R;
import com.elretec.cn.api.FileDowloadApi;

/**
 * 下载的服务
 */

public class DowloadService extends Service implements DownloadListener {
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Static, so it is shared by every instance and outlives the service. Each setDownLoadListener
     * call replaces it, and while it is null, events are dropped.
     */
    private static DownLoadListener downLoadListener;//回调下载状态
    @Override
    public IBinder onBind(Intent intent) {

        // Binding fails with UnsupportedOperationException; the service can only be started, not
        // bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    public static void setDownLoadListener(DownLoadListener downLoadListener){
        DowloadService.downLoadListener=downLoadListener;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // An intent without a url extra starts nothing; savePathUrl is passed as read, possibly
        // null.
        if (intent != null && intent.getExtras() != null && intent.getExtras().getString("url")!=null) {
            FileDowloadApi.getFileDowloadApi(this).dowloadApkFile(intent.getExtras().getString("url"),
                    intent.getExtras().getString("savePathUrl"),this);

        }

        // Returns the platform's default start mode. If the system restarts the service it may
        // deliver a null intent, which the check above skips.
        return super.onStartCommand(intent, flags, startId);
    }
    //设置通知
    private void sendNotificationBuilder(int tmpInt) {
        // Posts an indeterminate progress notification, so tmpInt shows only in the log. The
        // builder and manager are created on first use, and the fixed id makes each call replace
        // the same notification.
        Log.e("", "onDownloading: "+tmpInt );
        if (notificationBuilder == null) {

            notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }
        if (notificationManager == null) {

            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        notificationBuilder.setContentTitle("更新");
        notificationBuilder.setContentText("正在下载");
        notificationBuilder.setProgress(100, tmpInt, true);
        notificationManager.notify(8888888, notificationBuilder.build());
    }

    @Override
    public void onStart() {
        if (downLoadListener!=null){
            downLoadListener.onDownloadStart();
        }
    }

    @Override
    public void onWaited() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onDownloading(long downloadedBytes, long totalBytes) {

        // Percent from 0 to 100, for example 512 of 2048 bytes gives 25. Progress is not reported
        // while totalBytes is unknown.
        if (totalBytes <= 0) {
            return;
        }
        long proges= downloadedBytes*100/totalBytes;

        Log.i("DowloadService",String.valueOf(proges));
        if (downLoadListener!=null){
            // The percentage fits in an int while downloadedBytes does not exceed totalBytes, so
            // the string round trip cannot fail in that case.
            downLoadListener.onDownloading( Integer.parseInt(String.valueOf(proges)));
        }

    }

    @Override
    public void onRemoved() {

    }

    @Override
    public void onDownloadSuccess() {
        if (downLoadListener!=null){
            downLoadListener.onDownloadSuccess();
        }
    }

    @Override
    public void onDownloadFailed(DownloadException e) {
        // The exception itself is not passed on; listeners learn only that the download failed.
        if (downLoadListener!=null){
            downLoadListener.onDownloadFailed();
        }
    }
//下载状态的回调
    public   interface  DownLoadListener{
        void onDownloadStart();
        void onDownloading(int progress);
        void onDownloadSuccess();
        void onDownloadFailed();
    }
}
