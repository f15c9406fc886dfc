/*
 * Requests payment methods and creates payment preorders against the mall API. Each outcome goes
 * to a caller's Handler as a Message whose "op" names the call and whose "status" is SUCCESS or
 * FAIE. A DialogUtils dialog is shown while a request runs, and each reply branch dismisses it
 * after sending its Message. The context field is shared state: getPaymentMethod replaces it with
 * its argument, and createPayWorkOrder later uses whatever context is stored for its client and
 * dialog.
 */
package com.elretec.cn.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.elretec.cn.entity.pay.PayMethodModel;
import com.elretec.cn.entity.pay.WxPayWorkOrderModel;
import com.elretec.cn.net.HttpUitl;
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

public class PayApi {

    private Context context;
    public static PayApi  payApi;
    /**
     * One DialogUtils per instance, shared by both methods, so showing and dismissing go through
     * this same object.
     */
    private DialogUtils dialogUtils;

    /**
     * Replaces the static instance with a new one on every call, so an earlier PayApi and its
     * dialog helper are no longer reachable through payApi. Unlike HomeApis, it keeps the context
     * as passed rather than the application context.
     */
    public static synchronized PayApi getPayApi(Context context) {
        if (payApi!=null) {

            payApi = null;
        }
        payApi = new PayApi(context);
        return payApi;
    }

