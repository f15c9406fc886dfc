/*
 * Wraps the shopping-cart HTTP endpoints in one shared object: fetching the cart, adding an item,
 * deleting one or more items and updating an item. Each public method builds an OkHttp request,
 * takes the client from HttpUitl and enqueues the call. It then reports the outcome by filling one
 * Message from the caller's Handler with a Bundle holding an "op" string and a "status" of
 * "SUCCESS" or "FAIE". A call counts as successful only when the HTTP response is 2xx and the JSON
 * body's status_code is 200. The instance keeps one context and one DialogUtils shared by every
 * call; add, delete and refresh overwrite that context and show a progress dialog that each of
 * their outcomes dismisses.
 */
package com.elretec.cn.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.elretec.cn.entity.shopcar.AddShopCarModel;
import com.elretec.cn.entity.shopcar.DeleteShopCarDataRequestModel;
import com.elretec.cn.entity.shopcar.RefreshShopCarDataRequestModel;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;
import com.elretec.cn.entity.shopcar.ShopCarDataModel;
import com.elretec.cn.net.HttpUitl;
import com.elretec.cn.utils.CacheUtils;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.MessageEvent;

import java.io.IOException;
import java.util.ArrayList;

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
 * Only one instance is meant to exist; the constructor is private and callers reach the object
 * through getShopCarApi.
 */
public class ShopCarApi {

    /**
     * Context used for the client lookup in getUserShopCarData and for the cache in its callback.
     * It starts as the context given to the first getShopCarApi call and is replaced by each add,
     * delete or refresh call.
     */
    private Context context;

    /**
     * One dialog helper shared by all requests, so a dismiss from one call's callback acts on the
     * same object another call may have shown.
     */
    private DialogUtils dialogUtils;

    /**
     * Holds the single instance; getShopCarApi creates it lazily on first use.
     */
    public static ShopCarApi shopCarApi;

