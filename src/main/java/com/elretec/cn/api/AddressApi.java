/*
 * Sends address-book and region requests asynchronously through the OkHttpClient that HttpUitl
 * returns for "v1", and reports each outcome to the caller's Handler. Each method obtains one
 * Message up front, puts in it a Bundle whose "op" names the operation and whose "status" is
 * "SUCCESS" or "FAIE", and sends it from whichever branch runs. Success requires both an HTTP 2xx
 * reply and a JSON status_code of 200. The address-list and region fetches also parse the body
 * with Gson, cache the model through CacheUtils and add it to the Bundle, while dialogUtils shows
 * a progress dialog during requests.
 */
package com.elretec.cn.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.elretec.cn.entity.address.AddUserAddressDataModel;
import com.elretec.cn.entity.address.AddressDataModel;
import com.elretec.cn.entity.address.UpdateAddressRequestModel;
import com.elretec.cn.entity.address.UserAddressListModel;
import com.elretec.cn.net.HttpUitl;
import com.elretec.cn.utils.CacheUtils;
import com.elretec.cn.utils.DialogUtils;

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

public class AddressApi {
    /**
     * Holds the instance built by the latest getAddressApi call.
     */
    public static AddressApi addressApi;
    /**
     * The context of the call that built this instance, used for the dialog, the HTTP client
     * lookup and the cache.
     */
    private Context context;
    /**
     * One dialog helper per instance, shared by all five request methods.
     */
    private DialogUtils dialogUtils;

    private AddressApi(Context context) {
        this.context = context;
        dialogUtils = new DialogUtils();
    }

    /**
     * Builds a new instance on every call, bound to the given context, and stores it in
     * addressApi. An earlier instance that a caller still holds keeps its own context and dialog
     * helper.
     */
    public static synchronized AddressApi getAddressApi(Context context) {
        if (addressApi != null) {
            addressApi = null;
        }
        addressApi = new AddressApi(context);
        return addressApi;
    }

