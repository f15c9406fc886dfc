/*
 * Shows the signed-in user's bound phone number and WeChat account, and lets the user bind either
 * one or start a password reset. setData fetches the user profile and fills phoneMob and flag,
 * which the click handlers then read to decide which action is allowed. An empty phone number is
 * treated as a WeChat-login user, who may bind a phone but may not reset a password or bind
 * WeChat. WeChat binding runs wxLogin, then getPlatForm, then the authorization callback, then
 * success posting openid and unionid, and finally wx, which reloads the profile through setData.
 * Results from the reset and phone-binding screens are handled in onActivityResult.
 */
package com.elretec.cn.activity.me;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.bean.UserBean;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.ThirdPartyUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener{
  public static final String TAG = "UserSettingActivity";
  //返回键
  private LinearLayout back;
  //标题
  private TextView titleName;
  //绑定的微信
  private TextView bindWx;
  //绑定的手机号
  private TextView bindPhoneNumber;
  //绑定微信的按钮
  private RelativeLayout bindWxBtn;
  //绑定手机号的按钮
  private RelativeLayout bindPNBtn;
  //更改新密码的按钮
  private RelativeLayout bindXgBtn;
  //绑定的手机号码
  private String phoneMob;
  //标记是否绑定微信
  private boolean flag = true;
  
  //授权用的友盟接口
  private UMShareAPI mShareAPI;
  
  @Override
  protected int getLayoutId() {
    return R.layout.activity_user_setting;
  }
  
  @Override
  protected void initView() {
    //返回键
    back = (LinearLayout) findViewById(R.id.title_back_btn);
    //标题
    titleName = (TextView) findViewById(R.id.title_name);
    titleName.setText(getResources().getText(R.string.user_setting));
    //绑定的微信
    bindWx = (TextView) findViewById(R.id.tv_bind_weixin);
    //绑定的手机号
    bindPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
    //绑定微信的按钮
    bindWxBtn = (RelativeLayout) findViewById(R.id.re_bind_wx_btn);
    //绑定手机号的按钮
    bindPNBtn = (RelativeLayout) findViewById(R.id.re_phone_number_btn);
    //更改新密码的按钮
    bindXgBtn = (RelativeLayout) findViewById(R.id.re_xg_psd_btn);
    
    back.setOnClickListener(this);
    bindWxBtn.setOnClickListener(this);
    bindPNBtn.setOnClickListener(this);
    bindXgBtn.setOnClickListener(this);
  
    //初始化对象
    mShareAPI = UMShareAPI.get(this);
  
  }
  
  @Override
  protected void initData() {
  
    setData();
    
  }
  
  private void setData() {
    Map<String, String> params = new HashMap<>();
    OkHttpUtils.getInstance(this).get("https://api.shop.example/app/user", params, new MyNetWorkCallback() {
      @Override
      public void onSuccess(String t) {
        Gson gson = new Gson();
        UserBean userBean = gson.fromJson(t, UserBean.class);
        phoneMob = userBean.getData().getPhone_mob();
        // The phone label is overwritten only when a non-empty number arrives; otherwise it keeps
        // its layout text.
        if (phoneMob != null && !"".equals(phoneMob)) {
          bindPhoneNumber.setText(phoneMob);
        }
        // A non-null third-party record in meta marks WeChat as bound, which sets flag to false
        // and blocks startbindWx. Otherwise flag is set back to true, so each reload reflects the
        // latest profile.
        if (userBean.getMeta().getThird() != null) {
          //如果不是空,说明已经绑定了微信了
          flag = false;
          bindWx.setText(userBean.getMeta().getThird().getThird_name());
        } else {
          //没有绑定微信
          flag = true;
          bindWx.setText("未绑定");
        }
      }
  
      @Override
      public void onError(int errorCode, String errorMsg) {
        Log.e(TAG, "error：" + errorMsg);
      }
    });
  }
  
  @Override
  protected void initListener() {
    
  }
  
  @Override
  protected void loadData() {
    
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_back_btn:
        finish();
        break;
      case R.id.re_bind_wx_btn://绑定微信
        startbindWx();
        break;
      case R.id.re_phone_number_btn://绑定手机号
        startbindPhone();
        break;
      case R.id.re_xg_psd_btn://重置密码
        resetPsd();
        break;
    }
  }
  
  //重置密码
  private void resetPsd() {
    // An empty or not yet loaded phone number is treated as a WeChat-login account with no
    // password to reset. Otherwise the number is passed to the reset screen under the extra key
    // user_mob.
    if (phoneMob == null || "".equals(phoneMob)) {
      //说明当前用户是微信登录的
      CustomToast.makeText(this, "您当前是微信登录", 0).show();
    } else {
      //说明当前用户是手机号登录的
      Intent intent = new Intent(this, ResetPsdActivity.class);
      intent.putExtra("user_mob", phoneMob);
      startActivityForResult(intent, 100);
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 100 returning 200 comes from the reset screen, and this screen then finishes with
    // result 400 for its own caller. Request 1 returning 2 comes from the phone-binding screen and
    // reloads the profile so the new number shows.
    if (requestCode == 100 && resultCode == 200) {
      //说明是从重置密码那个界面回来的
      setResult(400);
      finish();
    }
    if (requestCode == 1 && resultCode == 2) {
      //说明是从绑定手机号界面返回来的
      setData();
    }
  }
  
  //绑定手机号的事件
  private void startbindPhone() {
    // A phone can be bound only while phoneMob is null or empty; that request uses code 1, which
    // onActivityResult matches with result 2.
    if (phoneMob == null || "".equals(phoneMob)) {
      //为空,表示微信登录用户,需要绑定手机号
      Intent intent = new Intent(this, BindPhoneActivity.class);
      startActivityForResult(intent, 1);
    } else {
      CustomToast.makeText(this, "您已经绑定手机号了", 0).show();
    }
  }
  
  //点击绑定微信事件
  private void startbindWx() {
    // Binding WeChat needs a non-empty phoneMob and flag true. If WeChat is not installed, the
    // download helper opens instead of authorization.
    if (phoneMob != null && !"".equals(phoneMob)) {
      if (flag) {//微信是没有绑定的
        if (mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
          wxLogin();//微信登录
        } else {
          ThirdPartyUtil.DownloadWeixin(this);
        }
      } else {
        CustomToast.makeText(this, "您已经绑定微信了", 0).show();
      }
    } else {
      CustomToast.makeText(this, "您当前是微信登录", 0).show();
    }
  }
  
  //微信登录
  private void wxLogin() {
  
    UMShareConfig config = new UMShareConfig();
    // Authorization on user-info requests is enabled on the share API before getPlatForm starts
    // the WeChat authorization.
    config.isNeedAuthOnGetUserInfo(true);
    mShareAPI.setShareConfig(config);
    getPlatForm(SHARE_MEDIA.WEIXIN);
  }
  
  //点击后开启授权
  private void getPlatForm(SHARE_MEDIA share_media) {
    mShareAPI.doOauthVerify(this, share_media, new UMAuthListener() {
      @Override
      public void onStart(SHARE_MEDIA share_media) {
      
      }
      
      @Override
      public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        
        LogManager.e("TAG", "第三方登录所获取到的信息：" + map.toString());
        // Only openid and unionid from the authorization map are forwarded to the bind request;
        // the start, error and cancel callbacks do nothing.
        success(map.get("openid"), map.get("unionid"));
      }
      
      
      @Override
      public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
      
      }
      
      @Override
      public void onCancel(SHARE_MEDIA share_media, int i) {
      
      }
    });
  }
  
  //绑定
  private void success(String openid, String unionid) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("unionid", unionid);
    params.put("openid", openid);
    OkHttpUtils.getInstance(this).post("https://api.shop.example/app/member/bind/wechat", params, new MyNetWorkCallback() {
      @Override
      public void onSuccess(String response) {
        Log.e("TAG", "绑定微信：" + response);
        wx(response);
      }
  
      @Override
      public void onError(int errorCode, String error) {
      
      }
    });
  }
  
  //绑定微信返回参数处理
  private void wx(String t) {
    try {
      // The reply must contain status_code and message, or a JSONException is thrown and only
      // printed. Status 200 reloads the profile so the WeChat label and flag update; any other
      // status shows the server's message in a toast.
      JSONObject jsonObject = new JSONObject(t);
      int status_code = jsonObject.getInt("status_code");
      String message = jsonObject.getString("message");
      if (status_code == 200) {
        //绑定成功的话记得要刷新界面
        setData();
      } else {
        CustomToast.makeText(this, message, 1).show();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
  
}
