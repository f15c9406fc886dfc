// Stand-in for cn.woblog.android.downloader (no registry serves it): hands out the one download
// manager of the app.
package cn.woblog.android.downloader;

import android.content.Context;

import cn.woblog.android.downloader.callback.DownloadManager;

public class DownloadService {

    private static DownloadManager manager;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (manager == null) {
            manager = new DownloadManager();
        }
        return manager;
    }
}
