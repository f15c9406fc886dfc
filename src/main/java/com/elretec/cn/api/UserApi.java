/*
 * Sends the app's account requests to the shop backend with OkHttp and reports each outcome to an
 * Android Handler. The report is a Message whose Bundle holds an "op" key naming the operation and
 * a "status" key of "SUCCESS" or "FAIE". Callers first get an instance from getUserApi with a
 * Context and then call one method per request. Each request method builds its request, asks
 * HttpUitl for the "v1" client and enqueues the call, so the result arrives later on OkHttp's
 * thread. Login, the member-address call and token refresh write the access token into CacheUtils
 * and SharedPreferences. Logout and clearedLoginState remove it again.
 */
package com.elretec.cn.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.elretec.cn.entity.system.CheckAppVersionModel;
import com.elretec.cn.entity.system.CheckAppVersionRequestModel;
import com.elretec.cn.entity.user.UserInfoEntity;
import com.elretec.cn.net.HttpUitl;
import com.elretec.cn.utils.CacheUtils;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.SharedPreferenceUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关业务接口
 */
public class UserApi {

    /**
     * Last instance built by getUserApi. It is public and is replaced on every getUserApi call, so
     * holding it across calls gives no shared state.
     */
    public static UserApi userApi;
    /**
     * Passed to HttpUitl, CacheUtils, SharedPreferenceUtil, AddressApi and the progress dialog,
     * and kept for the life of this instance.
     */
    private Context context;
    /**
     * One dialog helper per instance. Methods that call showDialog before a request depend on this
     * same helper to dismiss that dialog from the callback.
     */
    private DialogUtils dialogUtils;

    /**
     * Private, so instances come only from getUserApi, which always passes the caller's current
     * context.
     */
    private UserApi(Context context) {
        this.context = context;
        dialogUtils = new DialogUtils();

    }

    /**
     * 获取实例对象
     *
     * @param context
     * @return UserApi
     */
    public static synchronized UserApi getUserApi(Context context) {
        // A fresh UserApi is built on every call even when one already exists. The old reference
        // is simply dropped, so the returned object always uses the context given now and has its
        // own DialogUtils.
        if (userApi != null) {
            userApi = null;
        }
        userApi = new UserApi(context);
        return userApi;
    }

