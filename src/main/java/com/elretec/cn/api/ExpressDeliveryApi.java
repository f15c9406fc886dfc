/*
 * Loads the list of shipping options from the shop service, caches it and hands it to the caller's
 * Handler. A singleton bound to the application context enqueues a GET on the v1 OkHttp client
 * from HttpUitl. The callback stores the parsed model under the cache key express_delivery, then
 * sends one Message with op getExpressDelivery and status SUCCESS or FAIE. No progress dialog is
 * involved.
 */
package com.elretec.cn.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elretec.cn.entity.express.ExpressDeliveryModel;
import com.elretec.cn.net.HttpUitl;
import com.elretec.cn.utils.CacheUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressDeliveryApi {
    private Context context;
    public static ExpressDeliveryApi expressDeliveryApi;
    private ExpressDeliveryApi(Context context){
        this.context=context;
    }
    /**
     * Stores the application context, so the singleton does not hold on to an Activity passed in.
     */
    public synchronized static ExpressDeliveryApi getExpressDeliveryApi(Context context){
         if(expressDeliveryApi==null) expressDeliveryApi=new ExpressDeliveryApi(context.getApplicationContext());
         return expressDeliveryApi;
    }

    /**
     * The reply arrives on the Handler's looper, while the callback itself runs on an OkHttp
     * thread. With no client, FAIE is queued at once from the calling thread.
     */
    public void getExpressDelivery(Handler handler){

          String url="http://api.shop.example/app/shipping";
          final Message message=handler.obtainMessage();
          Request request=new Request.Builder().url(url).build();
          OkHttpClient okHttpClient= HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
          if(okHttpClient!=null){
              okHttpClient.newCall(request).enqueue(new Callback() {
                  @Override
                  public void onFailure(Call call, IOException e) {
                      Bundle bundle=new Bundle();
                      bundle.putString("op","getExpressDelivery");
                      bundle.putString("status","FAIE");
                      message.setData(bundle);
                      handler.sendMessage(message);
                  }

                  @Override
                  public void onResponse(Call call, Response response) throws IOException {
                        if(response.isSuccessful()){
                            // Reading the body sits inside the try, but only JSONException is
                            // caught; a missing or non-numeric status_code ends in FAIE.
                            try {
                                String json=response.body().string();
                                JSONObject jsonObject=new JSONObject(json);
                                // Success needs only status_code 200; unlike the comment calls, no
                                // application code field is checked.
                                if(jsonObject.getInt("status_code")==200){
                                    Gson g=new Gson();
                                    ExpressDeliveryModel expressDeliveryModel=g.fromJson(json,ExpressDeliveryModel.class);
                                    // The model is handed to the cache before the reply is sent,
                                    // keyed as express_delivery for later reads through
                                    // CacheUtils.
                                    CacheUtils cacheUtils=CacheUtils.get(context);
                                    cacheUtils.put("express_delivery",expressDeliveryModel);
                                    Bundle bundle=new Bundle();
                                    bundle.putString("op","getExpressDelivery");
                                    // The same model also travels in the bundle under
                                    // expressDeliveryModel, so the receiver need not read the
                                    // cache.
                                    bundle.putSerializable("expressDeliveryModel",expressDeliveryModel);
                                    bundle.putString("status","SUCCESS");
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                }else{
                                    Bundle bundle=new Bundle();
                                    bundle.putString("op","getExpressDelivery");
                                    bundle.putString("status","FAIE");
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                Bundle bundle=new Bundle();
                                bundle.putString("op","getExpressDelivery");
                                bundle.putString("status","FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        }else{
                            Bundle bundle=new Bundle();
                            bundle.putString("op","getExpressDelivery");
                            bundle.putString("status","FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                  }
              });
          }else{
              Bundle bundle=new Bundle();
              bundle.putString("op","getExpressDelivery");
              bundle.putString("status","FAIE");
              message.setData(bundle);
              handler.sendMessage(message);
          }
    }
}
