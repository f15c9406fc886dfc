/*
 * Shares content to QQ friends and QQ zone through one shared Tencent instance. Callers get the
 * instance from getQQShareUtils, set a ShareListener, then call one of the three share methods
 * with an Activity. Each method puts the non-null arguments into a Bundle and passes it to the
 * Tencent object along with its own IUiListener. Those inner listeners read the shareListener
 * field only when the SDK calls back, so results go to whichever listener is set at that moment.
 * Each result carries a string state id that differs for every method and outcome.
 */
package com.elretec.cn.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.elretec.cn.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * QQ分享
 */

public class QQShareUtils {

    /**
     * Created once in the constructor and reused by every share call.
     */
    private Tencent tencent;

    private  ShareListener shareListener;

    private Context context;

    public  static  QQShareUtils qqShareUtils;

    /**
     * Creates the single instance on first use and keeps only the first caller's context; later
     * calls ignore their argument and return the same object. Synchronized so two threads cannot
     * both see null and each build an instance.
     */
    public  static synchronized QQShareUtils getQQShareUtils(Context context){
        if (qqShareUtils == null){
            qqShareUtils = new QQShareUtils(context);
        }

        return  qqShareUtils;
    }

    /**
     * Replaces the listener for all later callbacks, including those of shares already started,
     * because the inner listeners read this field only when they fire.
     */
    public  void setShareListener(ShareListener shareListener){
        this.shareListener = shareListener;
    }
    //私有化
    private QQShareUtils(Context context){
        this.context = context;
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID",this.context);
    }

    /**
     * 分享App的连接到qq好友
     * @param activity
     * @param title
     * @param summary
     * @param toUrl
     * @param imageUrl
     * @param userID
     */

    public void shareAppToQQ(Activity activity,String title,String summary,String toUrl,String imageUrl,String userID){
        // Only non-null arguments become entries. The link goes under "playurl" and the user id
        // under "site", unlike the message share, which uses "targetUrl".
        Bundle bundle = new Bundle();
        if (title != null){
            bundle.putString("title",title);
        }
        if (imageUrl != null){
            bundle.putString("imageUrl",imageUrl);
        }
        if (summary != null){
            bundle.putString("summary",summary);
        }
        if (userID != null){
            bundle.putString("site",userID);
        }
        if (toUrl != null) {
            bundle.putString("playurl", toUrl);
        }
        // The app name always comes from the app's string resources, read through the activity's
        // application context.
        bundle.putString("appName",activity.getApplicationContext().getResources().getString(R.string.app_name));
        tencent.story(activity,bundle,new ShareAppOnListener());
    }

    /**
     * 分享Massage文字跟图片的连接到好友
     * @param activity
     * @param title
     * @param summary
     * @param toUrl
     * @param imageUrl
     */
    public void shareMassageToQQ(Activity activity,String title,String summary,String toUrl,String imageUrl){
        Bundle bundle = new Bundle();
        if (title != null){
            bundle.putString("title",title);
        }
        if (summary != null){
            bundle.putString("summary",summary);
        }
        if (toUrl != null){
            bundle.putString("targetUrl",toUrl);
        }
        if (imageUrl != null){
            bundle.putString("imageUrl",imageUrl);
        }
        bundle.putInt("req_type",1);
        bundle.putString("appName",activity.getApplicationContext().getResources().getString(R.string.app_name));
        tencent.shareToQQ(activity,bundle,new ShareMassageOnListener());
    }
    /**
     * 分享massage到qq空间
     * @param activity
     * @param title
     * @param summary
     * @param imageUrl
     * @param toUrl
     */
    public void shareMassageToQzone(Activity activity, String title, String summary, ArrayList<String> imageUrl, String toUrl){
        Bundle params = new Bundle();
        if (title != null){
            params.putString("title",title);
        }
        if (summary != null){
            params.putString("summary",summary);
        }
        // The images go in as a list under the same "imageUrl" key that the friend share uses for
        // a single string, and no appName entry is added here.
        if (imageUrl != null){
            params.putStringArrayList("imageUrl",imageUrl);
        }
        if (toUrl != null){
            params.putString("targetUrl",toUrl);
        }
        params.putInt("req_type",1);
        tencent.shareToQzone(activity,params,new ShareMessageQzoneListener());
    }


    /**
     * Handles results of the friend message share: complete, error and cancel map to ids "1111",
     * "11111" and "111111", and an error passes on the SDK's errorMessage text.
     */
    private class ShareMassageOnListener implements IUiListener{
        @Override
        public void onComplete(Object o) {
            shareListener.shareToQQState("1111","分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            shareListener.shareToQQState("11111",uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            shareListener.shareToQQState("111111","取消分享");
        }
    }

    private class ShareAppOnListener implements IUiListener{

        @Override
        public void onComplete(Object o) {
            // Reports success with id "1" only when the SDK returns a non-null result and a
            // listener is set; otherwise the completion is not reported.
            if (o != null && shareListener != null){
                shareListener.shareToQQState("1","分享成功");
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (uiError != null && shareListener != null){
                shareListener.shareToQQState("11",uiError.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            shareListener.shareToQQState("111","取消分享");
        }
    }

    /**
     * Handles Qzone results and reports them through shareToQzoneState, with ids of seven, eight
     * and nine ones for complete, error and cancel.
     */
    private class  ShareMessageQzoneListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            shareListener.shareToQzoneState("1111111","分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            shareListener.shareToQzoneState("11111111",uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            shareListener.shareToQzoneState("111111111","取消分享");
        }
    }
}