    /**
     * 获取登录用户信息
     *
     * @param handler
     */
    public void getUserInfo(Handler handler) {
        // The Message is taken from the caller's handler before the request and captured by the
        // callback. Each path below fills its data and sends it once, since an already queued
        // Message cannot be sent a second time.
        final Message message = handler.obtainMessage();
        // No method is set on the builder, so this is a GET with no body.
        Request request = new Request.Builder().url("https://api.shop.example/app/user").build();
        // HttpUitl may hand back null for the "v1" client. The else branch then reports FAIE right
        // away on the caller's thread, with no network call.
        OkHttpClient okHttpClient = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if (okHttpClient != null) {
            // enqueue runs the call asynchronously. Both callbacks run off the caller's thread,
            // and sendMessage carries the result back to the handler's own looper thread.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // IOException covers connection errors, timeouts and cancellation. Each is
                    // reported as FAIE with no payload.
                    Bundle bundle = new Bundle();
                    bundle.putString("op", "getUserInfo");
                    bundle.putString("status", "FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // isSuccessful is true only for HTTP 200 to 299. Any other code falls to the
                    // else branch and is reported as FAIE.
                    if (response.isSuccessful()) {
                        // body().string() reads the whole body into memory, and a response body
                        // can be read this way only once.
                        String result = response.body().string();
                        Log.e("UserINfo", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Takes the "data" object, turns it back into JSON text and lets Gson
                            // map that text onto UserInfoEntity. For {"data":{...}} only the inner
                            // object is mapped. A missing or non-object "data" makes getJSONObject
                            // throw JSONException, which ends in FAIE.
                            String userInfo = jsonObject.getJSONObject("data").toString().toString();
                            UserInfoEntity userInfoEntity = new Gson().fromJson(userInfo, UserInfoEntity.class);
                            // The profile is written to the cache under "user_info_cache_name"
                            // before the handler hears of the success.
                            CacheUtils.get(context).put("user_info_cache_name", userInfoEntity);
                            Bundle bundle = new Bundle();
                            // Uses the same key as the cache entry. putSerializable requires
                            // UserInfoEntity to implement Serializable.
                            bundle.putSerializable("user_info_cache_name", userInfoEntity);
                            bundle.putString("op", "getUserInfo");
                            bundle.putString("status", "SUCCESS");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("op", "getUserInfo");
                            bundle.putString("status", "FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("op", "getUserInfo");
                        bundle.putString("status", "FAIE");
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("op", "getUserInfo");
            bundle.putString("status", "FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * 发送验证码
     *
     * @param phoneNumber
     * @param handler
     */
    public void sendSmsCode(String phoneNumber, Handler handler) {
        // The UTF-8 JSON media type is used for the POST body built below.
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The body is hand-built JSON. JSONObject.quote wraps the number in quotes and escapes
        // quotes and backslashes, so "123" becomes {"mobile":"123"}.
        String info = "{\"mobile\":" + JSONObject.quote(phoneNumber) + "}";
        RequestBody body = RequestBody.create(JSON, info);
        Request request = new Request.Builder().url("https://api.shop.example/app/sms/code").post(body).build();
        final Message message = handler.obtainMessage();
        OkHttpClient okHttpClient = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if (okHttpClient != null) {
            // The dialog appears only when a client exists. Every callback path of this request
            // dismisses it after sending the message.
            dialogUtils.showDialog(context);
            HttpUitl.getHttpUitl(context).getOkHttpClient("v1").newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("status", "FAIE");
                    bundle.putString("op", "sendSmsCode");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Two checks must both pass: HTTP 2xx, and a "status_code" of 200 in the JSON
                    // body.
                    if (response.isSuccessful()) {
                        try {
                            String result = response.body().string();
                            JSONObject jsonObject = new JSONObject(result);
                            // The server's own "status_code" decides the result. An HTTP 2xx with
                            // any other code is still FAIE, and a missing "status_code" throws
                            // JSONException, which also ends in FAIE.
                            int status = jsonObject.getInt("status_code");
                            if (status == 200) {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "sendSmsCode");
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "sendSmsCode");
                                bundle.putString("status", "FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            // Runs after either branch has sent its message, so the dialog closes
                            // on both server outcomes.
                            dialogUtils.dismissDialog();
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("op", "sendSmsCode");
                            bundle.putString("status", "FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("op", "sendSmsCode");
                        bundle.putString("status", "FAIE");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        dialogUtils.dismissDialog();
                    }
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("op", "sendSmsCode");
            bundle.putString("status", "FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }

    }

    /**
     * 用户登录
     *
     * @param phoneNumber
     * @param msmCOde
     * @param handler
     */
    public void mobileLogin(String phoneNumber, String msmCOde, Handler handler) {
        // The content type is the same as for the SMS request.
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // Both values go through JSONObject.quote, so phone "123" and code "4567" give
        // {"mobile":"123","code":"4567"}.
        String info = "{\"mobile\":" + JSONObject.quote(phoneNumber) + ",\"code\":" + JSONObject.quote(msmCOde) + "}";
        RequestBody body = RequestBody.create(JSON, info);
        Request request = new Request.Builder().url("https://api.shop.example/app/auth/mobile").post(body).build();
        final Message message = handler.obtainMessage();
        OkHttpClient okHttpClient = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if (okHttpClient != null) {
            // Shown only when a request will really be made. Each callback path dismisses it.
            dialogUtils.showDialog(context);
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("status", "FAIE");
                    bundle.putString("op", "mobileLogin");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            String result = response.body().string();
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status_code");
                            if (status == 200) {
                                // On success the token is read from "meta.token". A body without
                                // "meta" or "token" throws JSONException and reports FAIE, and no
                                // login state is stored.
                                JSONObject metaObject = jsonObject.getJSONObject("meta");
                                String token = metaObject.getString("token");
                                // The token goes into three places kept in step: the CacheUtils
                                // entry, and the "login_state" flag plus the "access_token" string
                                // in SharedPreferences. signOut and clearedLoginState undo all
                                // three.
                                CacheUtils.put("access_token_cache_name", token);
                                SharedPreferenceUtil.getUserInfoUtils(context).putBoolean("login_state", true);
                                SharedPreferenceUtil.getUserInfoUtils(context).putString("access_token", token);
                                // Starts the member-address fetch with the same handler once the
                                // token is stored and before the login SUCCESS message is sent.
                                // What that fetch reports, and when, is up to AddressApi.
                                AddressApi.getAddressApi(context).getUserAddressList(handler, false);//初始化地址

                                Bundle bundle = new Bundle();
                                bundle.putString("op", "mobileLogin");
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "mobileLogin");
                                bundle.putString("status", "FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            // Closes the dialog after the message in both the SUCCESS and the FAIE
                            // branch.
                            dialogUtils.dismissDialog();
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("op", "mobileLogin");
                            bundle.putString("status", "FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("op", "mobileLogin");
                        bundle.putString("status", "FAIE");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        dialogUtils.dismissDialog();
                    }
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("op", "mobileLogin");
            bundle.putString("status", "FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }
    }

    /**
     * 退出登录
     *
     * @param handler
     */
    public void signOut(Handler handler) {
        // Here the dialog is shown before the client check, so the null-client branch below
        // dismisses a dialog that is on screen.
        dialogUtils.showDialog(context);
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The logout POST carries an empty JSON object.
        String info = "{}";
        RequestBody body = RequestBody.create(JSON, info);
        Request request = new Request.Builder().url("https://api.shop.example/app/auth/logout").post(body).build();
        final Message message = handler.obtainMessage();
        OkHttpClient okHttpClient = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if (okHttpClient != null) {

            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("status", "FAIE");
                    bundle.putString("op", "signOut");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            String result = response.body().string();
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status_code");
                            if (status == 200) {
                                // Clears the same three stores that login fills, matching what
                                // clearedLoginState does.
                                CacheUtils.remove("access_token_cache_name");
                                SharedPreferenceUtil.getUserInfoUtils(context).putBoolean("login_state", false);
                                SharedPreferenceUtil.getUserInfoUtils(context).remove("access_token");
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "signOut");
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "signOut");
                                bundle.putString("status", "FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            // Dismissed after both the success and the FAIE branch.
                            dialogUtils.dismissDialog();
                        } catch (JSONException e) {
                            // A 2xx reply that cannot be parsed still counts as a logout. Local
                            // login state is cleared and SUCCESS is reported, whereas a parsed
                            // "status_code" other than 200 keeps the login and reports FAIE.
                            clearedLoginState();
                            Bundle bundle = new Bundle();
                            bundle.putString("op", "signOut");
                            bundle.putString("status", "SUCCESS");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    } else {
                        // A non-2xx HTTP reply also clears local state and reports SUCCESS. The
                        // login stays in place only after onFailure, a parsed non-200
                        // "status_code", or a missing client.
                        clearedLoginState();
                        Bundle bundle = new Bundle();
                        bundle.putString("op", "signOut");
                        bundle.putString("status", "SUCCESS");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        dialogUtils.dismissDialog();
                    }
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("op", "signOut");
            bundle.putString("status", "FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }


    }


    /**
     * 获取用户地址列表
     *
     * @param handler
     */
    public void getUserAddressList(Handler handler) {
        // GETs the member-address endpoint. The dialog is shown before the client check, so every
        // branch below dismisses it.
        dialogUtils.showDialog(context);
        final Message message = handler.obtainMessage();
        Request request = new Request.Builder().url("https://api.shop.example/app/member/address").build();
        OkHttpClient okHttpClient = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if (okHttpClient != null) {
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    // Every outcome of this call is reported under op "mobileLogin".
                    bundle.putString("op", "mobileLogin");
                    bundle.putString("status", "FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            String result = response.body().string();
                            JSONObject jsonObject = new JSONObject(result);
                            // As in the other calls, only a JSON "status_code" of 200 counts as
                            // success.
                            int status = jsonObject.getInt("status_code");

                            if (status == 200) {
                                // On status 200 the body must carry "meta.token". Its value
                                // replaces the stored token in the same three places login uses.
                                // If "meta" or "token" is missing, JSONException leads to FAIE and
                                // nothing is stored.
                                JSONObject metaObject = jsonObject.getJSONObject("meta");
                                String token = metaObject.getString("token");
                                CacheUtils.put("access_token_cache_name", token);
                                SharedPreferenceUtil.getUserInfoUtils(context).putBoolean("login_state", true);
                                SharedPreferenceUtil.getUserInfoUtils(context).putString("access_token", token);
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "mobileLogin");
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);

                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "mobileLogin");
                                bundle.putString("status", "FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            // Dismissed after either branch has sent its message.
                            dialogUtils.dismissDialog();
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("op", "mobileLogin");
                            bundle.putString("status", "FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("op", "mobileLogin");
                        bundle.putString("status", "FAIE");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        dialogUtils.dismissDialog();
                    }
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("op", "mobileLogin");
            bundle.putString("status", "FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }

    }

    /**
     * 刷新Token
     *
     * @param handler
     */
    public void refreshToken(Handler handler) {
        // This call shows no dialog, so its callbacks never dismiss one.
        final Message message = handler.obtainMessage();
        // A GET to the refresh endpoint. Whatever credentials it needs come from the client
        // HttpUitl returns.
        Request request = new Request.Builder().url("https://api.shop.example/app/auth/refresh").build();
        OkHttpClient okHttpClient = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if (okHttpClient != null) {
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    // Outcomes of the refresh are reported under op "mobileLogin".
                    bundle.putString("op", "mobileLogin");
                    bundle.putString("status", "FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    if (response.isSuccessful()) {
                        // The body is read before the try block, so an IOException while reading
                        // goes out of onResponse rather than into the JSONException handler.
                        String result = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status_code");
                            if (status == 200) {
                                // The new token is read from "data.token", where login reads
                                // "meta.token". It overwrites the cache entry and both
                                // SharedPreferences values, and "login_state" is set to true
                                // again.
                                String token = jsonObject.getJSONObject("data").getString("token");
                                CacheUtils.put("access_token_cache_name", token);
                                SharedPreferenceUtil.getUserInfoUtils(context).putBoolean("login_state", true);
                                SharedPreferenceUtil.getUserInfoUtils(context).putString("access_token", token);

                                Bundle bundle = new Bundle();
                                bundle.putString("op", "mobileLogin");
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "mobileLogin");
                                bundle.putString("status", "FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("status", "FAIE");
                        message.setData(bundle);
                        bundle.putString("op", "mobileLogin");
                        handler.sendMessage(message);
                    }


                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("op", "mobileLogin");
            bundle.putString("status", "FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
        }

    }

    /**
     * 检测更新
     *
     * @param handler
     */
    public void checkAppVersion(Handler handler, CheckAppVersionRequestModel checkAppVersionRequestModel) {
        // No dialog is used. The message is captured for the callbacks below.
        final Message message = handler.obtainMessage();

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // Gson serialises the request model's fields into the JSON body. With Gson's default
        // settings, null fields are left out.
        String info = new Gson().toJson(checkAppVersionRequestModel);
        RequestBody body = RequestBody.create(JSON, info);
        Request request = new Request.Builder().url("https://api.shop.example//app/version").post(body).build();
        // The "v1" client is used here as well. A null client reports FAIE without sending
        // anything.
        OkHttpClient okHttpClient = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if (okHttpClient != null) {
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    // Network failures carry no model, only op and the FAIE status.
                    bundle.putString("op", "checkAppVersion");
                    bundle.putString("status", "FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status_code");
                            if (status == 200) {
                                // The whole response text, not a "data" node, is mapped onto
                                // CheckAppVersionModel. Its fields therefore have to match the top
                                // level of the reply.
                                CheckAppVersionModel checkAppVersionModel = new Gson().fromJson(result, CheckAppVersionModel.class);
                                Bundle bundle = new Bundle();
                                // The handler reads the parsed model under "CheckAppVersionModel".
                                // putSerializable requires the model to implement Serializable.
                                bundle.putSerializable("CheckAppVersionModel", checkAppVersionModel);
                                bundle.putString("op", "checkAppVersion");
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);

                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "checkAppVersion");
                                bundle.putString("status", "FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("status", "FAIE");
                        message.setData(bundle);
                        bundle.putString("op", "checkAppVersion");
                        handler.sendMessage(message);
                    }


                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("op", "checkAppVersion");
            bundle.putString("status", "FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
        }


    }

    /**
     * 清除登录状态
     */
    public void clearedLoginState() {
        // Drops the cached token and the stored "access_token". "login_state" is set to false
        // rather than removed, so code reading the flag sees false instead of a missing key. The
        // work runs on whatever thread calls it, including OkHttp's callback thread from signOut.
        CacheUtils.remove("access_token_cache_name");
        SharedPreferenceUtil.getUserInfoUtils(context).putBoolean("login_state", false);
        SharedPreferenceUtil.getUserInfoUtils(context).remove("access_token");
    }
}
