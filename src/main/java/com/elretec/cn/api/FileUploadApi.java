/*
 * Uploads an image request model as JSON to the shop service and reports the stored file name back
 * to the caller's Handler. A singleton holding one dialog helper shows a progress dialog and posts
 * the serialized request with the v1 OkHttp client from HttpUitl. The callback fills one Message
 * with status SUCCESS or FAIE and, on success, the returned name. Every outcome dismisses the
 * dialog.
 */
package com.elretec.cn.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elretec.cn.entity.file.UploadImageRequestModel;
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

public class FileUploadApi {
    private Context context;
    private  DialogUtils dialogUtils;
    public static  FileUploadApi fleUploadApi;
    private FileUploadApi(Context context){
        this.context=context;
        dialogUtils=new DialogUtils();
    }

    /**
     * Keeps the context passed by the first caller as is; uploadImage then replaces it with each
     * call's own context.
     */
    public  synchronized static FileUploadApi getFileUploadApi(Context context){
        if(fleUploadApi==null) fleUploadApi=new FileUploadApi(context);
        return fleUploadApi;
    }

    /**
     * The Handler should belong to the thread that is meant to get the reply, because OkHttp
     * invokes the callback on its own worker thread.
     */
    public void uploadImage(final Handler handler, UploadImageRequestModel uploadImageRequestModel, Context context){


         this.context=context;
         dialogUtils.showDialog(context);
         MediaType JSON = MediaType.parse("application/json; charset=utf-8");

         Gson g=new Gson();
         String jsong=g.toJson(uploadImageRequestModel);
        RequestBody body = RequestBody.create(JSON, jsong);
        Request request = new Request.Builder()
                .url("http://api.shop.example/app/upload")
                .post(body)
                .build();

           // The Message is obtained once and captured by the callback, so each path sends it
           // exactly once.
           final Message message=handler.obtainMessage();
        OkHttpClient okHttpClient=HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if(okHttpClient!=null) {
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // This path puts only status in the bundle and no op key, so a receiver that
                    // switches on op sees null here.
                    Bundle bundle = new Bundle();
                    bundle.putString("status", "FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dialogUtils.dismissDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            // Only status_code 200 is checked. The name comes from data.file, and
                            // a missing data object or file key throws JSONException, which
                            // becomes FAIE.
                            if (jsonObject.getInt("status_code") == 200) {
                                JSONObject dataJsonObj = jsonObject.getJSONObject("data");
                                String fileName = dataJsonObj.getString("file");
                                Bundle bundle = new Bundle();
                                // The receiver reads the server-side file name under
                                // updateFileName.
                                bundle.putString("updateFileName", fileName);
                                bundle.putString("op", "uploadImage");
                                bundle.putString("status", "SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op", "uploadImage");
                                bundle.putString("status", "FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            dialogUtils.dismissDialog();
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("op", "uploadImage");
                            bundle.putString("status", "FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            dialogUtils.dismissDialog();

                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("op", "uploadImage");
                        bundle.putString("status", "FAIE");
                        message.setData(bundle);
                        handler.sendMessage(message);
                        dialogUtils.dismissDialog();

                    }
                }
            });
        }else{
            // A null client means nothing is sent: FAIE is queued on the Handler and the dialog is
            // dismissed before this method returns.
            Bundle bundle = new Bundle();
            bundle.putString("op", "uploadImage");
            bundle.putString("status", "FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
            dialogUtils.dismissDialog();
        }
    }
}
