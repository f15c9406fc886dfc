/*
 * Fetches category and home page data from the mall API and delivers each result to a caller's
 * Android Handler as a Message. Each fetch method obtains a Message, builds a GET request, takes
 * an OkHttp client from HttpUitl and enqueues the call. Its callback checks the HTTP status and
 * then the JSON "status_code" and "code" fields, and parses the body with Gson. On success it
 * hands the model to CacheUtils under a fixed key and sends a Bundle whose "op" names the request
 * and whose "status" is SUCCESS; other outcomes send FAIE. The only instance state is the
 * application context, used for the client and the cache.
 */
package com.elretec.cn.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elretec.cn.entity.category.CategoryEntity;
import com.elretec.cn.entity.home.categoryRecommend.HomeCategoryRecommendGoodsModel;
import com.elretec.cn.entity.home.homeRecommend.HomeHotRecommendDataModel;
import com.elretec.cn.entity.home.homeRecommend.HomeNewRecommendGoodsModel;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendActivityEntity;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendBannerData;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendDataModel;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendGoodDataModel;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendGoodListModel;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendHeadlinesEntity;
import com.elretec.cn.net.HttpUitl;
import com.elretec.cn.utils.CacheUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold no per-request state, so each fetch method can be called repeatedly. Results
 * arrive only through the Handler passed in, never as return values.
 */
public class HomeApis {

    /**
     * Always the application context, as set by getHomeApis, so holding it here does not keep an
     * Activity alive after the caller finishes.
     */
    private Context context;

    public static HomeApis homeApis;

    /**
     * Returns a new instance on every call, built on context.getApplicationContext(). The caller's
     * context must therefore be non-null, and two calls never yield the same object.
     */
    public static synchronized HomeApis getHomeApis(Context context) {
        if (homeApis != null) {
            homeApis = null;
        }
        return new HomeApis(context.getApplicationContext());
    }

    private HomeApis(Context context) {
        this.context = context;
    }

    public void submitComments(Context contex, String txt, String userID, String commentsType, List<String> imageUrlList, Handler hanlder){

    }

