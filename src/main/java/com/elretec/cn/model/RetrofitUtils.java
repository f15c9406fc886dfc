/*
 * Holds one process-wide Retrofit, built on the first getInstance call with HttpUitl's OkHttp
 * client, Gson conversion and RxJava call adapters.
 */
package com.elretec.cn.model;

import android.content.Context;

import com.elretec.cn.net.HttpUitl;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit工具类
 */

public class RetrofitUtils {
    private static RetrofitUtils retrofitUtils;
    private static Retrofit retrofit;
    /**
     * 构造方法
     */
    private RetrofitUtils(Context context) {
        // Assigns the static field, so getRetrofit returns what the first construction built.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.shop.example/")
                .client(HttpUitl.getHttpUitl(context).getOkHttpClient("v2"))
                    .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Double-checked lazy creation passes the application context rather than the caller's own,
     * and later calls ignore their context argument.
     */
    public static RetrofitUtils getInstance(Context context){
        if (retrofitUtils==null){
            synchronized (RetrofitUtils.class){
                if (retrofitUtils==null){
                    retrofitUtils = new RetrofitUtils(context.getApplicationContext());
                }
            }
        }
        return retrofitUtils;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

}
