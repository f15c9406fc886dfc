// Stand-in for cn.woblog.android.downloader (no registry serves it): the states of one download,
// reported on the main thread.
package cn.woblog.android.downloader.callback;

import cn.woblog.android.downloader.exception.DownloadException;

public interface DownloadListener {
    void onStart();

    void onWaited();

    void onPaused();

    void onDownloading(long downloadedBytes, long totalBytes);

    void onRemoved();

    void onDownloadSuccess();

    void onDownloadFailed(DownloadException e);
}
