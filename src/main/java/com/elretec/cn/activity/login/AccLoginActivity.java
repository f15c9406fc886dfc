/*
 * Runs the sign-in screen for two login paths: phone number plus password, and WeChat
 * authorization. In the password path, login() validates the input and posts the credentials. A
 * good reply flows through saveUserInfo() into loginSuccess(), then through verLake() to record
 * whether the account has a lake binding, and the typed number is saved as "tel". In the WeChat
 * path, wxLogin() configures auth and getPlatForm() fetches the profile. startWxLogin() then posts
 * that profile; if no phone is bound, BindPhoneActivity is opened and onActivityResult() completes
 * the login. Login state goes to SharedPreferenceUtil, the remembered number to the "userInfo"
 * preferences, and two text watchers keep both input fields formatted.
 */
package com.elretec.cn.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.me.BindPhoneActivity;
import com.elretec.cn.api.AddressApi;
import com.elretec.cn.api.UserApi;
import com.elretec.cn.bean.CheckLakeBean;
import com.elretec.cn.bean.WxUserBean;
import com.elretec.cn.contacts.Contacts;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.model.entity.LoginEntity;
import com.elretec.cn.utils.CacheUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.ErrorCodeUtils;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.SharedPreferenceUtil;
import com.elretec.cn.utils.ThirdPartyUtil;
import com.elretec.cn.utils.UserInfoUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccLoginActivity extends BaseActivity implements View.OnClickListener {
public static final String TAG= AccLoginActivity.class.getSimpleName();
    private LinearLayout rootView;

    private EditText ediNumber;

    private EditText ediPassword;

    private TextView loginBtn;

    private LinearLayout loginWxBtn;

    private LinearLayout back;

    private DialogUtils dialogUtils;

    private TextView titleName;

    /**
     * Eye icon shown while the password is visible; drawable2 below is the icon for the hidden
     * state. Both are loaded in initData().
     */
    private Drawable drawable;
    private Drawable drawable2;

    private LinearLayout loginHideBtn;

    private ImageView loginHidePsd;

    /**
     * Value of the "login_op" extra from the launching intent, passed on unchanged to
     * RegisterActivity.
     */
    private String op;

    /**
     * True while the password is shown in plain text; showPsd() reads and flips it.
     */
    private boolean flg = false;

    private UMShareAPI mShareAPI;

    private TextView wjPsd;

    private LinearLayout wxLoginBtn;

    private TextView acc_login_register;

    private WxUserBean wxUserBean;

    /**
     * Filled by startWxLogin() so the WeChat session survives the BindPhoneActivity round trip.
     */
    private String token;

    /**
     * Read again in onActivityResult() when phone binding returns, so it must be set by
     * startWxLogin() first.
     */
    private String userId;

    /**
     * Private "userInfo" preferences that remember the last phone number under "tel"; editor is
     * its single shared writer.
     */
    private SharedPreferences sharedPreferences;

    private SharedPreferences.Editor editor;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_acc_login;
    }

    @Override
    protected void initView() {
        sharedPreferences = getSharedPreferences("userInfo", 0);
        editor = sharedPreferences.edit();
        // The launching intent must carry an extras bundle, otherwise getExtras() returns null and
        // this line throws.
        op = getIntent().getExtras().getString("login_op");

        rootView = (LinearLayout) findViewById(R.id.acc_login_rootview);

        ediNumber = (EditText) findViewById(R.id.acc_login_number);

        ediPassword = (EditText) findViewById(R.id.acc_login_password);

        loginBtn = (TextView) findViewById(R.id.acc_login_btn);
        loginBtn.setOnClickListener(this);

        loginWxBtn = (LinearLayout) findViewById(R.id.login_button_layout);

        wjPsd = (TextView) findViewById(R.id.acc_login_wjpsd);
        wjPsd.setOnClickListener(this);

        wxLoginBtn = (LinearLayout) findViewById(R.id.acc_login_wx_login_btn);
        wxLoginBtn.setOnClickListener(this);

        titleName = (TextView) findViewById(R.id.title_name);

        acc_login_register = (TextView) findViewById(R.id.acc_login_register);
        acc_login_register.setOnClickListener(this);

        back = (LinearLayout) findViewById(R.id.title_back_btn);
        back.setOnClickListener(this);

        loginHidePsd = (ImageView) findViewById(R.id.login_hide_psd);

        loginHideBtn = (LinearLayout) findViewById(R.id.login_hide_Btn);
        loginHideBtn.setOnClickListener(this);

        titleName.setVisibility(View.GONE);

        mShareAPI = UMShareAPI.get(this);

        // The password starts masked, matching flg being false.
        ediPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Pre-fills the number field from the last successful password login and puts the cursor
        // at its end.
        String namtel = sharedPreferences.getString("tel", "");

        if (namtel.equals("")) {
            ediNumber.setText("");
        } else {
            ediNumber.setText(namtel);
            ediNumber.setSelection(namtel.length());
        }

    }

    @Override
    protected void initData() {

        // The dialog helper is created here, after initView(), and login() and onDestroy() depend
        // on it existing.
        dialogUtils = new DialogUtils();

        drawable = getResources().getDrawable(R.mipmap.red_see);
        drawable2 = getResources().getDrawable(R.mipmap.gray_see);


    }

    @Override
    protected void initListener() {
        // The watchers are attached after initView() has already put the saved "tel" into the
        // number field, so that pre-filled text is not reformatted.
        setEditextType();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acc_login_btn://登录
                login();
                break;
            case R.id.acc_login_wx_login_btn://微信登录
                // Without the WeChat app installed, auth cannot start, so the user is sent to
                // download it instead.
                if (mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    wxLogin();
                } else {
                    ThirdPartyUtil.DownloadWeixin(this);
                }
                break;
            case R.id.acc_login_wjpsd://忘记密码
                Intent intent = new Intent(AccLoginActivity.this, ForgetpasswordActivity.class);
                startActivity(intent);

                break;

            case R.id.acc_login_register:
                Intent intent1 = new Intent(this, RegisterActivity.class);
                Bundle b = new Bundle();
                b.putString("login_op", op);
                intent1.putExtras(b);
                // Request code 1 pairs with the resultCode 22 branch in onActivityResult(), which
                // reloads the saved number after registration.
                startActivityForResult(intent1, 1);
                break;
            case R.id.title_back_btn:
                closeKeyboard();
                finish();
                break;

            case R.id.login_hide_Btn:
                showPsd(flg);
                break;

        }

    }

    /**
     * Toggles on the current state. When falg is true the text is visible, so it is masked again
     * with the gray icon; otherwise it is revealed with HideReturnsTransformationMethod and the
     * red icon.
     */
    private void showPsd(boolean falg) {
        if (falg) {
            flg = false;
            loginHidePsd.setImageDrawable(drawable2);
            ediPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            flg = true;
            loginHidePsd.setImageDrawable(drawable);
            ediPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }


    /**
     * 微信登录
     */
    private void wxLogin() {
        TCAgent.onEvent(AccLoginActivity.this,
                "登录 微信登录");
        // Asks the share SDK to authorize before fetching user info, so getPlatForm() receives a
        // fresh openid and unionid.
        UMShareConfig logonConfig = new UMShareConfig();
        logonConfig.isNeedAuthOnGetUserInfo(true);
        mShareAPI.setShareConfig(logonConfig);
        getPlatForm(SHARE_MEDIA.WEIXIN);

    }

    /**
     * 登录
     */
    private void login() {
        // The progress dialog is shown before validation, so every failing check below must
        // dismiss it itself.
        dialogUtils.showDialog(this);
        // The trim/replaceAll removes the spaces the number formatter inserts, so "138 1234 5678"
        // is sent as "13812345678".
        String number = ediNumber.getText().toString().trim().replaceAll(" ", "");
        String psd = ediPassword.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            CustomToast.makeText(this, getResources().getText(R.string.number_not_null), Toast.LENGTH_SHORT).show();
            dialogUtils.dismissDialog();
        } else if (TextUtils.isEmpty(psd)) {
            CustomToast.makeText(this, getResources().getText(R.string.psd_not_null), Toast.LENGTH_SHORT).show();
            dialogUtils.dismissDialog();
        } else if (!Contacts.isMobileNO(number)) {
            CustomToast.makeText(this, getResources().getText(R.string.error40001), Toast.LENGTH_SHORT).show();
            dialogUtils.dismissDialog();
        } else if (psd.length() > 20 || psd.length() < 6) {
            CustomToast.makeText(this, getResources().getText(R.string.psd_isge), Toast.LENGTH_SHORT).show();
            dialogUtils.dismissDialog();
        } else {


            Map<String, String> params = new HashMap<>();
            params.put("mobile", number);
            params.put("password", psd);
            OkHttpUtils.getInstance(AccLoginActivity.this).post("https://api.appshop.example//app/auth/login", params, new MyNetWorkCallback() {
                @Override
                public void onSuccess(String t) {
                    dialogUtils.dismissDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        int status_code = jsonObject.getInt("status_code");
                        int code = jsonObject.getInt("code");
                        // A reply counts as success only when both status_code is 200 and code is
                        // 0; anything else shows the server's "message" text.
                        if (status_code == 200 && code == 0) {
                            Gson gson = new Gson();

                            LoginEntity loginEntity = gson.fromJson(t, LoginEntity.class);

                            if (loginEntity.getStatus_code() == 200) {

                                CustomToast.makeText(AccLoginActivity.this, getResources().getText(R.string.login_success), Toast.LENGTH_SHORT).show();

                                // saveUserInfo() calls loginSuccess(), which calls setResult() and
                                // finish(). The lake check and the "tel" save below therefore run
                                // after the finish request.
                                saveUserInfo(loginEntity);

                                String accessToken = loginEntity.getMeta().getToken();

                                String user_id = loginEntity.getData().getUser_id() + "";

                                verLake(user_id);

                                String user_name = loginEntity.getData().getUser_name();

                                SharedPreferenceUtil.getUserInfoUtils(AccLoginActivity.this).putString("loginuser_id", user_id);

                                String name = ediNumber.getText().toString();

                                // Stores the field text as displayed, including formatter spaces;
                                // the formatter keeps spaces it finds at positions 3 and 8 when
                                // the field is pre-filled later.
                                editor.putString("tel", name);
                                editor.commit();

                            } else {
                                CustomToast.makeText(AccLoginActivity.this, ErrorCodeUtils.getInstence(AccLoginActivity.this).errorCode(loginEntity.getCode()), Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            String message = jsonObject.getString("message");
                            CustomToast.makeText(AccLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e("TAG", errorMsg);

                    dialogUtils.dismissDialog();
                }
            });
        }


    }

    /**
     * 保存用户状态
     */
    private void saveUserInfo(LoginEntity loginEntity) {
        // The token is written both to the cache and to the user-info preferences, so readers of
        // either store see the new session.
        CacheUtils.put("access_token_cache_name", loginEntity.getMeta().getToken());

        SharedPreferenceUtil.getUserInfoUtils(AccLoginActivity.this)
                .putBoolean("login_state", true);
        SharedPreferenceUtil.getUserInfoUtils(this).putString("access_token", loginEntity.getMeta().getToken());

        loginSuccess();
    }

    /**
     * 检验是否已绑定冰箱
     */
    private void verLake(String user_id) {
        Map<String, String> params1 = new HashMap<>();
        params1.put("userId", user_id + "");
        params1.put("channelId", "1");
        OkHttpUtils.getInstance(AccLoginActivity.this).get("http://lake.appliance.example/service-lake/lake/user/getLakeIdByUserId", params1, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                LogManager.e(TAG, t);

                try {
                    JSONObject jsonObject = new JSONObject(t);
                    String status_code = jsonObject.getString("rtnCode");
                    // rtnCode is compared as a string, so "0" succeeds; any other code, or an
                    // unbound lake, forces "isLake" to false.
                    if ("0".equals(status_code)) {
                        CheckLakeBean checkLakeBean = new Gson().fromJson(t, CheckLakeBean.class);
                        if (checkLakeBean != null) {
                            if (checkLakeBean.getData().getLakeStatus() == 1) {//"lakeStatus":1, 1:表示绑定 0:表示未绑定
                                SharedPreferenceUtil.getUserInfoUtils(AccLoginActivity.this).putBoolean("isLake", true);
                                SharedPreferenceUtil.getUserInfoUtils(AccLoginActivity.this).putString("lakeId", String.valueOf(checkLakeBean.getData().getLakeId()));
                            } else {
                                SharedPreferenceUtil.getUserInfoUtils(AccLoginActivity.this).putBoolean("isLake", false);
                            }
                        } else {
                            SharedPreferenceUtil.getUserInfoUtils(AccLoginActivity.this).putBoolean("isLake", false);
                        }
                    } else {
                        SharedPreferenceUtil.getUserInfoUtils(AccLoginActivity.this).putBoolean("isLake", false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e("TAG", "errorMsg：" + errorMsg);
            }
        });

    }

    /**
     * 获取用户信息
     */
    private void getPlatForm(SHARE_MEDIA platform) {
        mShareAPI.getPlatformInfo(AccLoginActivity.this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                LogManager.e("TAG", "第三方登录所获取到的信息：" + map.toString());
                // Any key missing from the map comes through as null and is posted that way.
                startWxLogin(map.get("openid"), map.get("gender"), map.get("iconurl"), map.get("name"), map.get("unionid"));

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * 微信登录
     */
    private void startWxLogin(final String openid, String gender, String iconurl, final String nickname, final String unionid) {
        Map<String, String> params = new HashMap<>();
        params.put("openid", openid);
        params.put("nickname", nickname);
        params.put("headimgurl", iconurl);
        params.put("gender", gender);
        params.put("unionid", unionid);
        OkHttpUtils.getInstance(AccLoginActivity.this).post("https://api.appshop.example/app/auth/wechat", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject json = new JSONObject(t);
                    int code = json.getInt("code");
                    int status_code = json.getInt("status_code");

                    // Replies that fail this check, and request errors, are dropped without
                    // feedback to the user.
                    if (code == 0 && status_code == 200) {
                        token = json.getJSONObject("meta").getString("token");

                        userId = json.getJSONObject("data").getString("user_id");

                        CacheUtils.put("access_token_cache_name", token);

                        SharedPreferenceUtil.getUserInfoUtils(AccLoginActivity.this).putString("access_token", token);

                        wxUserBean = new Gson().fromJson(t, WxUserBean.class);
                        // A null or empty phone_mob means the WeChat account has no phone bound
                        // yet.
                        if (wxUserBean.getData().getPhone_mob() == null || "".equals(wxUserBean.getData().getPhone_mob())) {
                            Intent intent = new Intent(AccLoginActivity.this, BindPhoneActivity.class);
                            startActivityForResult(intent, 2);
                        } else {
                            SharedPreferenceUtil.getUserInfoUtils(AccLoginActivity.this).putBoolean("login_state", true);
                            SharedPreferenceUtil.getUserInfoUtils(AccLoginActivity.this).putString("loginuser_id", userId);
                            SharedPreferenceUtil.getUserInfoUtils(AccLoginActivity.this).putString("unionid", unionid);
                            SharedPreferenceUtil.getUserInfoUtils(AccLoginActivity.this).putString("openid", openid);
                            LogManager.e("TAG", unionid + "------" + openid);
                            verLake(userId);
                            loginSuccess();
                            CustomToast.makeText(AccLoginActivity.this, getResources().getText(R.string.login_success), Toast.LENGTH_SHORT).show();

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });

    }

    /**
     * Finishes the login with result code 200 for the caller. If the stored state already counts
     * as logged in, it also starts an address-list request whose reply goes to a new LoginHandler.
     */
    private void loginSuccess() {
        if (UserInfoUtils.getUserInfoUtils(AccLoginActivity.this).isLogin()) {
            AddressApi.getAddressApi(AccLoginActivity.this).getUserAddressList(new LoginHandler(), false);
        }
        closeKeyboard();
        setResult(200);
        finish();
    }

    /**
     * Receives results from the address request. On a "SUCCESS" status whose op is "getUserToken"
     * it runs loginSuccess() again; any non-success status shows a generic error toast.
     */
    private class LoginHandler extends Handler {

        @Override
        public String getMessageName(Message message) {
            return super.getMessageName(message);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Assumes the bundle always holds "status", and "op" on success; a missing key makes
            // equals() throw on null.
            if (bundle.getString("status").equals("SUCCESS")) {
                if (bundle.getString("op").equals("getUserToken")) {
                    loginSuccess();
                }
            } else {
                CustomToast.makeText(AccLoginActivity.this,
                        getResources().getString(R.string.app_error),
                        Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog in case the activity is destroyed while a request is still
        // pending.
        dialogUtils.dismissDialog();
        closeKeyboard();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Closes any dialog ThirdPartyUtil opened, such as the WeChat download prompt, when the
        // screen leaves view.
        ThirdPartyUtil.dismissDialog();
    }

    private void closeKeyboard(){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Any view's window token works here; the back button's token is used to hide the keyboard
        // for the whole window.
        inputMethodManager.hideSoftInputFromWindow(back.getWindowToken(),0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share SDK so a WeChat authorization launched from here can
        // deliver its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Result 2 from phone binding completes the WeChat login with the userId kept from
        // startWxLogin(). Result 404 clears the partially stored session, and any other result
        // from request 2 changes nothing.
        if (requestCode == 2 && resultCode == 2) {
            SharedPreferenceUtil.getUserInfoUtils(AccLoginActivity.this).putBoolean("login_state", true);
            SharedPreferenceUtil.getUserInfoUtils(AccLoginActivity.this).putString("loginuser_id", userId);

            loginSuccess();
            CustomToast.makeText(AccLoginActivity.this, getResources().getText(R.string.login_success), Toast.LENGTH_SHORT).show();

        } else if (requestCode == 2 && resultCode == 404) {
            UserApi.getUserApi(AccLoginActivity.this).clearedLoginState();

        } else if (requestCode == 1 && resultCode == 22) {
            // After registration returns with 22, the number saved under "tel" is reloaded into
            // the field.
            String namtel = sharedPreferences.getString("tel", "");

            if (namtel.equals("")) {
                ediNumber.setText("");
            } else {
                ediNumber.setText(namtel);
                String s = ediNumber.getText().toString();
                ediNumber.setSelection(s.length());
            }
        }
    }

    /**
     * 格式化EditText输入类型
     */
    private void setEditextType() {
        /**
         * 不能**空格**输入
         */
        ediPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //如果包含空格
                if (s.toString().contains(" ")) {
                    //取出 空格 重新拼装字符串
                    String[] str = s.toString().split(" ");
                    // Splitting on spaces and joining the pieces deletes every space, e.g. "ab c
                    // d" becomes "abcd". Setting the text fires this watcher again, but no space
                    // remains, so it stops there.
                    String str1 = "";
                    for (int i = 0; i < str.length; i++) {
                        str1 += str[i];
                    }
                    ediPassword.setText(str1);
                    //输入光标 移回输入位置
                    ediPassword.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /**
         * 格式化手机号码输入
         */
        ediNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the text without stray spaces, then puts a space before the 4th and 9th
                // characters. Example: "13812345678" becomes "138 1 ..." at length 4, then "138
                // 1234 5" at length 9, and ends as "138 1234 5678". Spaces already sitting at
                // positions 3 and 8 are kept as they are.
                if (s == null || s.length() == 0) return;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // 判断输入的index是否为要隔开的 即3和8
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        // 拼接用户输入内容
                        sb.append(s.charAt(i));
                        // 拼接后长度为4或9且最后一位不是空格
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            // 在最后一位之前插入空格
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                // Only rewrites when formatting changed something; that also ends the recursion
                // caused by setText() firing this watcher again.
                if (!sb.toString().equals(s.toString())) {
                    // The cursor goes just after the edited character. If a separator space now
                    // sits at the edit position, it moves forward on insert (before == 0) and back
                    // on delete. A plain one-character delete also steps back by one.
                    int index = start + 1;
                    // 输入位置为空格时调整光标
                    if (start < sb.length() && sb.charAt(start) == ' ') {
                        if (before == 0) {
                            // 插入：光标跳过空格
                            index++;
                        } else {
                            // 删除：光标退回
                            --index;
                        }
                    } else {
                        if (before == 1) {
                            // 删除一个字符：光标退回
                            --index;
                        }
                    }
                    ediNumber.setText(sb.toString());
                    //将光标设置到相应位置
                    ediNumber.setSelection(Math.min(index, sb.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }
}
