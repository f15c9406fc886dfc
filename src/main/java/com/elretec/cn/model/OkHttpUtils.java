/*
 * Implements IHttp with OkHttp. Each request method turns its arguments into a Request and hands
 * it to enqueue, which runs it on HttpUitl's "v2" client. Every callback, success or error, is
 * posted to a main-thread Handler, so callers may update views in them. Any received body goes to
 * onSuccess whatever its HTTP status; onError covers a missing client and transport failures. One
 * instance is kept per process, holding an application Context.
 */
package com.elretec.cn.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elretec.cn.application.ElretecApplication;
import com.elretec.cn.net.HttpUitl;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 *  @note    IHttp 的 okhttp 实现，请求走 HttpUitl 的 client（统一 header 和 token），结果回到主线程
 */
public class OkHttpUtils implements IHttp {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpUtils okHttpUtils;
    private Context context;
    /**
     * Bound to the main looper, so callbacks run on the UI thread no matter which thread made the
     * request.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's Context is used; every later call returns the same instance.
     */
    public static synchronized OkHttpUtils getInstance(Context context) {
        if (okHttpUtils == null) {
            // 页面（如 ViewPager 里尚未 attach 的 Fragment）可能传入 null，此时用全局 Context
            okHttpUtils = new OkHttpUtils(context != null ? context.getApplicationContext() : ElretecApplication.getApplicationContext);
        }
        return okHttpUtils;
    }

    @Override
    public void get(String url, Map<String, String> map, MyNetWorkCallback myNetWorkCallback) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // addQueryParameter percent-encodes values, e.g. a space becomes %20.
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), myNetWorkCallback);
    }

    //表单提交
    @Override
    public void post(String url, Map<String, String> map, MyNetWorkCallback myNetWorkCallback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Fields are form-encoded in the map's iteration order.
            body.add(entry.getKey(), entry.getValue());
        }
        enqueue(new Request.Builder().url(url).post(body.build()).build(), myNetWorkCallback);
    }

    //json 提交
    @Override
    public void postArray(String url, String json, MyNetWorkCallback myNetWorkCallback) {
        // The JSON text is sent as given, with a UTF-8 JSON content type; nothing here validates
        // it.
        enqueue(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build(), myNetWorkCallback);
    }

    @Override
    public void deleteJson(String url, String json, MyNetWorkCallback myNetWorkCallback) {
        // A DELETE that carries a JSON body, which OkHttp allows through
        // Request.Builder.delete(RequestBody).
        enqueue(new Request.Builder().url(url).delete(RequestBody.create(JSON, json)).build(), myNetWorkCallback);
    }

    @Override
    public void upload() {
    }

    @Override
    public void download() {
    }

    @Override
    public void loadImage() {
    }

    /**
     * 服务器的回答（含 401 等错误信封）都交给 onSuccess，由调用者看 status_code；
     * 没有网络或请求失败走 onError
     */
    private void enqueue(Request request, final MyNetWorkCallback callback) {
        OkHttpClient client = HttpUitl.getHttpUitl(context).getOkHttpClient("v2");
        // A null client is treated as no connection and reported with code -1.
        if (client == null) {
            onError(callback, -1, "network disconnect");
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getMessage may be null, and String.valueOf turns that into the text "null".
                onError(callback, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on OkHttp's worker thread, before posting, so the main
                // thread never does network I/O.
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body);
                    }
                });
            }
        });
    }

    /**
     * Posts to the main thread, so error callbacks run on the same thread as success callbacks.
     */
    private void onError(final MyNetWorkCallback callback, final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
            }
        });
    }
}