    /** 构造函数私有，保证对外唯一
     * @param context
     */
    private ShopCarApi(Context context) {
        this.context =context;
        this.dialogUtils=new DialogUtils();
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build two instances.
     * Later calls ignore their context argument and return the instance built with the first one.
     */
    public  synchronized static ShopCarApi getShopCarApi(Context context){
        if(shopCarApi==null){
            shopCarApi=new ShopCarApi(context);
        }
        return shopCarApi;
    }

    /**
     * 获取用户购物车数据
     * @param handler handler对象
     */
    public void getUserShopCarData(final Handler handler) {
        // One Message is taken per request and each branch below sends it exactly once; the
        // callbacks capture it, which is why it is final.
        final Message message =handler.obtainMessage();
        Request request = new Request.Builder()
                .url("https://api.shopcart.example/app/cart/goods")
                .build();
        // The client for "v1" may be null; then the failure message is sent right away on the
        // calling thread instead of from an OkHttp worker.
        OkHttpClient okHttpClient=HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if (okHttpClient!=null){
            // enqueue returns at once; the callbacks run on an OkHttp background thread, and
            // handler.sendMessage hands the result to the handler's own thread for UI work.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle=new Bundle();
                    bundle.putString("status","FAIE");
                    bundle.putString("op","getUserShopCarData");
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A 2xx HTTP code is only the first check; the status_code inside the JSON
                    // body decides success.
                    if (response.isSuccessful()){
                        try {
                            // string() reads the whole body into memory and can be called only
                            // once per response, so the same text is reused for both parsers
                            // below.
                            String responseStr=response.body().string();
                            LogManager.e("ShopApi","购物车："+responseStr);
                            JSONObject jsonObject=new JSONObject(responseStr);
                            // getInt throws JSONException when status_code is missing or not
                            // numeric, which lands in the catch below as a failure. A 2xx response
                            // whose body says status_code 500 is still reported as failure.
                            int status_code=jsonObject.getInt("status_code");
                            if (status_code==200){
                                Gson gson=new Gson();
                                // Gson maps the same JSON text onto the model; it is stored in the
                                // cache before the handler is told, so a read of
                                // user_shop_car_data after the message arrives returns this latest
                                // cart.
                                ShopCarDataModel shopCarDataModel=gson.fromJson(responseStr,ShopCarDataModel.class);
                                // The cache uses the context field as it is when the response
                                // arrives, which a later add, delete or refresh call may have
                                // replaced.
                                CacheUtils.get(context).put("user_shop_car_data",shopCarDataModel);
                                Bundle bundle=new Bundle();
                                // putSerializable requires ShopCarDataModel to be Serializable;
                                // the whole model travels to the handler inside the Bundle.
                                bundle.putSerializable("shopCarDataModel",  shopCarDataModel);
                                bundle.putString("op","getUserShopCarData");
                                bundle.putString("status","SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }else {
                                Bundle bundle=new Bundle();
                                bundle.putString("status","FAIE");
                                bundle.putString("op","getUserShopCarData");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            Bundle bundle=new Bundle();
                            bundle.putString("status","FAIE");
                            bundle.putString("op","getUserShopCarData");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }else {
                        int code=response.code();
                        Log.e("OkHttp-code",""+code);
                        // 401 is reported with op "LoginExpired" rather than the method name, so
                        // one handler branch can react to an expired session from any request.
                        if (code==401){
                            Bundle bundle=new Bundle();
                            bundle.putString("status","FAIE");
                            bundle.putString("op","LoginExpired");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }else {
                            Bundle bundle=new Bundle();
                            bundle.putString("status","FAIE");
                            bundle.putString("op","getUserShopCarData");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                }
            });
        }else {
            Bundle bundle=new Bundle();
            bundle.putString("status","FAIE");
            bundle.putString("op","getUserShopCarData");
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * 增加购物车商品
     * @param handler handler对象
     */
    public void addShopCar(final Handler handler,final AddShopCarModel addShopCarModel,Context context) {
        // Stores the given context in the shared field; the rest of this method uses the
        // parameter, which shadows the field.
        this.context=context;
        // The dialog is shown before the request is built, and each path below, the null-client
        // one included, dismisses it.
        dialogUtils.showDialog(context);
       final Message message = handler.obtainMessage();
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson=new Gson();
        // The model is sent as the JSON body of a POST to the same goods URL that
        // getUserShopCarData reads with GET.
        String jsong=gson.toJson(addShopCarModel);
        RequestBody requestBody=RequestBody.create(JSON, jsong);
        final Request request = new Request.Builder()
                .url("https://api.shopcart.example/app/cart/goods")
                .post(requestBody)
                .build();
        OkHttpClient okHttpClient=HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if (okHttpClient!=null){
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle=new Bundle();
                    bundle.putString("op","addShopCar");
                    bundle.putString("status", "FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    if (response.isSuccessful()){
                        try {
                            String responseStr=response.body().string();
                            JSONObject jsonObject=new JSONObject(responseStr);
                            int status_code=jsonObject.getInt("status_code");
                            if (status_code==200){
                                Bundle bundle=new Bundle();
                                bundle.putString("op","addShopCar");
                                bundle.putString("status","SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }else {
                                Bundle bundle=new Bundle();
                                bundle.putString("op","addShopCar");
                                bundle.putString("status", "FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            dialogUtils.dismissDialog();
                        } catch (JSONException e) {
                            Bundle bundle=new Bundle();
                            bundle.putString("op","addShopCar");
                            bundle.putString("status", "FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    }else {
                        int code=response.code();
                        Log.e("OkHttp-code",""+code);
                        // Reads the error body to its end, which also closes it; the contents are
                        // not used.
                        response.body().string();
                        // Unlike refresh and delete, adding distinguishes two HTTP codes before
                        // falling back to a plain failure.
                        if (code ==401){
                            Bundle bundle=new Bundle();
                            bundle.putString("status","FAIE");
                            bundle.putString("op","LoginExpired");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }else if (code==422){
                            Bundle bundle=new Bundle();
                            bundle.putString("status","FAIE");
                            bundle.putString("op","inventoryShortage");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }else {
                            Bundle bundle=new Bundle();
                            bundle.putString("op","addShopCar");
                            bundle.putString("status", "FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    }
                }
            });
        }else {
            Bundle bundle=new Bundle();
            bundle.putString("op","addShopCar");
            bundle.putString("status", "FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }
    }

    /**
     * 删除购物车商品
     * @param handler handler对象
     * @param getSelectShopCarDataList 要删除的商品
     */
    public void deteleShopCarData(final Handler handler, ArrayList<ShopCarDataEntity> getSelectShopCarDataList,Context context) {
        this.context=context;
        final Message message = handler.obtainMessage();
        Request request;

        // A single item is deleted by putting its rec_id in the path with a bodiless DELETE.
        if (getSelectShopCarDataList.size()==1){
            request = new Request.Builder()
                    .url("https://api.shopcart.example/app/cart/goods/"+getSelectShopCarDataList.get(0).getRec_id())
                    .delete()
                    .build();
        }else {
            // Several items go in one DELETE to goods/0 with a JSON body whose rec_id is a
            // comma-joined list; for rec_ids 5, 8 and 13 the loop builds "5,8,13". An empty list
            // also lands here and sends an empty string.
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            String recIdTxt="";
            for (int i=0;i<getSelectShopCarDataList.size();i++){
                // The first id is added without a leading comma so the joined text has no stray
                // separator at either end.
                if (i==0){
                    recIdTxt+=getSelectShopCarDataList.get(i).getRec_id();
                }else {
                    recIdTxt+=","+getSelectShopCarDataList.get(i).getRec_id();
                }
            }
            DeleteShopCarDataRequestModel deleteShopCarDataRequestModel=new DeleteShopCarDataRequestModel();
            deleteShopCarDataRequestModel.setRec_id(recIdTxt);
            Gson gson=new Gson();
            String json=gson.toJson(deleteShopCarDataRequestModel);
            RequestBody requestBody=RequestBody.create(JSON, json);
            request = new Request.Builder()
                    .url("https://api.shopcart.example/app/cart/goods/0")
                    .delete(requestBody)
                    .build();
            request.body().toString();
        }
        // The dialog is shown only after the request is built, and every outcome below dismisses
        // it.
        dialogUtils.showDialog(context);

        OkHttpClient okHttpClient=HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if (okHttpClient!=null){
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle=new Bundle();
                    bundle.putString("op","deteleShopCarData");
                    bundle.putString("status","FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()){
                        try {
                            String responseStr=response.body().string();
                            JSONObject jsonObject=new JSONObject(responseStr);
                            int status_code=jsonObject.getInt("status_code");
                            if (status_code==200){
                                Bundle bundle=new Bundle();
                                bundle.putString("op","deteleShopCarData");
                                bundle.putString("status","SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                                // On success the deletion is also posted on the default EventBus
                                // as a MessageEvent of type 201, after the handler message and
                                // only for status_code 200, so subscribers other than this handler
                                // learn of it.
                                MessageEvent messageEvent=new MessageEvent();
                                messageEvent.setType(201);
                                EventBus.getDefault().post(messageEvent);
                            }else {
                                Bundle bundle=new Bundle();
                                bundle.putString("op","deteleShopCarData");
                                bundle.putString("status","FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            dialogUtils.dismissDialog();
                        } catch (JSONException e) {
                            Bundle bundle=new Bundle();
                            bundle.putString("op","deteleShopCarData");
                            bundle.putString("status","FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    }else {
                        // Any non-2xx status, 401 included, is reported here as a plain delete
                        // failure with op deteleShopCarData.
                        Bundle bundle=new Bundle();
                        bundle.putString("op","deteleShopCarData");
                        bundle.putString("status","FAIE");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        dialogUtils.dismissDialog();
                    }
                }
            });
        }else {
            Bundle bundle=new Bundle();
            bundle.putString("op","deteleShopCarData");
            bundle.putString("status","FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }

    }

    /**
     * 更新购物车
     * @param handler handler对象
     * @param shopCarDataEntity 更新的购物车商品
     * @param rec_id 商品id
     */
    public void refreshShopCar(final Handler handler, RefreshShopCarDataRequestModel shopCarDataEntity, int rec_id,Context context) {
        // Replaces the shared context, as add and delete do; the parameter shadows the field for
        // the rest of this method.
        this.context=context;
        final Message message = handler.obtainMessage();
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson=new Gson();
        // The request model becomes the JSON body while rec_id goes into the path, so rec_id 42
        // posts to goods/42/update.
        String jsong=gson.toJson(shopCarDataEntity);
        RequestBody requestBody=RequestBody.create(JSON, jsong);
        final Request request = new Request.Builder()
                .url("https://api.shopcart.example/app/cart/goods/"+rec_id+"/update")
                .post(requestBody)
                .build();
        OkHttpClient okHttpClient=HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        // Shown before the client check; every branch, the null-client one included, dismisses it.
        dialogUtils.showDialog(context);
        if (okHttpClient!=null){
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle=new Bundle();
                    bundle.putString("op","refreshShopCar");
                    bundle.putString("status","FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()){
                        try {
                            String responseStr=response.body().string();
                            JSONObject jsonObject=new JSONObject(responseStr);
                            int status_code=jsonObject.getInt("status_code");
                            // Success here carries no data back; the caller only learns that the
                            // update was accepted.
                            if (status_code==200){
                                Bundle bundle=new Bundle();
                                bundle.putString("op","refreshShopCar");
                                bundle.putString("status","SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }else {
                                Bundle bundle=new Bundle();
                                bundle.putString("op","refreshShopCar");
                                bundle.putString("status","FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            dialogUtils.dismissDialog();
                        } catch (JSONException e) {
                            Bundle bundle=new Bundle();
                            bundle.putString("op","refreshShopCar");
                            bundle.putString("status","FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    }else {
                        // Non-2xx responses, 401 included, are reported as a plain refresh failure
                        // with no separate login-expired op.
                        Bundle bundle=new Bundle();
                        bundle.putString("op","refreshShopCar");
                        bundle.putString("status","FAIE");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        dialogUtils.dismissDialog();
                    }
                }
            });
        }else {
            Bundle bundle=new Bundle();
            bundle.putString("op","refreshShopCar");
            bundle.putString("status","FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }

    }


}
