/*
 * Starts a file download through the downloader library's DownloadService, with progress and
 * results going to the caller's DownloadListener rather than a Handler. The singleton keeps the
 * application context, and the download manager is obtained from it.
 */
package com.elretec.cn.api;

import android.content.Context;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadListener;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;

public class FileDowloadApi {
    private Context context;
    public static FileDowloadApi fileDowloadApi;
    private FileDowloadApi(Context context){
        this.context=context;
    }
    public synchronized  static FileDowloadApi getFileDowloadApi(Context context){
        if(fileDowloadApi==null) fileDowloadApi=new FileDowloadApi(context.getApplicationContext());
        return fileDowloadApi;
    }
    public void dowloadApkFile(String url, String path, DownloadListener downloadListener){
           DownloadManager downloadManager=DownloadService.getDownloadManager(context);
           // Each call builds a new DownloadInfo that pairs the source url with the target path,
           // and attaches the listener before handing it to the manager.
           DownloadInfo downloadInfo=new DownloadInfo.Builder().setUrl(url).setPath(path).build();
            downloadInfo.setDownloadListener(downloadListener);
            downloadManager.download(downloadInfo);
    }
}
