/*
 * Supplies OkHttpClient instances that stamp every request with a bearer token and a set of device
 * and app headers. One instance, created by getHttpUitl with the first Context it receives, keeps
 * that Context and the current token; clearHttpUitlObject drops it so the next getHttpUitl builds
 * a new one. Each getOkHttpClient call first checks connectivity and returns null after a toast
 * when offline. Otherwise it resolves the token and builds a new client. That client's interceptor
 * adds the headers and, when the shop.server system property is set, redirects the request's
 * scheme, host and port.
 */
package com.elretec.cn.net;

import android.content.Context;
import android.widget.Toast;

import com.elretec.cn.R;
import com.elretec.cn.application.ElretecApplication;
import com.elretec.cn.entity.other.WebViewHead;
import com.elretec.cn.utils.CacheUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.NetUtils;
import com.elretec.cn.utils.SharedPreferenceUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUitl extends OkHttpClient {
    /**
     * The interceptors read this field when a request runs, not when their client was built, so a
     * token resolved by a later getOkHttpClient call also changes the header sent by clients built
     * earlier.
     */
    private String token = "";
    private Context context;
    public static HttpUitl httpUitl = null;

    /**
     * Private, so instances come only from getHttpUitl.
     */
    private HttpUitl(Context context) {
        this.context = context;
    }

    //同步的单例获取
    public static synchronized HttpUitl getHttpUitl(Context context) {
        // The Context from the first call is kept; later calls return the same instance, and their
        // Context argument has no effect until clearHttpUitlObject resets the field.
        if (httpUitl == null) {
            httpUitl = new HttpUitl(context);
        }
        return httpUitl;
    }

    public void clearHttpUitlObject() {
        if (httpUitl != null) {
            httpUitl = null;
        }
    }

    //使用单例模式 添加统一的header 封装okhttp
    public OkHttpClient getOkHttpClient(String apiVserion) {
        OkHttpClient client;
        // Callers must handle a null client, which is returned when the network type name is
        // "disconnect".
        if (NetUtils.getNetworkTypeName(context).equals("disconnect")) {
            CustomToast.makeText(context, context.getResources().getString(R.string.network_has_been_disconnected), Toast.LENGTH_SHORT).show();
            client = null;
        } else {

            CacheUtils.get(context);
            // Token precedence is the cached access_token_cache_name value, then a non-empty
            // access_token preference, then the literal "isnull", which goes out as "Bearer
            // isnull".
            if (CacheUtils.getAsString("access_token_cache_name") == null) {
                if (SharedPreferenceUtil.getUserInfoUtils(context).getString("access_token")!= null && !"".equals(SharedPreferenceUtil.getUserInfoUtils(context).getString("access_token"))){
                    token = SharedPreferenceUtil.getUserInfoUtils(context).getString("access_token");

                    LogManager.e("TAG","sp_token");

                }else {

                    token = "isnull";
                    LogManager.e("TAG","都为空");
                }

            } else {

                CacheUtils.get(context);
                token = CacheUtils.getAsString("access_token_cache_name");
                LogManager.e("TAG","file_token");
            }


            // A new client is built on every call; none is cached.
            client = new Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // Fetched on every request, so the header values follow the map's
                            // state at send time.
                            Map<String, String> headMap = WebViewHead.getWebViewHead(context).getHeadData();
                            // 设置了 shop.server（如 http://127.0.0.1:PORT）时，请求改发到该 scheme、host、port
                            HttpUrl url = chain.request().url();
                            // Read on every request, so setting or clearing the property also
                            // affects clients that are already built.
                            String server = System.getProperty("shop.server");
                            if (server != null) {
                                HttpUrl to = HttpUrl.get(server);
                                // "//app/..." 合并为 "/app/..."（JDK 的 HttpServer 不收以 // 开头的路径）
                                url = url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port())
                                        .encodedPath(url.encodedPath().replaceAll("/{2,}", "/")).build();
                            }
                            // The request keeps its method and body and gains these headers. Each
                            // map value must be non-null, because OkHttp rejects a null header
                            // value with an exception that fails the call.
                            Request original = chain.request().newBuilder().url(url)
                                    .addHeader("Content-Type", "application/json; charset=utf-8")
                                    .addHeader("Authorization", "Bearer " + token)
                                    .addHeader("X-platform", "adr")
                                    .addHeader("Accept","application/vnd.lmz.v2+json")
                                    .addHeader("ismobile", headMap.get("ismobile"))
                                    .addHeader("system_type", headMap.get("system_type"))
                                    .addHeader("system_version_number", headMap.get("system_version_number"))
                                    .addHeader("system_version", headMap.get("system_version"))
                                    .addHeader("system_language", headMap.get("system_language"))
                                    .addHeader("app_name", headMap.get("app_name"))
                                    .addHeader("app_gpackageName", headMap.get("app_gpackageName"))
                                    .addHeader("app_version", headMap.get("app_version"))
                                    .addHeader("channel_name", headMap.get("channel_name"))
                                    .addHeader("X-Channel", headMap.get("X-Channel"))
                                    .addHeader("X-System-Version", headMap.get("X-System-Version"))
                                    .addHeader("X-System-Version-Number", headMap.get("X-System-Version-Number"))
                                    .addHeader("X-System-Langue", headMap.get("X-System-Langue"))
                                    .addHeader("X-App-Name", headMap.get("X-App-Name"))
                                    .addHeader("X-Package-Name", headMap.get("X-Package-Name"))
                                    .addHeader("X-DeviceId", ElretecApplication.JPushId)
                                    .build();
                            return chain.proceed(original);
                        }
                    })
                    .build();
        }
        return client;
    }
}
