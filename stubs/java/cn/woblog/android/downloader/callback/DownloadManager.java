// Stand-in for cn.woblog.android.downloader (no registry serves it): downloads a file over OkHttp
// to the given path, telling the listener (on the main thread) of the start, the progress and the
// end.
package cn.woblog.android.downloader.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.woblog.android.downloader.domain.DownloadInfo;
import cn.woblog.android.downloader.exception.DownloadException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {

    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void download(final DownloadInfo info) {
        final DownloadListener l = info.getDownloadListener();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onStart();
                }
            }
        });
        client.newCall(new Request.Builder().url(info.getUrl()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(l, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final long total = response.body().contentLength();
                    File file = new File(info.getPath());
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    byte[] buf = new byte[8192];
                    long done = 0;
                    long lastPercent = -1;
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            long percent = total > 0 ? done * 100 / total : -1;
                            if (total > 0 && percent != lastPercent) {
                                lastPercent = percent;
                                final long sofar = done;
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (l != null) {
                                            l.onDownloading(sofar, total);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (l != null) {
                                l.onDownloadSuccess();
                            }
                        }
                    });
                } catch (IOException e) {
                    failed(l, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void failed(final DownloadListener l, final IOException e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onDownloadFailed(new DownloadException(e.getMessage(), e));
                }
            }
        });
    }
}