    /**
     * 获取用户地址
     */
    public void getUserAddressList(final Handler handler, final boolean isShowProgress) {
        // isShowProgress gates both this show and each dismiss in the method, so a call with false
        // never touches the dialog.
        if (isShowProgress) {
            dialogUtils.showDialog(context);
        }
        Request request = new Request.Builder().url("https://api.shop.example/app/member/address").build();
        // The Message is obtained before the call, so each branch fills and sends this one object,
        // including the immediate failure when no client is available.
        final Message message = handler.obtainMessage();
        OkHttpClient ok = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        // A null client skips the network, and failure is reported at once on the calling thread.
        if (ok != null) {
            ok.newCall(request).enqueue(new Callback() {
                // onFailure covers connection errors, timeouts and cancellation. Like onResponse,
                // it runs on an OkHttp worker thread, and the Handler carries the result to its
                // own looper.
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("status", "FAIE");
                    bundle.putString("op", "getAddressList");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    if (isShowProgress) {
                        dialogUtils.dismissDialog();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // isSuccessful covers HTTP 200–299; other codes fall to the else branch.
                    if (response.isSuccessful()) {
                        try {
                            // A response body can be read only once, so it is kept as a string for
                            // both the status check and the Gson parse.
                            String body = response.body().string();
                            // getInt throws JSONException when status_code is missing or not a
                            // number, and the catch turns that into a failure message. Only
                            // JSONException is caught, so an IOException from reading the body
                            // leaves onResponse with no message sent and no dismiss.
                            JSONObject o = new JSONObject(body);
                            int status_code = o.getInt("status_code");
                            // A reply that is HTTP-successful but carries a status_code other than
                            // 200 is reported to the Handler as a failure.
                            if (status_code == 200) {
                                Gson gson = new Gson();
                                // The parsed model is cached under "user_address_list" and also
                                // sent in the Bundle as "userAddressListModel", so the receiver
                                // reads it with getSerializable.
                                UserAddressListModel addressListModel = gson.fromJson(body, UserAddressListModel.class);
                                CacheUtils.get(context).put("user_address_list", addressListModel);
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "getAddressList");
                                bundle.putSerializable("userAddressListModel", addressListModel);
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);

                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("status", "FAIE");
                                bundle.putString("op", "getAddressList");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            // Runs after either status branch, so the dialog closes whether or not
                            // the server reported 200.
                            if (isShowProgress) {
                                dialogUtils.dismissDialog();
                            }
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("status", "FAIE");
                            bundle.putString("op", "getAddressList");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            if (isShowProgress) {
                                dialogUtils.dismissDialog();
                            }
                        }
                    } else {
                        // Every non-2xx code is reported the same way here. 401 is not singled out
                        // as it is in updateUserAddress and deleteAddress.
                        Bundle bundle = new Bundle();
                        bundle.putString("status", "FAIE");
                        bundle.putString("op", "getAddressList");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        if (isShowProgress) {
                            dialogUtils.dismissDialog();
                        }
                    }
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("status", "FAIE");
            bundle.putString("op", "getAddressList");
            message.setData(bundle);
            handler.sendMessage(message);
            if (isShowProgress) {
                dialogUtils.dismissDialog();
            }
        }
    }

    /**
     * 获取地区
     */
    public void getArea(final Handler handler) {
        Request request = new Request.Builder().url("https://api.shop.example/app/region").build();
        final Message message = handler.obtainMessage();
        OkHttpClient ok = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        // Unlike the address list, this shows the dialog unconditionally, and after the client
        // lookup, so a null client still shows it before the else branch dismisses it.
        dialogUtils.showDialog(context);
        if (ok != null) {
            ok.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("status", "FAIE");
                    bundle.putString("op", "getArea");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            String body = response.body().string();
                            JSONObject o = new JSONObject(body);
                            int status_code = o.getInt("status_code");
                            if (status_code == 200) {
                                Gson gson = new Gson();
                                AddressDataModel addressDataModel = gson.fromJson(body, AddressDataModel.class);
                                // Cached under "address_area_data" and sent as "addressDataModel";
                                // each failure branch sends only op "getArea" and status "FAIE".
                                CacheUtils.get(context).put("address_area_data", addressDataModel);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("addressDataModel", addressDataModel);
                                bundle.putString("op", "getArea");
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("status", "FAIE");
                                bundle.putString("op", "getArea");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            // Dismisses after either status branch, as in getUserAddressList.
                            dialogUtils.dismissDialog();
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("status", "FAIE");
                            bundle.putString("op", "getArea");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("status", "FAIE");
                        bundle.putString("op", "getArea");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        dialogUtils.dismissDialog();
                    }
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("status", "FAIE");
            bundle.putString("op", "getArea");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }
    }

    /**
     * 添加收货地址
     */
    public void addUserAddress(final Handler handler, AddUserAddressDataModel addUserAddressDataModel) {
        // The request model is serialized with Gson and posted as UTF-8 JSON to the same URL that
        // getUserAddressList reads with GET.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(addUserAddressDataModel));
        Request request = new Request.Builder().url("https://api.shop.example/app/member/address").
                post(body).build();
        final Message message = handler.obtainMessage();
        OkHttpClient ok = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        dialogUtils.showDialog(context);
        if (ok != null) {
            ok.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("status", "FAIE");
                    // The op string is "createUserAddress", not the method name, so the Handler
                    // must match that value.
                    bundle.putString("op", "createUserAddress");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The same two-level check as the fetches: HTTP 2xx first, then status_code
                    // 200.
                    if (response.isSuccessful()) {
                        try {
                            String body = response.body().string();
                            JSONObject o = new JSONObject(body);
                            int status_code = o.getInt("status_code");
                            // Success carries no data; only op and status reach the Handler.
                            if (status_code == 200) {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "createUserAddress");
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("status", "FAIE");
                                bundle.putString("op", "createUserAddress");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            dialogUtils.dismissDialog();
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("status", "FAIE");
                            bundle.putString("op", "createUserAddress");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("status", "FAIE");
                        bundle.putString("op", "createUserAddress");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        dialogUtils.dismissDialog();
                    }
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("status", "FAIE");
            bundle.putString("op", "createUserAddress");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }
    }

    /**
     * 编辑地址
     */
    public void updateUserAddress(final Handler handler, UpdateAddressRequestModel updateAddressRequestModel, int addressId) {
        final Message message = handler.obtainMessage();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String jsong = new Gson().toJson(updateAddressRequestModel);
        RequestBody body = RequestBody.create(JSON, jsong);
        // The path is built from addressId followed by "/update", and the serialized model is sent
        // as a POST body.
        Request request = new Request.Builder().
                url("https://api.shop.example/app/member/address/" + addressId + "/update").
                post(body).
                build();
        OkHttpClient ok = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        dialogUtils.showDialog(context);
        if (ok != null) {
           ok.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("op", "updateUserAddress");
                    bundle.putString("status", "FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()){
                        try {
                            String body = response.body().string();
                            JSONObject o = new JSONObject(body);
                            int  status_code = o.getInt("status_code");
                            if (status_code==200){
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "updateUserAddress");
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "updateUserAddress");
                                bundle.putString("status", "FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            dialogUtils.dismissDialog();
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("op", "updateUserAddress");
                            bundle.putString("status", "FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    } else {
                        // Among non-2xx codes only 401 is told apart. It is sent with op
                        // "LoginExpired" instead of "updateUserAddress", so a Handler switching on
                        // op sees it as its own case. Every code is logged first, and the others
                        // go out as an ordinary failure.
                        int code = response.code();
                        Log.e("OkHttp-code", "" + code);
                        if (code == 401) {
                            Bundle bundle = new Bundle();
                            bundle.putString("status", "FAIE");
                            bundle.putString("op", "LoginExpired");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();

                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("op", "updateUserAddress");
                            bundle.putString("status", "FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    }
                }
            });
        }else {
            // No client means nothing is enqueued; the failure is sent synchronously, and the
            // dialog shown above is closed.
            Bundle bundle = new Bundle();
            bundle.putString("op", "updateUserAddress");
            bundle.putString("status", "FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }
    }

    /**
     * 删除地址
     */
    public void deleteAddress(final Handler handler, int addressId) {
        // The dialog is shown first, before the Message and request exist, which is why the
        // null-client branch below dismisses it.
        dialogUtils.showDialog(context);
        final Message message = handler.obtainMessage();
        // A DELETE on the address id's path, with no request body.
        Request request = new Request.Builder()
                .url("https://api.shop.example/app/member/address/"+addressId)
                .delete()
                .build();
        OkHttpClient ok = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if (ok != null) {
            ok.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("op", "deleteAddress");
                    bundle.putString("status", "FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()){
                        try {
                            // The body is read only for the status check; no model is parsed for a
                            // deletion.
                            String body = response.body().string();
                            JSONObject o = new JSONObject(body);
                            int  status_code = o.getInt("status_code");
                            if (status_code==200){
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "deleteAddress");
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "deleteAddress");
                                bundle.putString("status", "FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            dialogUtils.dismissDialog();
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("op", "deleteAddress");
                            bundle.putString("status", "FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    } else {
                        int code = response.code();
                        Log.e("OkHttp-code", "" + code);
                        // Same 401 mapping as updateUserAddress: op becomes "LoginExpired" with
                        // status "FAIE", and the dialog is dismissed as in the other branches.
                        if (code == 401) {
                            Bundle bundle = new Bundle();
                            bundle.putString("status", "FAIE");
                            bundle.putString("op", "LoginExpired");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();

                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("op", "deleteAddress");
                            bundle.putString("status", "FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    }
                }
            });
        }else {
            // Without a client, failure is reported right away from the calling thread and the
            // dialog is closed.
            Bundle bundle = new Bundle();
            bundle.putString("op", "deleteAddress");
            bundle.putString("status", "FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }
    }
}
