/*
 * Wraps the shop's order and refund HTTP endpoints so that a screen can start a request and later
 * learn the outcome through an Android Handler. Each public method builds an OkHttp Request, gets
 * the client from HttpUitl with "v1", and enqueues the call. The callback then turns the HTTP
 * status and the JSON body's "code" and "status_code" fields into a Bundle. That Bundle holds
 * "op", "status" ("SUCCESS" or "FAIE") and any parsed model, and is sent on a Message obtained
 * before the request. Most methods also drive a shared DialogUtils progress dialog and store the
 * given Context on the instance, which getOrderStatistics later reuses. When HttpUitl yields no
 * client, a failure Bundle is sent at once, before the method returns.
 */
package com.elretec.cn.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.elretec.cn.entity.express.ExpressDetailModel;
import com.elretec.cn.entity.order.CreateOrderModel;
import com.elretec.cn.entity.order.OrderList.AllOrderListEntity;
import com.elretec.cn.entity.order.OrderStatisticsModel;
import com.elretec.cn.entity.order.orderDetail.OrderDetailMateModel;
import com.elretec.cn.entity.order.orderDetail.OrderDetailModel;
import com.elretec.cn.entity.order.refunds.RefundDetailModel;
import com.elretec.cn.entity.order.refunds.SingleItemrefundsRequestModel;
import com.elretec.cn.entity.order.refunds.TheSingleRefundRequestModel;
import com.elretec.cn.net.HttpUitl;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.MessageEvent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from getOrderApis, because the constructor is private. Every callback of an
 * instance shares its fields, so overlapping requests on one instance use the same dialog helper
 * and the latest Context.
 */
public class OrderApis {
    /**
     * Holds the instance built by the latest getOrderApis call; it is replaced on every call,
     * never reused.
     */
    public static OrderApis orderApis = null;
    /**
     * Most request methods overwrite this with their own Context argument. getOrderStatistics
     * takes no Context and reads whatever value was stored last.
     */
    private Context context;
    /**
     * One dialog helper per instance, so show and dismiss calls from different requests on the
     * same instance act on the same helper.
     */
    private DialogUtils dialogUtils;

    private OrderApis(Context context) {
        this.context = context;
        // Created once here; no request method builds its own helper.
        dialogUtils = new DialogUtils();
    }

    /**
     * Always drops any earlier instance and builds a new one around the given Context, so each
     * caller gets a fresh DialogUtils. synchronized keeps two callers from interleaving the reset
     * and the assignment of the static field.
     */
    public synchronized static OrderApis getOrderApis(Context context) {
        if (orderApis != null) {
            orderApis = null;
        }
        orderApis = new OrderApis(context);
        return orderApis;
    }


