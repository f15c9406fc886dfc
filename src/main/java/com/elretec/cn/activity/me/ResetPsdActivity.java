/*
 * Changes the password of the account whose mobile number arrives in the "user_mob" extra. The
 * screen has old and new password fields, each with a show/hide toggle. verOldPsd checks that both
 * entries are present and 6–20 characters long, then posts mobile, old_password and new_password
 * through OkHttpUtils. A reply with status_code 200 sets result 200 and closes the screen; any
 * other code shows the server's message.
 */
package com.elretec.cn.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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

import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//修改密码
public class ResetPsdActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout back;
    private TextView titleName;
    private EditText etOldPsd;
    private EditText etNewsPsd;

    /**
     * The mobile number from the "user_mob" extra, sent as the "mobile" parameter.
     */
    private  String user_mob;
    private TextView verBtn;
    private DialogUtils dialogUtils;

    private  LinearLayout hidePsdBtn;
    private  LinearLayout hidePsdBtn2;
    private  ImageView ivHideBtn;
    private  ImageView ivHideBtn2;
    /**
     * Each flag is true while its field shows plain text; both start false to match the masking
     * applied in initView.
     */
    private boolean flg=false;
    private boolean flg2=false;
    /**
     * The red icon means the text is visible and the gray icon means it is masked; both are loaded
     * once in initData for showPsd.
     */
    private Drawable drawable;
    private Drawable drawable2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_psd;
    }

    @Override
    protected void initView() {
        titleName = (TextView) findViewById(R.id.title_name);
        verBtn = (TextView) findViewById(R.id.tv_ver_btn);
        etOldPsd = (EditText) findViewById(R.id.et_ver_old_psd);
        etNewsPsd = (EditText) findViewById(R.id.et_ver_news_psd);
        back =(LinearLayout) findViewById(R.id.title_back_btn);
        hidePsdBtn = (LinearLayout) findViewById(R.id.ll_hide_Btn);
        hidePsdBtn2 = (LinearLayout) findViewById(R.id.ll_hide_Btn2);
        ivHideBtn = (ImageView) findViewById(R.id.iv_hide_psd);
        ivHideBtn2 = (ImageView) findViewById(R.id.iv_hide_psd2);

        Intent intent = getIntent();
        user_mob  = intent.getStringExtra("user_mob");
        
        titleName.setText(getResources().getText(R.string.xg_psd));
        verBtn.setOnClickListener(this);
        back.setOnClickListener(this);
        hidePsdBtn2.setOnClickListener(this);
        hidePsdBtn.setOnClickListener(this);

        // Both fields start masked, matching flg and flg2 being false.
        etOldPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etNewsPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    protected void initData() {
        dialogUtils = new DialogUtils();
        drawable = getResources().getDrawable(R.mipmap.red_see);
        drawable2 = getResources().getDrawable(R.mipmap.gray_see);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_btn:
                // The keyboard is hidden after finish() is called, while the back view's window
                // token is still available.
                finish();
                closeKeyboard();
                break;
            case R.id.tv_ver_btn:
                verOldPsd();
                break;
            case R.id.ll_hide_Btn:
                // Passes the current flag; showPsd flips it and switches the field and icon.
                showPsd(flg,1);
                break;
            case R.id.ll_hide_Btn2:
                showPsd(flg2,2);
                break;
            default:
                break;
	}
    }

    /***
     * 是否显示密码
     */

    private void showPsd(boolean falg,int type){
        // Type 1 controls the old-password field and type 2 the new one; other values do nothing.
        // A true flag means the field is visible, so the tap masks it and shows the gray icon; a
        // false flag reveals the text and shows the red icon.
        if(type==1){
            if(falg){
               flg=false;
               ivHideBtn.setImageDrawable(drawable2);
                etOldPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else{
               flg=true;
               ivHideBtn.setImageDrawable(drawable);
                etOldPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }else if(type==2){
            if(falg){
                flg2=false;
                ivHideBtn2.setImageDrawable(drawable2);
                etNewsPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else{
                flg2=true;
                ivHideBtn2.setImageDrawable(drawable);
                etNewsPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }

    }

    /**
     * 校验输入并提交修改密码
     */
    private void verOldPsd(){
        closeKeyboard();
        // Both entries are trimmed, so surrounding spaces are not sent and do not count toward the
        // length.
        String oldPsd = etOldPsd.getText().toString().trim();
        String newsPsd = etNewsPsd.getText().toString().trim();
        // The loading dialog is shown before validation, so each rejecting branch and both network
        // callbacks must dismiss it.
        dialogUtils.showDialog(this);
        if(TextUtils.isEmpty(oldPsd)){
            CustomToast.makeText(this,getResources().getText(R.string.psd_not_old_null),Toast.LENGTH_SHORT).show();
            dialogUtils.dismissDialog();
        }else{
            // The accepted length is 6 to 20 inclusive after trimming. For example, 5 characters
            // are rejected and 20 are accepted.
            if (oldPsd.length() > 20 || oldPsd.length() < 6) {
                CustomToast.makeText(this,getResources().getText(R.string.psd_isge),Toast.LENGTH_SHORT).show();
                dialogUtils.dismissDialog();
            }else{
                if(TextUtils.isEmpty(newsPsd)){
                    CustomToast.makeText(this,getResources().getText(R.string.psd_not_news_null),Toast.LENGTH_SHORT).show();
                    dialogUtils.dismissDialog();
                }else{
                    // The new password gets the same 6–20 rule and error text as the old one; the
                    // two are not compared with each other.
                    if(newsPsd.length()>20||newsPsd.length()<6){
                        CustomToast.makeText(this,getResources().getText(R.string.psd_isge),Toast.LENGTH_SHORT).show();
                        dialogUtils.dismissDialog();
                    }else{
                        //提交更新密码
                        Map<String,String> params = new HashMap<>();
                        params.put("mobile",user_mob);
                        params.put("old_password", oldPsd);
                        params.put("new_password", newsPsd);
                        OkHttpUtils.getInstance(this).post("https://api.shop.example/app/auth/reset/password", params, new MyNetWorkCallback() {
                            @Override
                            public void onSuccess(String t) {
                                Log.e("success",t);
                                dialogUtils.dismissDialog();
                                try {
                                    JSONObject jsonObject = new JSONObject(t);
                                    // A reply without an integer status_code throws JSONException,
                                    // which is only printed; the dialog is already dismissed and
                                    // the user sees no toast.
                                    int status_code = jsonObject.getInt("status_code");
                                    Log.e("TAG",status_code+"----------------");
                                    if(status_code==200){
                                        CustomToast.makeText(ResetPsdActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                                        // Result code 200 tells the caller that the password was
                                        // changed.
                                        setResult(200);
                                        finish();
                                    }else{
                                        // Any code other than 200 shows the server's "message"
                                        // text; the screen stays open so the user can retry.
                                        String message = jsonObject.getString("message");
                                        CustomToast.makeText(ResetPsdActivity.this,message,Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                Log.e("errorMsg",errorMsg);
                                // A transport error is only logged and the dialog dismissed; the
                                // user gets no toast.
                                dialogUtils.dismissDialog();
                            }
                        });
                    }
                }
            }
        }

    }

    /**
     * 关闭键盘
     */
    private  void closeKeyboard(){
        //关闭软键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the back view's window token to hide the keyboard for this window.
        inputMethodManager.hideSoftInputFromWindow(back.getWindowToken(), 0);
    }

}