    /**
     * Requests the category list and sends one Message to handler with "op" set to
     * "getCategoryList". On SUCCESS the Bundle also carries the parsed CategoryEntity under
     * "categoryEntity". The method returns at once, before the reply arrives.
     */
    public void getCategoryList(final Handler handler){
        // Obtained on the calling thread and captured by the callback. Each branch below fills it
        // with a fresh Bundle and sends it once, so this Message is never sent twice.
        final Message message = handler.obtainMessage();

        Request request = new Request.Builder()
                .url("https://api.mall.example/app/category")
                .build();

        // The "v1" client comes from HttpUitl. A null result skips the network call, and the else
        // branch reports FAIE at once on the caller's thread.
        OkHttpClient okHttpClient = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if(null != okHttpClient){
            // enqueue runs the call on an OkHttp worker thread, so onFailure and onResponse do not
            // run on the UI thread. The Handler carries the result back to its own looper.
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback(){

                @Override
                public void onFailure(Call call, IOException e) {
                    // Network errors, timeouts and cancellation all reach this method. They give
                    // the same FAIE Bundle as a bad reply, so the handler cannot tell them apart.
                    Bundle bundle = new Bundle();
                    bundle.putString("op","getCategoryList");
                    bundle.putString("status","FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx HTTP reply is reported to the handler as FAIE.
                    if(response.isSuccessful()){
                        // The body can be read only once. The same string feeds both the status
                        // check and the Gson parse below.
                        String json = response.body().string();
                        // Logs the full reply at error level under the tag "jsondddd".
                        Log.e("jsondddd",json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // getInt throws JSONException when "code" or "status_code" is missing
                            // or not numeric. That exception lands in the catch below and reports
                            // FAIE.
                            int code = jsonObject.getInt("code");
                            int statusCode = jsonObject.getInt("status_code");
                            // Both the envelope "status_code" and the business "code" must match
                            // (200 and 0). Any other pair is reported as FAIE.
                            if(statusCode == 200 && code == 0){
                                Bundle bundle = new Bundle();
                                Gson gson = new Gson();
                                // The whole reply, envelope included, is handed to Gson.
                                // CategoryEntity is therefore filled from the top-level JSON
                                // object rather than from a nested field.
                                CategoryEntity categoryEntity = gson.fromJson(json, CategoryEntity.class);
                                // The cache call finishes before the Message is sent, and it
                                // happens only on this SUCCESS path, under the key
                                // "category_list_data".
                                CacheUtils.get(context).put("category_list_data",categoryEntity);
                                // putSerializable accepts only Serializable values, so
                                // CategoryEntity must stay Serializable for this Bundle to hold
                                // it.
                                bundle.putSerializable("categoryEntity",categoryEntity);
                                bundle.putString("op","getCategoryList");
                                bundle.putString("status","SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op","getCategoryList");
                                bundle.putString("status","FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("op","getCategoryList");
                            bundle.putString("status","FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("op","getCategoryList");
                        bundle.putString("status","FAIE");
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }
            });
        }else{
            // Reached only when HttpUitl returns no client. The FAIE message is sent
            // synchronously, before getCategoryList returns.
            Bundle bundle = new Bundle();
            bundle.putString("op","getCategoryList");
            bundle.putString("status","FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
        }

    }

    /**
     * Loads the home page banner data and sends one Message with "op" set to
     * "getHomeRecommendData". The method name spells "ReCommend" but the op key does not, so
     * handlers must match the key exactly as written here.
     */
    public void getHomeReCommendData(final Handler handler){
        final Message message = handler.obtainMessage();

        Request request = new Request.Builder()
                .url("https://api.mall.example/app/homepage/banner")
                .build();

        OkHttpClient okHttpClient = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if(null != okHttpClient){
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback(){

                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("op","getHomeRecommendData");
                    bundle.putString("status","FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response.isSuccessful()){
                        String json = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("code");
                            int statusCode = jsonObject.getInt("status_code");
                            if(statusCode == 200 && code == 0){
                                Bundle bundle = new Bundle();
                                HomeRecommendDataModel homeRecommendDataModel = new HomeRecommendDataModel();
                                // "data" must be an array of arrays, and elements 0 to 3 are read
                                // by position. A shorter array or a non-array element makes
                                // getJSONArray throw JSONException, so the whole request reports
                                // FAIE rather than returning a partial model.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                Type type = new TypeToken<ArrayList<HomeRecommendBannerData>>(){}.getType();
                                // Element 0 holds the banners. Each inner array is turned back
                                // into a string and parsed by Gson with a TypeToken, because a
                                // bare List class would lose the element type.
                                List<HomeRecommendBannerData> bannerDataList = new Gson().fromJson(jsonArray.getJSONArray(0).toString(), type);
                                Type headlinesType = new TypeToken<ArrayList<HomeRecommendHeadlinesEntity>>(){}.getType();
                                // Element 1 holds the headlines.
                                List<HomeRecommendHeadlinesEntity> headlinesEntities = new Gson().fromJson(jsonArray.getJSONArray(1).toString(),headlinesType);
                                Type activityType = new TypeToken<ArrayList<HomeRecommendActivityEntity>>(){}.getType();
                                // Elements 2 and 3 share the activity element type. Element 2
                                // becomes the activity list and element 3 the time-limit list, so
                                // if the server swapped their order, these two lists would swap
                                // without any error.
                                List<HomeRecommendActivityEntity> activityEntities = new Gson().fromJson(jsonArray.getJSONArray(2).toString(),activityType);
                                List<HomeRecommendActivityEntity> timeLimitActivity = new Gson().fromJson(jsonArray.getJSONArray(3).toString(),activityType);
                                homeRecommendDataModel.setActivityEntities(activityEntities);
                                homeRecommendDataModel.setBannerDataList(bannerDataList);
                                homeRecommendDataModel.setHeadlinesEntities(headlinesEntities);
                                homeRecommendDataModel.setTimeLimitActivity(timeLimitActivity);
                                // The assembled model is cached under "home_recommend_data" before
                                // the SUCCESS Message is sent. The failure paths make no cache
                                // call.
                                CacheUtils.get(context).put("home_recommend_data",homeRecommendDataModel);

                                bundle.putString("op","getHomeRecommendData");
                                bundle.putSerializable("homeRecommendDataModel",homeRecommendDataModel);
                                bundle.putString("status","SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op","getHomeRecommendData");
                                bundle.putString("status","FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("op","getHomeRecommendData");
                            bundle.putString("status","FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("op","getHomeRecommendData");
                        bundle.putString("status","FAIE");
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }
            });
        }else{
            Bundle bundle = new Bundle();
            bundle.putString("op","getHomeRecommendData");
            bundle.putString("status","FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Loads the recommended goods for the home page and sends one Message with "op" set to
     * "getHomeRecommendGoods". On SUCCESS the Bundle carries a HomeRecommendGoodDataModel under
     * "homeRecommendGoodDataModel".
     */
    public void getHomeRecommendGoods(final Handler handler){
        final Message message = handler.obtainMessage();

        Request request = new Request.Builder()
                .url("https://api.mall.example/app/homepage/recommend")
                .build();

        OkHttpClient okHttpClient = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if(null != okHttpClient){
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback(){

                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("op","getHomeRecommendGoods");
                    bundle.putString("status","FAIE");
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response.isSuccessful()){
                        String json = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("code");
                            int statusCode = jsonObject.getInt("status_code");
                            if(statusCode == 200 && code == 0){
                                HomeRecommendGoodDataModel homeRecommendGoodDataModel = new HomeRecommendGoodDataModel();
                                // Unlike the banner reply, "data" here is an array of objects,
                                // read by position with getJSONObject. Fewer than three elements,
                                // or a non-object element, throws JSONException and yields FAIE.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                // Element 0 is the new-goods block.
                                HomeNewRecommendGoodsModel newGoodModel = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), HomeNewRecommendGoodsModel.class);

                                // Element 1 is the hot-recommend block.
                                HomeHotRecommendDataModel hotRecommend = new Gson().fromJson(jsonArray.getJSONObject(1).toString(), HomeHotRecommendDataModel.class);

                                // Element 2 is the goods list. Each block is parsed with its own
                                // Gson call and class, and no TypeToken is needed because none of
                                // them is a generic list.
                                HomeRecommendGoodListModel goodListModel = new Gson().fromJson(jsonArray.getJSONObject(2).toString(),HomeRecommendGoodListModel.class);

                                homeRecommendGoodDataModel.setGoodListModel(goodListModel);
                                homeRecommendGoodDataModel.setNewGoodModel(newGoodModel);
                                homeRecommendGoodDataModel.setHotRecommend(hotRecommend);

                                // Cached under "home_recommend_goods_data" only after all three
                                // blocks have parsed, so a partial model is never cached.
                                CacheUtils.get(context).put("home_recommend_goods_data",homeRecommendGoodDataModel);



                                Bundle bundle = new Bundle();
                                bundle.putSerializable("homeRecommendGoodDataModel",homeRecommendGoodDataModel);
                                bundle.putString("op","getHomeRecommendGoods");
                                bundle.putString("status","SUCCESS");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("op","getHomeRecommendGoods");
                                bundle.putString("status","FAIE");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("op","getHomeRecommendGoods");
                            bundle.putString("status","FAIE");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("op","getHomeRecommendGoods");
                        bundle.putString("status","FAIE");
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }
            });
        }else{
            Bundle bundle = new Bundle();
            bundle.putString("op","getHomeRecommendGoods");
            bundle.putString("status","FAIE");
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Like the category list, this request also reports FAIE for a non-2xx HTTP reply. Its
     * "op" key is "gethomeCategoryRecommendGoodsModel".
     */
    public void getHomeCategoryRecommendGoods(final Handler hanlder){
        // One Message per call, filled by whichever branch runs. The Bundle here puts "status"
        // before "op", but that order does not affect how the keys are read.
        final Message message = hanlder.obtainMessage();

        Request request = new Request.Builder()
                .url("https://api.mall.example/app/homepage/category")
                .build();

        OkHttpClient okHttpClient = HttpUitl.getHttpUitl(context).getOkHttpClient("v1");
        if(null != okHttpClient){
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback(){

                @Override
                public void onFailure(Call call, IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("status","FAIE");
                    // The op value "gethomeCategoryRecommendGoodsModel" differs from the method
                    // name, so a handler switching on "op" must use this exact string.
                    bundle.putString("op","gethomeCategoryRecommendGoodsModel");
                    message.setData(bundle);
                    hanlder.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response.isSuccessful()){
                        String json = response.body().string();
                        // Logs the reply at error level under the same "jsondddd" tag as
                        // getCategoryList, so the two bodies can be told apart only by their
                        // content.
                        Log.e("jsondddd",json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("code");
                            int statusCode = jsonObject.getInt("status_code");
                            if(statusCode == 200 && code == 0){
                                // As with the category list, the whole reply is parsed by Gson
                                // into one model, with no positional indexing into "data".
                                HomeCategoryRecommendGoodsModel homeCategoryRecommendGoodsModel = new Gson().fromJson(json,HomeCategoryRecommendGoodsModel.class);
                                // Cached under "home_category_recommend_goods" and then put in the
                                // Bundle under "homeCategoryRecommendGoodsModel". The cache key
                                // and the Bundle key differ, so one cannot stand in for the other.
                                CacheUtils.get(context).put("home_category_recommend_goods",homeCategoryRecommendGoodsModel);



                                Bundle bundle = new Bundle();
                                bundle.putSerializable("homeCategoryRecommendGoodsModel",homeCategoryRecommendGoodsModel);
                                bundle.putString("op","gethomeCategoryRecommendGoodsModel");
                                bundle.putString("status","SUCCESS");
                                message.setData(bundle);
                                hanlder.sendMessage(message);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("status","FAIE");
                                bundle.putString("op","gethomeCategoryRecommendGoodsModel");
                                message.setData(bundle);
                                hanlder.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("status","FAIE");
                            bundle.putString("op","gethomeCategoryRecommendGoodsModel");
                            message.setData(bundle);
                            hanlder.sendMessage(message);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("status","FAIE");
                        bundle.putString("op","gethomeCategoryRecommendGoodsModel");
                        message.setData(bundle);
                        hanlder.sendMessage(message);
                    }
                }
            });
        }else{
            // No client from HttpUitl: FAIE is sent before this method returns, on the caller's
            // thread.
            Bundle bundle = new Bundle();
            bundle.putString("status","FAIE");
            bundle.putString("op","gethomeCategoryRecommendGoodsModel");
            message.setData(bundle);
            hanlder.sendMessage(message);
        }
    }

}