    /**
     * Loads one page of all the member's orders. On success the Bundle carries an
     * AllOrderListEntity under "orderList" with op "getAllOrderList". A failure reports the same
     * op, except that an HTTP 401 reply reports op "LoginExpired".
     */
    public void getAllOrderList(final Handler handler, final int page, Context context) {
        this.context = context;
        // The dialog is shown before the request is built, and every later path dismisses it,
        // including the branch with no client.
        dialogUtils.showDialog(context);
        // The Message is obtained before the request so the anonymous callback can capture it as a
        // final variable. Every branch below fills and sends this one Message exactly once.
        final Message message = handler.obtainMessage();

        // The page number is appended to the query string unchanged; page 2 gives a URL ending in
        // "order?page=2".
        Request request = new Request.Builder()
                .url("https://api.shop.example/app/member/order?page=" + page)
                .build();

        // A null client means no network call happens, and the else branch at the end reports
        // failure synchronously.
        OkHttpClient client = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if (client != null) {
            // enqueue runs the call off the calling thread. The callbacks below reach the caller
            // only through handler.sendMessage, which delivers on the handler's own thread.
            client.newCall(request).enqueue(new Callback() {

                // Covers transport errors such as no connection or a timeout. These always report
                // op "getAllOrderList", never "LoginExpired".
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("status", "FAIE");
                    bundle.putString("op", "getAllOrderList");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }


                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only HTTP 2xx responses have their body read and parsed. Any other status
                    // goes to the else branch.
                    if (response.isSuccessful()) {
                        // string() consumes the body, so jsondata is the only copy the code below
                        // can use.
                        String jsondata = response.body().string(); // 获取后台返回的json数据
                        Log.e("jsondddd", jsondata);
                        try {
                            final JSONObject jsonObject = new JSONObject(jsondata);
                            // The local names are crossed: status_code holds the JSON "code" field
                            // and code holds the JSON "status_code" field. getInt throws
                            // JSONException when either field is missing or not numeric, and that
                            // lands in the catch below.
                            int status_code = jsonObject.getInt("code");
                            int code = jsonObject.getInt("status_code");
                            // Success needs both checks: JSON status_code 200 and JSON code 0. A
                            // body of {"code":0,"status_code":200,...} passes. A body with code 1
                            // and status_code 200 goes to the failure branch.
                            if (code == 200 && status_code == 0) {
                                Gson gson = new Gson();
                                // Gson maps the whole response, not just a nested data field, so
                                // AllOrderListEntity mirrors the top-level JSON shape.
                                AllOrderListEntity entity = gson.fromJson(jsondata, AllOrderListEntity.class);
                                Bundle bundle = new Bundle();
                                // The receiver reads the entity back with
                                // getSerializable("orderList") and casts it to AllOrderListEntity.
                                bundle.putSerializable("orderList", entity);
                                bundle.putString("op", "getAllOrderList");
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                                dialogUtils.dismissDialog();
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("status", "FAIE");
                                bundle.putString("op", "getAllOrderList");
                                message.setData(bundle);
                                handler.sendMessage(message);
                                dialogUtils.dismissDialog();
                            }
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("status", "FAIE");
                            bundle.putString("op", "getAllOrderList");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    } else {
                        // The HTTP status is logged first. A 401 then sets op to "LoginExpired",
                        // so the receiver can tell it apart from other failures by op alone.
                        int statuth = response.code();
                        Log.e("OkHttp-code", statuth + "");
                        Bundle bundle = new Bundle();
                        bundle.putString("status", "FAIE");
                        bundle.putString("op", statuth == 401 ? "LoginExpired" : "getAllOrderList");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        dialogUtils.dismissDialog();
                    }
                }
            });
        } else {
            // Reached synchronously when HttpUitl has no client. The handler still receives the
            // Message, but it is posted before this method returns.
            Bundle bundle = new Bundle();
            bundle.putString("op", "getAllOrderList");
            bundle.putString("status", "FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }
    }


    /**
     * Loads one page of orders filtered by the status id in the path. Every outcome is tagged op
     * "getAllOrderList", the same op used by getAllOrderList, so op alone does not show which of
     * the two methods produced a Message. An HTTP 401 here is reported like any other failure.
     */
    public void getOrderList(final Handler handler, final int page, int id, Context context) {
        this.context = context;
        // Shown before the request; onFailure, onResponse and the no-client branch each dismiss
        // it.
        dialogUtils.showDialog(context);
        final Message message = handler.obtainMessage();

        // For id 3 and page 1, the URL becomes ".../order/status/3?page=1".
        Request request = new Request.Builder()
                .url("https://api.shop.example/app/member/order/status/" + id + "?page=" + page)
                .build();

        OkHttpClient client = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        LogManager.e("TAG", "地址：https://api.shop.example/app/member/order/status/" + id + "?page=" + page);
        if (client != null) {
            // The callback shape matches getAllOrderList, but the dialog handling differs and 401
            // is not treated separately.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("status", "FAIE");
                    bundle.putString("op", "getAllOrderList");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Dismissed before the body is read, so the dialog closes on every HTTP
                    // response, whether it succeeds or not.
                    dialogUtils.dismissDialog();
                    if (response.isSuccessful()) {
                        String jsondata = response.body().string(); // 获取后台返回的json数据
                        try {
                            LogManager.e("TAG", jsondata);
                            final JSONObject jsonObject = new JSONObject(jsondata);
                            int status_code = jsonObject.getInt("code");
                            int code = jsonObject.getInt("status_code");
                            // Same double check as getAllOrderList: JSON status_code must be 200
                            // and JSON code must be 0.
                            if (code == 200 && status_code == 0) {
                                Gson gson = new Gson();
                                // The whole body is mapped into the same entity type that
                                // getAllOrderList uses, so the receiver handles both results
                                // alike.
                                AllOrderListEntity entity = gson.fromJson(jsondata, AllOrderListEntity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderList", entity);
                                bundle.putString("op", "getAllOrderList");
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("status", "FAIE");
                                bundle.putString("op", "getAllOrderList");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("status", "FAIE");
                            bundle.putString("op", "getAllOrderList");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    } else {
                        // Any non-2xx status, 401 included, ends in this generic failure.
                        Bundle bundle = new Bundle();
                        bundle.putString("status", "FAIE");
                        bundle.putString("op", "getAllOrderList");
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("status", "FAIE");
            bundle.putString("op", "getAllOrderList");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }
    }


    /**
     * Fetches the detail of one order by id and order type, both placed directly into the path. It
     * never touches the progress dialog. On success the Bundle carries an OrderDetailModel under
     * "orderDetailModel", and an HTTP 401 reply reports op "LoginExpired".
     */
    public void getOrderDetail(final Handler handler, String order_id, String orderType, Context context) {

        this.context = context;
        final Message message = handler.obtainMessage();

        // For order_id "15" and orderType "2", the path is ".../order/15/2".
        Request request = new Request.Builder()
                .url("https://api.shop.example/app/member/order/" + order_id + "/" + orderType)
                .build();

        OkHttpClient client = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if (client != null) {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("op", "getOrderDetail");
                    bundle.putString("status", "FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String jsondata = response.body().string(); // 获取后台返回的json数据
                        try {
                            JSONObject jsonObject1 = new JSONObject(jsondata);
                            int status_code = jsonObject1.getInt("code");
                            int code = jsonObject1.getInt("status_code");
                            // Only after both codes pass is the data field looked at.
                            if (code == 200 && status_code == 0) {
                                LogManager.e("OrderApi", jsondata);
                                // getString returns the data value as text even when it is an
                                // object or an array, which lets the next check compare it with
                                // "{}" and "[]". A missing data field throws JSONException, which
                                // the catch below handles.
                                String jsonString = jsonObject1.getString("data");
                                // 空对象
                                if (jsonString != null && !jsonString.equals("{}") && !jsonString.equals("[]")) {
                                    // The full response is parsed into the model first. meta is
                                    // then parsed on its own and set explicitly, which replaces
                                    // whatever Gson filled in for meta during the full parse.
                                    OrderDetailModel entity = new Gson().fromJson(jsondata, OrderDetailModel.class);
                                    // getJSONObject throws JSONException when meta is absent or is
                                    // not an object, so a detail without meta ends as a failure.
                                    OrderDetailMateModel mateModel = new Gson().fromJson(jsonObject1.getJSONObject("meta").toString(), OrderDetailMateModel.class);
                                    entity.setMeta(mateModel);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("orderDetailModel", entity);
                                    bundle.putString("op", "getOrderDetail");
                                    bundle.putString("status", "SUCCESS");
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("op", "getOrderDetail");
                                    bundle.putString("status", "FAIE");
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                }
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "getOrderDetail");
                                bundle.putString("status", "FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("op", "getOrderDetail");
                            bundle.putString("status", "FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    } else {
                        int statuth = response.code();
                        Log.e("OkHttp-code", statuth + "");
                        // A 401 reply gets op "LoginExpired". Every other non-2xx status keeps op
                        // "getOrderDetail".
                        if (statuth == 401) {
                            Bundle bundle = new Bundle();
                            bundle.putString("status", "FAIE");
                            bundle.putString("op", "LoginExpired");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("op", "getOrderDetail");
                            bundle.putString("status", "FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("op", "getOrderDetail");
            bundle.putString("status", "FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }


    /**
     * 生成订单
     *
     * @param handler
     */
    public void createOrder(final Handler handler, CreateOrderModel model,  Context context) {
        // Posts the order model as a JSON body and reports the new order's id and number. Success
        // needs only JSON status_code 200. Error responses are parsed as well, so specific server
        // codes map to their own ops.
        this.context = context;
        dialogUtils.showDialog(context);
        // The charset in the media type makes OkHttp encode the JSON string as UTF-8.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // With Gson's default settings, null fields of the model are left out of the JSON.
        String jsong = new Gson().toJson(model);
        RequestBody requestBody = RequestBody.create(JSON, jsong);
        Request request = new Request.Builder()
                .url("https://api.shop.example/app/order")
                .post(requestBody)
                .build();
        // Obtained before enqueue so that both callbacks can send it.
        final Message message = handler.obtainMessage();
        OkHttpClient client = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if (client != null) {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    /**请求超时**/
                    Bundle bundle = new Bundle();
                    bundle.putString("status", "FAIE");
                    // Any transport failure, a timeout included, is reported with op "timeout"
                    // rather than "createOrder", and the exception message is logged.
                    bundle.putString("op", "timeout");
                    LogManager.e("TAG", "创建订单：" + e.getMessage());
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Dismissed first, so the dialog closes whatever the body holds.
                    dialogUtils.dismissDialog();
                    // The body is read before the status check because both branches need it: the
                    // success branch for data, and the error branch for the server's code.
                    String jsondata = response.body().string(); // 获取后台返回的json数据
                    LogManager.e("TAG", "创建订单：" + jsondata);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsondata);
                            int code = jsonObject.getInt("status_code");
                            // Only JSON status_code is checked here. JSON code is not consulted
                            // for an HTTP 2xx reply.
                            if (code == 200) {
                                // data must be an object holding an integer order_id and an
                                // order_sn. If either is missing, JSONException is thrown and op
                                // "createOrder" is reported as a failure. For example, data
                                // {"order_id":42,"order_sn":"A1"} gives orderId 42 and orderSn
                                // "A1".
                                int id = jsonObject.getJSONObject("data").getInt("order_id");
                                String order_sn = jsonObject.getJSONObject("data").getString("order_sn");
                                Bundle bundle = new Bundle();
                                // The receiver reads these with getInt("orderId") and
                                // getString("orderSn").
                                bundle.putInt("orderId", id);
                                bundle.putString("orderSn", order_sn);
                                bundle.putString("op", "createOrder");
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "createOrder");
                                bundle.putString("status", "FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("op", "createOrder");
                            bundle.putString("status", "FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    } else {
                        try {
                            // For an HTTP error, the JSON code field selects the op, not the HTTP
                            // status. Code 401 gives "LoginExpired", 40011 gives "Goods_Out",
                            // 40007 gives "Number_No", 40014 gives "COUPON_NO", and any other
                            // value gives "createOrder".
                            JSONObject jsonObject = new JSONObject(jsondata);
                            int status_code = jsonObject.getInt("code");
                            if (status_code == 401) {
                                Bundle bundle = new Bundle();
                                bundle.putString("status", "FAIE");
                                bundle.putString("op", "LoginExpired");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else if (status_code == 40011) {
                                Bundle bundle = new Bundle();
                                bundle.putString("status", "FAIE");
                                bundle.putString("op", "Goods_Out");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else if (status_code == 40007) {
                                Bundle bundle = new Bundle();
                                bundle.putString("status", "FAIE");
                                bundle.putString("op", "Number_No");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else if (status_code == 40014) {
                                Bundle bundle = new Bundle();
                                bundle.putString("status", "FAIE");
                                bundle.putString("op", "COUPON_NO");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("status", "FAIE");
                                bundle.putString("op", "createOrder");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Bundle bundle = new Bundle();
                            bundle.putString("status", "FAIE");
                            bundle.putString("op", "createOrder");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                }
            });
        } else {
            // Dismissed here as well, because showDialog already ran before the client was looked
            // up.
            dialogUtils.dismissDialog();
            Bundle bundle = new Bundle();
            bundle.putString("status", "FAIE");
            bundle.putString("op", "createOrder");
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * 取消订单
     *
     * @param handler
     * @param order_id
     * @param context
     */
    public void cancelOrder(final Handler handler, final String order_id, Context context) {

        // Posts an empty JSON object to the order's cancel path and reports op "cancelOrder". This
        // method does not show the dialog, but every path calls dismissDialog.
        this.context = context;
        final Message message = handler.obtainMessage();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The endpoint takes no fields, but a body is still built because OkHttp's post requires a
        // non-null one.
        String jsong = "{}";
        RequestBody requestBody = RequestBody.create(JSON, jsong);
        // For order_id "15", the call posts to ".../order/15/cancel".
        Request request = new Request.Builder()
                .url("https://api.shop.example/app/member/order/" + order_id + "/cancel")
                .post(requestBody)
                .build();

        OkHttpClient client = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        LogManager.e("TAG", "取消订单：https://api.shop.example/app/member/order/" + order_id + "/cancel");
        if (client != null) {
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // The exception message is logged before the failure is reported.
                    LogManager.e("TAG", "取消订单失败：" + e.getMessage());
                    Bundle bundle = new Bundle();
                    bundle.putString("op", "cancelOrder");
                    bundle.putString("status", "FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String jsondata = response.body().string(); // 获取后台返回的json数据
                        try {
                            JSONObject jsonObject = new JSONObject(jsondata);
                            int status_code = jsonObject.getInt("code");
                            int code = jsonObject.getInt("status_code");
                            // Same double check: JSON status_code 200 and JSON code 0. Nothing
                            // from data is read for a cancel.
                            if (code == 200 && status_code == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "cancelOrder");
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                                dialogUtils.dismissDialog();
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "cancelOrder");
                                bundle.putString("status", "FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                                dialogUtils.dismissDialog();
                            }
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("op", "cancelOrder");
                            bundle.putString("status", "FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    } else {
                        // Any non-2xx status, 401 included, reports only op "cancelOrder" with
                        // status "FAIE".
                        Bundle bundle = new Bundle();
                        bundle.putString("op", "cancelOrder");
                        bundle.putString("status", "FAIE");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        dialogUtils.dismissDialog();
                    }
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("op", "cancelOrder");
            bundle.putString("status", "FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();

        }

    }

    /**
     * 获取快递信息
     *
     * @param handler
     * @param orderId
     * @param context
     */
    public void getExpressDetail(final Handler handler, String orderId, Context context) {
        // Fetches one order's shipping details. On success the Bundle carries an
        // ExpressDetailModel under "expressDetailModel" with op "getExpressDetail". No dialog is
        // shown here, although every path calls dismissDialog.
        this.context = context;
        final Message message = handler.obtainMessage();

        // For orderId "15", the GET goes to ".../order/15/express".
        Request request = new Request.Builder()
                .url("https://api.shop.example/app/member/order/" + orderId + "/express")
                .build();

        OkHttpClient client = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");

        if (client != null) {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("op", "getExpressDetail");
                    bundle.putString("status", "FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    if (response.isSuccessful()) {
                        String jsondata = response.body().string(); // 获取后台返回的json数据

                        try {
                            JSONObject jsonObject1 = new JSONObject(jsondata);
                            // Gson parses the body before the codes are checked, so the model is
                            // built even for a rejected result and is then left unused.
                            ExpressDetailModel expressDetailModel = new Gson().fromJson(jsondata, ExpressDetailModel.class);
                            int status_code = jsonObject1.getInt("code");
                            int code = jsonObject1.getInt("status_code");
                            // Both codes must pass before the parsed model is placed in the
                            // Bundle.
                            if (code == 200 && status_code == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("expressDetailModel", expressDetailModel);
                                bundle.putString("op", "getExpressDetail");
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                                dialogUtils.dismissDialog();
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "getExpressDetail");
                                bundle.putString("status", "FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                                dialogUtils.dismissDialog();
                            }
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("op", "getExpressDetail");
                            bundle.putString("status", "FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("op", "getExpressDetail");
                        bundle.putString("status", "FAIE");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        dialogUtils.dismissDialog();
                    }
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("op", "getExpressDetail");
            bundle.putString("status", "FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }
    }

    /**
     * 申请退款（单件商品或整单）
     *
     * @param handler
     * @param orderId
     * @param context
     */
    public void refunds(final Handler handler, int orderId, int recID, TheSingleRefundRequestModel theSingleRequestModel, SingleItemrefundsRequestModel singleItmRequestModel, Context context) {

        // Sends a refund request either for one item or for the whole order, and reports op
        // "orderRefunds". The dialog is shown before any request work starts, and each callback
        // path dismisses it.
        dialogUtils.showDialog(context);
        this.context = context;
        final Message message = handler.obtainMessage();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // Both strings start empty and are filled only by whichever model below is non-null.
        String jsong = "";
        String url = "";
        // singleItmRequestModel takes precedence when both models are given. For example, orderId
        // 12 and recID 5 post to ".../order/12/refund/5". With only theSingleRequestModel, recID
        // is not used and the URL is ".../order/12/refund/" with a trailing slash.
        if (singleItmRequestModel != null) {
            jsong = new Gson().toJson(singleItmRequestModel);
            url = "https://api.shop.example/app/member/order/" + orderId + "/refund/" + recID;
        } else if (theSingleRequestModel != null) {
            jsong = new Gson().toJson(theSingleRequestModel);
            url = "https://api.shop.example/app/member/order/" + orderId + "/refund/";
        }

        // The chosen model, serialised by Gson, becomes the JSON body for either URL.
        RequestBody requestBody = RequestBody.create(JSON, jsong);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        OkHttpClient client = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if (client != null) {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("op", "orderRefunds");
                    bundle.putString("status", "FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Dismissed at the start of onResponse, so the dialog closes even before the
                    // status is checked; the branches below dismiss again.
                    dialogUtils.dismissDialog();
                    if (response.isSuccessful()) {
                        String jsondata = response.body().string(); // 获取后台返回的json数据

                        try {
                            JSONObject jsonObject1 = new JSONObject(jsondata);
                            int status_code = jsonObject1.getInt("code");
                            int code = jsonObject1.getInt("status_code");
                            // Same double check: JSON status_code 200 and JSON code 0. No response
                            // data is returned for a refund request.
                            if (code == 200 && status_code == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "orderRefunds");
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "orderRefunds");
                                bundle.putString("status", "FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            dialogUtils.dismissDialog();
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("op", "orderRefunds");
                            bundle.putString("status", "FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("op", "orderRefunds");
                        bundle.putString("status", "FAIE");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        dialogUtils.dismissDialog();
                    }

                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("op", "orderRefunds");
            bundle.putString("status", "FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }
    }

    /**
     * 获取退款详情
     *
     * @param handler
     * @param record_id
     * @param context
     */
    public void getRefundDetail(final Handler handler, int record_id, Context context) {
        // Fetches one refund record by id. On success the Bundle carries a RefundDetailModel under
        // "refundDetailModel" with op "getRefundDetail".
        this.context = context;
        // Shown before the request; each callback path dismisses it.
        dialogUtils.showDialog(context);
        final Message message = handler.obtainMessage();

        Request request = new Request.Builder()
                .url("https://api.shop.example/app/member/refund/" + record_id)
                .build();

        OkHttpClient client = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if (client != null) {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("op", "getRefundDetail");
                    bundle.putString("status", "FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String jsondata = response.body().string(); // 获取后台返回的json数据
                        try {
                            JSONObject jsonObject = new JSONObject(jsondata);
                            int status_code = jsonObject.getInt("code");
                            int code = jsonObject.getInt("status_code");
                            if (code == 200 && status_code == 0) {
                                // The body is mapped into the model only after both codes pass, so
                                // rejected replies are never mapped.
                                RefundDetailModel refundDetailModel = new Gson().fromJson(jsondata, RefundDetailModel.class);

                                Bundle bundle = new Bundle();
                                bundle.putSerializable("refundDetailModel", refundDetailModel);
                                bundle.putString("op", "getRefundDetail");
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "getRefundDetail");
                                bundle.putString("status", "FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            // Runs after either branch of the code check. The catch and the
                            // non-2xx branch dismiss on their own.
                            dialogUtils.dismissDialog();
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("op", "getRefundDetail");
                            bundle.putString("status", "FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("op", "getRefundDetail");
                        bundle.putString("status", "FAIE");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        dialogUtils.dismissDialog();
                    }
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("op", "getRefundDetail");
            bundle.putString("status", "FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }
    }

    /**
     * 取消退款
     *
     * @param handler
     * @param record_id
     * @param context
     */
    public void cancelRefund(final Handler handler, int record_id, Context context) {
        // Posts an empty JSON body to cancel a refund record and reports op "cancelRefund". No
        // model is returned.
        this.context = context;
        dialogUtils.showDialog(context);
        final Message message = handler.obtainMessage();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The empty object is still sent because OkHttp's post requires a body.
        String jsong = "{}";
        RequestBody requestBody = RequestBody.create(JSON, jsong);
        // For record_id 7, the call posts to ".../refund/7/cancel".
        Request request = new Request.Builder()
                .url("https://api.shop.example/app/member/refund/" + record_id + "/cancel").post(requestBody)
                .build();

        OkHttpClient client = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if (client != null) {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("op", "cancelRefund");
                    bundle.putString("status", "FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String jsondata = response.body().string(); // 获取后台返回的json数据

                        try {
                            JSONObject jsonObject1 = new JSONObject(jsondata);
                            int status_code = jsonObject1.getInt("code");
                            int code = jsonObject1.getInt("status_code");
                            // Same double check: JSON status_code 200 and JSON code 0.
                            if (code == 200 && status_code == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "cancelRefund");
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "cancelRefund");
                                bundle.putString("status", "FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            dialogUtils.dismissDialog();
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("op", "cancelRefund");
                            bundle.putString("status", "FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("op", "cancelRefund");
                        bundle.putString("status", "FAIE");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        dialogUtils.dismissDialog();
                    }
                }

            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("op", "cancelRefund");
            bundle.putString("status", "FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }
    }

    /**
     * 确认收货
     *
     * @param handler
     * @param order_id
     * @param context
     */
    public void orderReceipt(final Handler handler, final String order_id, Context context) {
        // Confirms receipt of an order with an empty JSON POST and reports op "orderReceipt". No
        // model is returned.
        this.context = context;
        dialogUtils.showDialog(context);
        final Message message = handler.obtainMessage();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String jsong = "{}";
        RequestBody requestBody = RequestBody.create(JSON, jsong);
        // For order_id "15", the call posts to ".../order/15/receipt".
        Request request = new Request.Builder()
                .url("https://api.shop.example/app/member/order/" + order_id + "/receipt").post(requestBody)
                .build();

        OkHttpClient client = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if (client != null) {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("op", "orderReceipt");
                    bundle.putString("status", "FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String jsondata = response.body().string(); // 获取后台返回的json数据

                        try {
                            JSONObject jsonObject1 = new JSONObject(jsondata);
                            int status_code = jsonObject1.getInt("code");
                            int code = jsonObject1.getInt("status_code");
                            // Same double check: JSON status_code 200 and JSON code 0.
                            if (code == 200 && status_code == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "orderReceipt");
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                                // On success, after the handler message, an EventBus MessageEvent
                                // of type 555 is posted on the default bus. Any registered
                                // subscriber hears of it, not just this handler's owner. Failure
                                // paths post no event.
                                MessageEvent MessageEvent = new MessageEvent();
                                MessageEvent.setType(555);
                                EventBus.getDefault().post(MessageEvent);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "orderReceipt");
                                bundle.putString("status", "FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            dialogUtils.dismissDialog();
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("op", "orderReceipt");
                            bundle.putString("status", "FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("op", "orderReceipt");
                        bundle.putString("status", "FAIE");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        dialogUtils.dismissDialog();
                    }
                }

            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("op", "orderReceipt");
            bundle.putString("status", "FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }
    }

    /**
     * 获取订单数量
     *
     * @param handler
     */
    public void getOrderStatistics(final Handler handler) {
        // Fetches the order counts and reports op "getOrderStatistics", with an
        // OrderStatisticsModel under "OrderStatisticsModel" on success. It takes no Context, so
        // HttpUitl receives the context stored on this instance, either by the constructor or by
        // whichever method last set it. No dialog is involved here.
        final Message message = handler.obtainMessage();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String jsong = "{}";
        RequestBody.create(JSON, jsong);
        // The path has a doubled slash after the host, and it is sent as is with no request body.
        Request request = new Request.Builder()
                .url("https://api.shop.example//app/member/order/count")
                .build();

        // The stored context field must still refer to a usable Context here, since no fresh one
        // is passed in.
        OkHttpClient client = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if (client != null) {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("op", "getOrderStatistics");
                    bundle.putString("status", "FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only HTTP 2xx responses are parsed. Other statuses report a plain failure,
                    // with no special handling of 401.
                    if (response.isSuccessful()) {
                        String jsondata = response.body().string(); // 获取后台返回的json数据
                        try {
                            JSONObject jsonObject = new JSONObject(jsondata);
                            int status_code = jsonObject.getInt("code");
                            int code = jsonObject.getInt("status_code");
                            // Same double check: JSON status_code 200 and JSON code 0, before the
                            // whole body is mapped into the model.
                            if (code == 200 && status_code == 0) {
                                OrderStatisticsModel model = new Gson().fromJson(jsondata, OrderStatisticsModel.class);
                                Bundle bundle = new Bundle();
                                // The Bundle key is spelt exactly like the class name, and the
                                // receiver must use that same key.
                                bundle.putSerializable("OrderStatisticsModel", model);
                                bundle.putString("op", "getOrderStatistics");
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }

                        } catch (JSONException e) {
                            // Malformed JSON or a missing code field is reported as a failure with
                            // op "getOrderStatistics".
                            Bundle bundle = new Bundle();
                            bundle.putString("op", "getOrderStatistics");
                            bundle.putString("status", "FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("op", "getOrderStatistics");
                        bundle.putString("status", "FAIE");
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }
            });
        } else {
            // Reached synchronously when HttpUitl has no client, so the failure Message is posted
            // before this method returns.
            Bundle bundle = new Bundle();
            bundle.putString("op", "getOrderStatistics");
            bundle.putString("status", "FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }
}
