/*
 * Downloads a URL to a file path synchronously on the calling thread, reporting start, byte
 * progress, success or failure to a DownLoadListener. The shared instance uses the OkHttp client
 * that HttpUitl hands out under the key v2. onStartDown is the first callback, then either a run
 * of onProgress calls ending in onSuccess, or onFailure, which can also follow some progress when
 * reading or writing throws.
 */
package com.elretec.cn.service;

import com.elretec.cn.application.ElretecApplication;
import com.elretec.cn.net.HttpUitl;

import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载（同步，调用者放在子线程里），走 HttpUitl 的 client
 */
public class HttpEngineUtil {
    private static HttpEngineUtil httpEngineUtil;

    /**
     * Synchronized lazy creation, so concurrent first callers share one instance.
     */
    public static synchronized HttpEngineUtil getInstance() {
        if (httpEngineUtil == null) {
            httpEngineUtil = new HttpEngineUtil();
        }
        return httpEngineUtil;
    }

    /**
     * 把 url 下载到 path，过程通过 listener 回调（回调在当前线程）
     */
    public void downFile(String path, String url, DownLoadListener listener) {
        listener.onStartDown();
        OkHttpClient client = HttpUitl.getHttpUitl(ElretecApplication.getApplicationContext).getOkHttpClient("v2");
        if (client == null) {
            listener.onFailure();
            return;
        }
        try {
            // execute blocks until the response headers arrive, which is why callers must be off
            // the main thread.
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                listener.onFailure();
                return;
            }
            // OkHttp reports -1 when the server sends no length, so total can be -1 while current
            // still grows.
            int total = (int) response.body().contentLength();
            InputStream in = response.body().byteStream();
            FileOutputStream out = new FileOutputStream(path);
            byte[] buf = new byte[8192];
            int len;
            int current = 0;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                current += len;
                // Called after each chunk; read may return fewer than 8192 bytes, so a 20000-byte
                // body can report 8192, 16384, 20000 or finer steps.
                listener.onProgress(total, current);
            }
            out.close();
            response.close();
            listener.onSuccess();
        } catch (Exception e) {
            // Any exception, including one thrown by the listener itself, is reported as a
            // failure.
            listener.onFailure();
        }
    }

    //下载状态的回调
    public interface DownLoadListener {
        void onStartDown();

        void onProgress(int total, int currentTotal);

        void onSuccess();

        void onFailure();
    }
}
