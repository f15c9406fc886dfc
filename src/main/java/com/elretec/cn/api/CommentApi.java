/*
 * Submits a comment for an order and fetches pages of a goods item's comments from the shop's REST
 * service, reporting each outcome to the caller's Handler. Both calls show a progress dialog,
 * build an OkHttp request, take the v1 client from HttpUitl and enqueue the request. The callback
 * fills one Message with an op name and a status of SUCCESS or FAIE and sends it. A result counts
 * as success only when the HTTP call succeeds, the body's status_code is 200 and its code is 0.
 * The instance is a lazily created singleton whose context and dialog helper are shared by every
 * call.
 */
package com.elretec.cn.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elretec.cn.entity.comment.CommentListDataModel;
import com.elretec.cn.entity.comment.CommentRequestModel;
import com.elretec.cn.net.HttpUitl;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.MessageEvent;

import java.io.IOException;
import java.io.Serializable;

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

public class CommentApi implements Serializable {
    private static final long serialVersionUID = -2605388619846972780L;
    private Context context;
    /**
     * One dialog helper serves every request, so calls that overlap share the same dialog.
     */
    private  DialogUtils dialogUtils;
    public static CommentApi commentApi;
    /**
     * Stores whatever context the first caller passes; each request method later replaces it with
     * its own argument.
     */
    private CommentApi(Context context){
             this.context=context;
          dialogUtils=new DialogUtils();
    }
    /**
     * Unlike the other API singletons shown here, it keeps the given context as passed rather than
     * its application context.
     */
    public synchronized static CommentApi getCommentApi(Context context){
         if(commentApi==null) commentApi=new CommentApi(context);
         return commentApi;
    }
    /**
     * The Handler decides which thread receives the result: OkHttp runs the callback on a
     * background thread, and the Handler moves the Message to its own looper. The dialog is shown
     * first, and every outcome dismisses it.
     */
    public void submitComment(Handler handler, CommentRequestModel commentRequestModel, String id,Context context){
            this.context=context;
            dialogUtils.showDialog(context);
              // One Message is obtained up front and captured by the callback, and each path sends
              // it exactly once.
              final Message message=handler.obtainMessage();

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            Gson g=new Gson();
            // The whole request model becomes the JSON body, with field names as Gson maps them.
            String jsong=g.toJson(commentRequestModel);
            RequestBody body = RequestBody.create(JSON, jsong);
        Request request=new Request.Builder()
                .url("http://api.shop.example/app/member/order/"+id+"/commentary")
                .post(body)
                      .build();
        OkHttpClient okHttpClient=HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        // A null client skips the network and reports FAIE on the caller's thread, queued before
        // this method returns.
        if(okHttpClient!=null){
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle=new Bundle();
                    bundle.putString("op","submitComment");
                    bundle.putString("status","FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response.isSuccessful()){
                        // The body is read in full as a string. getInt throws JSONException when
                        // code or status_code is missing or not numeric, and that lands in the
                        // FAIE branch below.
                        String json=response.body().string();
                        try {
                            JSONObject jsonObject=new JSONObject(json);
                            int code=jsonObject.getInt("code");
                            // Both the envelope status_code of 200 and an application code of 0
                            // are required; an HTTP 200 response carrying code 1 still reports
                            // FAIE.
                            if(jsonObject.getInt("status_code")==200&&code==0){
                                    Bundle bundle=new Bundle();
                                    bundle.putString("op","submitComment");
                                    bundle.putString("status","SUCCESS");
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                    // Besides the Handler reply, a MessageEvent of type 555 is
                                    // posted on the default EventBus and reaches any subscriber
                                    // registered for MessageEvent.
                                    MessageEvent messageEvent=new MessageEvent();
                                    messageEvent.setType(555);
                                    EventBus.getDefault().post(messageEvent);
                            }else{
                                Bundle bundle=new Bundle();
                                bundle.putString("op","submitComment");
                                bundle.putString("status","FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            dialogUtils.dismissDialog();
                        } catch (JSONException e) {
                            Bundle bundle=new Bundle();
                            bundle.putString("op","submitComment");
                            bundle.putString("status","FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    }else{

                        Bundle bundle=new Bundle();
                        bundle.putString("op","submitComment");
                        bundle.putString("status","FAIE");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        dialogUtils.dismissDialog();
                    }
                }
            });
        }else{
            Bundle bundle=new Bundle();
            bundle.putString("op","submitComment");
            bundle.putString("status","FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }

    }

    /**
     * Fetches one page of comments for a goods item. A null or empty commentType lists all
     * comments; otherwise the appraisal filter is added to the path. For example, goodsId 12, type
     * good and page 2 give .../goods/12/comment/appraisal/good?page=2.
     */
    public void getAllComment(Handler handler, String goodsId, String commentType,int page,Context context){
        this.context=context;
        final  Message message=handler.obtainMessage();

        String url="";
        if(commentType==null||commentType.equals("")){
            url="http://api.shop.example/app/goods/"+goodsId+"/comment?page="+page;
        }else{
            url="http://api.shop.example/app/goods/"+goodsId+"/comment/appraisal/"+commentType+"?page="+page;
        }


        Request request=new Request.Builder().url(url).build();
        OkHttpClient okHttpClient= HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        // The dialog is shown after the client is fetched but before the null check, so the null
        // branch below still has a dialog to dismiss.
        dialogUtils.showDialog(context);
        if(okHttpClient!=null){
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle=new Bundle();
                    bundle.putString("op","getAllComment");
                    bundle.putString("status","FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response.isSuccessful()){
                        String json=response.body().string();
                        try {
                            JSONObject jsonObject=new JSONObject(json);
                            int code=jsonObject.getInt("code");
                            if(jsonObject.getInt("status_code")==200&&code==0){
                                    Gson g=new Gson();
                                    // The full response body, envelope included, is mapped onto
                                    // CommentListDataModel and passed under commentModel as a
                                    // Serializable.
                                    CommentListDataModel commentListDataModel=g.fromJson(json,CommentListDataModel.class);

                                    Bundle bundle=new Bundle();
                                    bundle.putSerializable("commentModel",commentListDataModel);
                                    bundle.putString("op","getAllComment");
                                    bundle.putString("status","SUCCESS");
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                            }else{
                                Bundle bundle=new Bundle();
                                bundle.putString("op","getAllComment");
                                bundle.putString("status","FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            dialogUtils.dismissDialog();
                        } catch (JSONException e) {
                            Bundle bundle=new Bundle();
                            bundle.putString("op","getAllComment");
                            bundle.putString("status","FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();
                        }
                    }else{
                        Bundle bundle=new Bundle();
                        bundle.putString("op","getAllComment");
                        bundle.putString("status","FAIE");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        dialogUtils.dismissDialog();
                    }
                }
            });




        }else{
            Bundle bundle=new Bundle();
            bundle.putString("op","getAllComment");
            bundle.putString("status","FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }

    }
}