    private PayApi(Context context) {
        this.context = context;
        this.dialogUtils = new DialogUtils();
    }
    /**
     * Asks the server for the payment methods of one order and sends one Message with "op" set to
     * "getPaymentMethod". On SUCCESS the Bundle carries a PayMethodModel under "payMethodModel".
     */
    public void getPaymentMethod(final Handler handler, String orderType, int order_id, Context context){
        // Overwrites the instance context with the argument. Later calls such as
        // createPayWorkOrder then use it for their client and dialog.
        this.context = context;
        dialogUtils.showDialog(context);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The POST carries an empty JSON body, so the order is identified only by the query
        // string.
        String jsonBody = "";
        RequestBody body = RequestBody.create(JSON, jsonBody);
        // The query string is joined exactly as written: orderType "x" and order_id 42 give
        // ".../pay/payment?x=42".
        Request request = new Request.Builder()
                .url("https://api.mall.example/app/pay/payment" + "?"+orderType + "=" + order_id)
                .post(body)
                .build();
        final Message message = handler.obtainMessage();
        // Uses the context argument just stored, so the client is looked up through whichever
        // context this call received.
        OkHttpClient mHttpClient = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if(null != mHttpClient){
            // Each branch of this callback sends the Message and then dismisses the dialog shown
            // above.
            mHttpClient.newCall(request).enqueue(new Callback(){

                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("op","getPaymentMethod");
                    bundle.putString("status","FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response.isSuccessful()){
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int statusCode = jsonObject.getInt("status_code");
                            // Only "status_code" is checked here, not "code". A status other than
                            // 200 dismisses the dialog and sends FAIE.
                            if(statusCode == 200){
                                // The full reply, envelope included, is mapped onto
                                // PayMethodModel.
                                PayMethodModel payMethodModel = new Gson().fromJson(json,PayMethodModel.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("payMethodModel",payMethodModel);
                                bundle.putString("op","getPaymentMethod");
                                bundle.putString("status","SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op","getPaymentMethod");
                                bundle.putString("status","FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            // Placed after the if/else so that both the SUCCESS and the FAIE
                            // branch close the dialog. The catch block repeats the call because a
                            // JSONException skips this line.
                            dialogUtils.dismissDialog();
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("op","getPaymentMethod");
                            bundle.putString("status","FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("op","getPaymentMethod");
                        bundle.putString("status","FAIE");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        dialogUtils.dismissDialog();
                    }
                }
            });
        } else {
            // With no client, the dialog shown at the start of this method is still open, so this
            // branch dismisses it right after sending FAIE.
            Bundle bundle = new Bundle();
            bundle.putString("op","getPaymentMethod");
            bundle.putString("status","FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }
    }

    /**
     * Creates a payment preorder for orderId with paymentId and sends one Message with "op" set to
     * "createPayWorkOrder". A payType of 1 selects the "ali_pay" result shape, and any other value
     * selects "wx_pay".
     */
    public void createPayWorkOrder(final Handler handler, int orderId, int paymentId,final int payType){
        // Logs the order and payment ids at error level.
        Log.e("TAG","订单号：" + orderId + "，支付id：" + paymentId);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The JSON body is built by joining the two ints: orderId 7 and paymentId 3 give
        // {"order_id":7,"payment_id":3}. Ints need no quoting, so this string is always valid
        // JSON.
        String jsonBody = "{\"order_id\":"+orderId+",\"payment_id\":"+paymentId+"}";
        RequestBody body = RequestBody.create(JSON, jsonBody);
        Request request = new Request.Builder()
                .url("https://api.mall.example/app/pay/preorder")
                .post(body)
                .build();
        final Message message = handler.obtainMessage();
        // Reads the stored context, which is the one from the factory or from the last
        // getPaymentMethod call.
        OkHttpClient mHttpClient = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if(null != mHttpClient){
            // The dialog is shown only once a client exists, and after the Message is obtained.
            dialogUtils.showDialog(context);
            mHttpClient.newCall(request).enqueue(new Callback(){

                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("op","createPayWorkOrder");
                    bundle.putString("status","FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response.isSuccessful()){
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int statusCode = jsonObject.getInt("status_code");
                            if(statusCode == 200){
                                if(payType == 1){
                                    // For payType 1, the "data" field is read with getString and
                                    // passed on under "orderPayInfo" without further parsing.
                                    String orderPayInfo = jsonObject.getString("data");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("orderPayInfo",orderPayInfo);
                                    bundle.putString("op","createPayWorkOrder");
                                    bundle.putString("status","SUCCESS");
                                    bundle.putString("payType","ali_pay");
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                }else{//微信支付
                                    // This branch copies seven fields of the "data" object into
                                    // WxPayWorkOrderModel. The server's "package" key goes to
                                    // setPackageValue, and "timestamp" is read with getInt. A
                                    // missing field throws JSONException, and the whole call then
                                    // reports FAIE.
                                    WxPayWorkOrderModel wxPayWorkOrderModel = new WxPayWorkOrderModel();
                                    wxPayWorkOrderModel.setAppid(jsonObject.getJSONObject("data").getString("appid"));
                                    wxPayWorkOrderModel.setNoncestr(jsonObject.getJSONObject("data").getString("noncestr"));
                                    wxPayWorkOrderModel.setTimestamp(jsonObject.getJSONObject("data").getInt("timestamp"));
                                    wxPayWorkOrderModel.setPackageValue(jsonObject.getJSONObject("data").getString("package"));
                                    wxPayWorkOrderModel.setPartnerid(jsonObject.getJSONObject("data").getString("partnerid"));
                                    wxPayWorkOrderModel.setPrepayid(jsonObject.getJSONObject("data").getString("prepayid"));
                                    wxPayWorkOrderModel.setSign(jsonObject.getJSONObject("data").getString("sign"));

                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("wxPayWorkOrderModel",wxPayWorkOrderModel);
                                    bundle.putString("payType","wx_pay");
                                    bundle.putString("op","createPayWorkOrder");
                                    bundle.putString("status","SUCCESS");
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                }

                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op","createPayWorkOrder");
                                bundle.putString("status","FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            // Reached after a 200 reply and also after any other status. In the
                            // second case the dialog closes and FAIE is sent.
                            dialogUtils.dismissDialog();
                        } catch (JSONException e) {
                            // Logged for any JSONException, including a missing field in either
                            // payment branch, before FAIE is sent.
                            Log.e("TAG","选择微信支付的结果：创建工单失败");
                            Bundle bundle = new Bundle();
                            bundle.putString("op","createPayWorkOrder");
                            bundle.putString("status","FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    } else {
                        // Non-2xx HTTP reply: the branch logs it, sends FAIE and dismisses the
                        // dialog.
                        Log.e("TAG","选择微信支付的结果：创建工单失败1");
                        Bundle bundle = new Bundle();
                        bundle.putString("op","createPayWorkOrder");
                        bundle.putString("status","FAIE");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        dialogUtils.dismissDialog();
                    }
                }
            });
        } else {
            // No client from HttpUitl: this method did not show the dialog on this path, but
            // dismissDialog is still called after FAIE is sent.
            Log.e("TAG","选择微信支付的结果：创建工单失败2");
            Bundle bundle = new Bundle();
            bundle.putString("op","createPayWorkOrder");
            bundle.putString("status","FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }
    }
}
