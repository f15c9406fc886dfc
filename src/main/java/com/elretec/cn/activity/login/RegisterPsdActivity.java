/*
 * Collects the password for a new account, using the phone number, verification code and optional
 * invitation code passed in as extras of the launching intent. initView reads those extras and
 * wires the views. initData starts the register button disabled, and the TextWatcher from
 * initListener enables it once 6 to 20 characters are typed. Tapping the button runs register(),
 * which checks the trimmed password again and posts the form. On success it saves the number in
 * the userInfo preferences, returns result code 222 and closes. Two links open WebViewActivity
 * with an agreement page and a matching title.
 */
package com.elretec.cn.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.other.WebViewActivity;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.LogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterPsdActivity extends BaseActivity implements View.OnClickListener {


    private SharedPreferences sharedPreferences;
    /**
     * Editor for the userInfo preferences; register() writes the "tel" key through it only after a
     * successful response.
     */
    private SharedPreferences.Editor editor;
    private DialogUtils dialogUtils;
    private TextView tvNumber, titleName,tvRegisterBtn;
    private LinearLayout llback,llHide;
    private TextView register_lmzXy,register_lmzYsXy;
    private EditText ediPsd;
    /**
     * Filled from the intent extras "number", "code" and "invitation_code"; invitation_code may be
     * null or empty and is then left out of the request.
     */
    private String number,code,invitation_code;//分销code
    private ImageView iv_hide_psd;
    /**
     * drawable is the red icon shown while the password is visible, drawable2 the gray one shown
     * while it is masked; both are loaded in setNumber.
     */
    private Drawable drawable, drawable2;
    /**
     * True while the password shows as plain text; it starts false to match the masked field set
     * in initView.
     */
    private boolean flg = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_psd;
    }

    @Override
    protected void initView() {
        sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        number = getIntent().getStringExtra("number");
        invitation_code=getIntent().getStringExtra("invitation_code");
        code = getIntent().getStringExtra("code");
        dialogUtils = new DialogUtils();

        tvNumber = (TextView) findViewById(R.id.tv_register_number);
        titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("密码设置");
        llback = (LinearLayout) findViewById(R.id.title_back_btn);
        tvRegisterBtn = (TextView) findViewById(R.id.tv_register_btn);
        register_lmzXy = (TextView)findViewById(R.id.register_lmzXy);
        register_lmzYsXy = (TextView)findViewById(R.id.register_lmzYsXy);
        ediPsd = (EditText) findViewById(R.id.edi_register_psd);
        llHide = (LinearLayout)findViewById(R.id.ll_hide_Btn);

        iv_hide_psd = (ImageView) findViewById(R.id.iv_hide_psd);

        tvRegisterBtn.setOnClickListener(this);
        llback.setOnClickListener(this);
        register_lmzXy.setOnClickListener(this);
        register_lmzYsXy.setOnClickListener(this);


        llHide.setOnClickListener(this);
        // Starts masked, which keeps the field in step with flg being false.
        ediPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        setNumber();

    }


    private void setNumber() {
        if (number == null || number.length() == 0) {
            return;
        }

        // Splits the number into groups of 3, 4 and 4 characters, e.g. 12345678901 becomes "123
        // 4567 8901". It needs at least 11 characters or substring throws
        // StringIndexOutOfBoundsException.
        tvNumber.setText(number.substring(0, 3) + " " + number.substring(3, 7) + " " + number.substring(7, 11));

        // The eye icons are loaded only here, after the early return for an empty number.
        drawable = getResources().getDrawable(R.mipmap.red_see);
        drawable2 = getResources().getDrawable(R.mipmap.gray_see);
    }

    private void showPsd(boolean falg) {
        // falg is the current state: true means the text is visible, so this branch masks it and
        // clears flg. The else branch reveals the text and sets flg.
        if (falg) {
            flg = false;
            iv_hide_psd.setImageDrawable(drawable2);
            ediPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            flg = true;
            iv_hide_psd.setImageDrawable(drawable);
            ediPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    @Override
    protected void initData() {
        // Stays disabled until the watcher sees at least six characters.
        tvRegisterBtn.setEnabled(false);
        tvRegisterBtn.setBackgroundResource(R.drawable.acc_login_lll);
    }

    @Override
    protected void initListener() {
        ediPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Uses the untrimmed length, so spaces count toward enabling the button.
                if (editable.length() == 0 || editable.length() < 6) {
                    tvRegisterBtn.setEnabled(false);
                    tvRegisterBtn.setBackgroundResource(R.drawable.acc_login_lll);

                }
                // Above 20 characters neither branch runs, so the button keeps whatever state it
                // had. register() then rejects the length.
                if (editable.length() >= 6 && editable.length() <= 20) {
                    tvRegisterBtn.setEnabled(true);
                    tvRegisterBtn.setBackgroundResource(R.drawable.acc_login_btn);

                }

            }
        });
    }

    @Override
    protected void loadData() {

    }

    //关闭输入法
    private void closeKeyboard(View view) {
        // Hides the soft keyboard for the window that holds the given view.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_btn:
                closeKeyboard(llback);
                finish();
                break;
            case R.id.register_lmzXy:
                toWebView("http://www.shop.example/mobile/index.php?app=default&act=Agt&app_type=android");
                break;
            case R.id.register_lmzYsXy:
                toWebView("http://mall.shop-cn.example/mobile/index.php?app=article&act=view&article_id=23");
                break;
            case R.id.tv_register_btn://注册
                register();
                break;
            case R.id.ll_hide_Btn:
               // Passes the current visibility; showPsd flips both the field and flg.
               showPsd(flg);
                break;
        }
    }

    //立即注册
    private void register() {
        // The dialog is shown before validation, so each early return below must dismiss it.
        dialogUtils.showDialog(this);

        // Trimming makes these checks stricter than the watcher. For example, "  abc  " has length
        // 7 and enables the button, but trims to 3 characters and is rejected here.
        String psd = ediPsd.getText().toString().trim();
        if (TextUtils.isEmpty(psd)) {
            CustomToast.makeText(RegisterPsdActivity.this, RegisterPsdActivity.this.getResources().getText(R.string.psd_not_null), Toast.LENGTH_SHORT).show();
            dialogUtils.dismissDialog();
            return;
        }
        if (psd.length() > 20 || psd.length() < 6) {
            CustomToast.makeText(RegisterPsdActivity.this, RegisterPsdActivity.this.getResources().getText(R.string.psd_isge), Toast.LENGTH_SHORT).show();
            dialogUtils.dismissDialog();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", number);
        params.put("code", code);
        params.put("password", psd);
        // The same value goes in both fields, so the confirmation always matches.
        params.put("re_password", psd);
        // The key promoter_code is added only when a non-empty invitation code arrived with the
        // intent.
        if(invitation_code != null && !"".equals(invitation_code)){
            params.put("promoter_code",invitation_code);
        }
        closeKeyboard(tvRegisterBtn);

        OkHttpUtils.getInstance(this).post("https://api.shop-cn.example//app/auth/register", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String o) {
                // Dismissed before parsing, so the dialog closes even if the body is not valid
                // JSON.
                dialogUtils.dismissDialog();
                try {
                    JSONObject json = new JSONObject(o);
                    // getInt throws JSONException if either key is missing, which skips to the
                    // catch below.
                    int code = json.getInt("code");
                    int status_code = json.getInt("status_code");

                    // Both values must match. Any other pair shows the server's "message" text
                    // instead, and the screen stays open.
                    if(code==0&&status_code==200){
                        LogManager.e("TAG", "注册：" + o);
                        CustomToast.makeText(RegisterPsdActivity.this, RegisterPsdActivity.this.getResources().getText(R.string.register_sucess), Toast.LENGTH_SHORT).show();
                        editor.putString("tel", number);
                        editor.commit();
                        // Result code 222 lets the launching activity tell a completed
                        // registration apart from the back button, which finishes without setting
                        // a result.
                        setResult(222);
                        RegisterPsdActivity.this.finish();

                    }else{
                        CustomToast.makeText(RegisterPsdActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    // Malformed responses end here with only a stack trace; the user sees no
                    // toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Network failures are only logged, and the user gets no message.
                dialogUtils.dismissDialog();
                Log.e("TAG", "错误码：" + errorCode + "错误原因：" + errorMsg);
            }
        });

    }

    private void toWebView(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("goToUri", url);
        // The title is chosen by exact string match against the privacy-agreement address. Any
        // other URL gets the service-agreement title.
        if (url.equals("http://mall.shop-cn.example/mobile/index.php?app=article&act=view&article_id=23")) {
            bundle.putString("title", getResources().getString(R.string.lmz_privacy_protection_agreement));
        } else {
            bundle.putString("title",getResources().getString(R.string.lmz_service_agreement));
        }
        intent.putExtras(bundle);
        RegisterPsdActivity.this.startActivity(intent);
    }

}
