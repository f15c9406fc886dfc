// Stand-in for cn.woblog.android.downloader (no registry serves it): why a download failed.
package cn.woblog.android.downloader.exception;

public class DownloadException extends Exception {

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
