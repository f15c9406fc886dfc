// Stand-in for cn.woblog.android.downloader (no registry serves it): what to download, where to,
// and who to tell.
package cn.woblog.android.downloader.domain;

import cn.woblog.android.downloader.callback.DownloadListener;

public class DownloadInfo {

    private String url;
    private String path;
    private DownloadListener downloadListener;

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public static class Builder {
        private final DownloadInfo info = new DownloadInfo();

        public Builder setUrl(String url) {
            info.url = url;
            return this;
        }

        public Builder setPath(String path) {
            info.path = path;
            return this;
        }

        public DownloadInfo build() {
            return info;
        }
    }
}
