/*
 * A phone-number login screen in which the user requests an SMS code, then logs in with the number
 * and code. Both requests go through UserApi with myHander as the callback, and replies come back
 * as messages whose Bundle carries "op" and "status". A successful code send starts a Timer that
 * posts one what == 1 tick per second to the same handler. The handler counts the shared time
 * field down, locking the send button and number field until it reaches zero. A successful login
 * sets result 300 and finishes the activity.
 */
package com.elretec.cn.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.other.WebViewActivity;
import com.elretec.cn.api.UserApi;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.PhoneNumberUtils;
import com.elretec.cn.utils.VerificationUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机号登入
 */
public class PhoneNumberLoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView callPhoneText;                  //拨打电话
    private EditText phoneNumberEdit;               //手机号码
    private EditText verificationCodeEdit;          //验证码
    private CheckBox checkboxBtn;                   // 同意服务协议的选择框
    private TextView serviceAgreement;              //用户协议
    private Button senderificationCode;             //发送验证码
    private View backBtn;                           //返回按钮
    private View loginBtn;                          //登入

    /**
     * Created anew by startCountDown after each successful code send and cancelled by stopTimer
     * when the countdown reaches zero.
     */
    private Timer timer;
    /**
     * Seconds left before a code can be resent. The TimerTask decrements it on the Timer's thread,
     * and the handler resets it to 120 after it reaches 0.
     */
    private int time = 120;
    /**
     * A single handler receives both the countdown ticks (what == 1) and the UserApi replies. The
     * no-argument Handler constructor binds it to the looper of the thread that builds the
     * activity.
     */
    private MyHander myHander = new MyHander();
    private int requestPermissionCode = 312;
    /**
     * Read from resources in initView, shown in callPhoneText and used as the number for the dial
     * intent.
     */
    private String telPhone;                        //服务电话

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_number_login;
    }

    @Override
    protected void initView() {
        // telPhone is loaded here, so it is set before any click on callPhoneText can build the
        // dial URI.
        callPhoneText = findViewById(R.id.callPhone_text);
        telPhone = getResources().getString(R.string.tel_phone);
        callPhoneText.setText("电话 " + telPhone);
        callPhoneText.setOnClickListener(this);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        loginBtn = findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);

        phoneNumberEdit = findViewById(R.id.phone_number_edit);
        verificationCodeEdit = findViewById(R.id.verification_code_edit);
        checkboxBtn = findViewById(R.id.checkbox_btn);
        serviceAgreement = findViewById(R.id.lmz_service_agreement);
        serviceAgreement.setOnClickListener(this);
        senderificationCode = findViewById(R.id.send_verification_code_btn);
        senderificationCode.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.login_btn) {
            // The keyboard is hidden after every login tap, even when validation stops the
            // request.
            login();
            closeKeyboard();
        } else if (v.getId() == R.id.send_verification_code_btn) {
            sendSmsCode();
        } else if (v.getId() == R.id.lmz_service_agreement) {
            toWebView("http://www.shop.example/mobile/index.php?app=default&act=Agt&app_type=android");
        } else if (v.getId() == R.id.callPhone_text) {
            // Despite the method name, this tap only opens the dialer for the service number.
            checkCameraPermission();
        }
    }

    /**
     * The URL is passed to WebViewActivity under "goToUri". The page title is chosen by exact URL
     * match, so the service-agreement URL used by this screen always gets the service-agreement
     * title.
     */
    private void toWebView(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("goToUri", url);
        if (url.equals("http://mall.shop.example/mobile/index.php?app=article&act=view&article_id=23")) {
            //如果是隐私保护协议
            bundle.putString("title", getResources().getString(R.string.lmz_privacy_protection_agreement));
        } else {
            bundle.putString("title", getResources().getString(R.string.lmz_service_agreement));
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The checks run in order and only the first failure is shown. For example, "12345" is
     * non-empty but shorter than 10 characters, so it gets the correct-number message. A UserApi
     * call is made only when every check passes.
     */
    private void login() {
        if (phoneNumberEdit.getText().toString().length() == 0) {
            CustomToast.makeText(PhoneNumberLoginActivity.this, getResources().getString(R.string.please_input_phone_number), Toast.LENGTH_SHORT).show();
        } else if (phoneNumberEdit.getText().toString().length() < 10) {
            CustomToast.makeText(PhoneNumberLoginActivity.this, getResources().getString(R.string.please_input_correct_phone_number), Toast.LENGTH_SHORT).show();
        } else if (!PhoneNumberUtils.checkThePhoneNumber(phoneNumberEdit.getText().toString())) {
            CustomToast.makeText(PhoneNumberLoginActivity.this, getResources().getString(R.string.please_input_correct_phone_number), Toast.LENGTH_SHORT).show();
        } else if (verificationCodeEdit.getText().length() == 0) {
            CustomToast.makeText(PhoneNumberLoginActivity.this, getResources().getString(R.string.verification_code_no_null), Toast.LENGTH_SHORT).show();
        } else if (verificationCodeEdit.length() > 5) {
            CustomToast.makeText(PhoneNumberLoginActivity.this, getResources().getString(R.string.please_input_correct_verification_code), Toast.LENGTH_SHORT).show();
        } else if (!checkboxBtn.isChecked()) {
            CustomToast.makeText(PhoneNumberLoginActivity.this, "必须同意服务协议，方可登录", Toast.LENGTH_SHORT).show();
        } else {
            verificationSmsCodeAndLogin(phoneNumberEdit.getText().toString(), verificationCodeEdit.getText().toString());
        }
    }

    private void verificationSmsCodeAndLogin(String mobile, String code) {
          // The reply arrives on myHander with op "mobileLogin".
          UserApi.getUserApi(PhoneNumberLoginActivity.this).mobileLogin(mobile, code, myHander);
    }

    private void stopTimer() {
        // timer is null until the first successful code send.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void sendSmsCode() {
        if (phoneNumberEdit.getText().length() == 0) {
            CustomToast.makeText(PhoneNumberLoginActivity.this, getResources().getString(R.string.please_input_phone_number), Toast.LENGTH_SHORT).show();
        } else if (!VerificationUtils.matcherPhoneNum(phoneNumberEdit.getText().toString())) {
            CustomToast.makeText(PhoneNumberLoginActivity.this, getResources().getString(R.string.please_input_correct_phone_number), Toast.LENGTH_SHORT).show();
        } else {
            UserApi.getUserApi(PhoneNumberLoginActivity.this).sendSmsCode(phoneNumberEdit.getText().toString(), myHander);
        }
    }

    private void startCountDown() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The decrement happens before the message is sent, so the handler always sees the
                // already-decremented value.
                time--;
                Message messages = myHander.obtainMessage();
                messages.what = 1;
                myHander.sendMessage(messages);
            }
        };
        // The first tick comes 100 ms after scheduling and the rest come every 1000 ms. With time
        // at 120, the first label reads "119秒后重新发送", and the 120th tick brings time to 0, which
        // triggers the reset.
        timer.schedule(timerTask, 100, 1000);
    }

    /**
     * 拨打服务热线
     */
    private void checkCameraPermission() {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telPhone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void closeKeyboard() {
        // peekDecorView returns null if the window's decor has not been created yet, and hiding is
        // skipped in that case.
        View localView = this.getWindow().peekDecorView();
        if (localView != null) {
            InputMethodManager localInputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            localInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }

    private class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message.getData never returns null, but op and status are null for countdown ticks.
            // They are read before the branch and used only for UserApi replies.
            Bundle data = msg.getData();
            String op = data.getString("op");
            String status = data.getString("status");
            if (msg.what == 1) {
                if (time > 0) {
                    senderificationCode.setText(time + "秒后重新发送");
                    senderificationCode.setEnabled(false);
                    // The number field stays locked during the countdown, so the code that was
                    // sent always matches the number shown.
                    phoneNumberEdit.setEnabled(false);

                } else {
                    stopTimer();
                    // Resetting time to 120 lets the next successful send start a full countdown.
                    time = 120;
                    senderificationCode.setText(getResources().getString(R.string.send_verification_code));
                    senderificationCode.setEnabled(true);
                    phoneNumberEdit.setEnabled(true);
                }
            } else {
                // Every message other than a tick must carry a status string, because equals is
                // called on it directly.
                if (status.equals("SUCCESS")) {
                    if (op.equals("sendSmsCode")) {
                        startCountDown();
                        CustomToast.makeText(PhoneNumberLoginActivity.this, getResources().getString(R.string.send_sms_code_success), Toast.LENGTH_LONG).show();
                    } else if (op.equals("mobileLogin")) {
                        CustomToast.makeText(PhoneNumberLoginActivity.this, getResources().getString(R.string.login_success), Toast.LENGTH_LONG).show();
                        // Result code 300 tells the launching activity that login succeeded.
                        setResult(300);
                        finish();
                    }
                } else {
                    // Failures are reported per op; any other op value shows nothing.
                    if (op.equals("mobileLogin")) {
                        CustomToast.makeText(PhoneNumberLoginActivity.this, getResources().getString(R.string.login_fial), Toast.LENGTH_LONG).show();
                    } else if (op.equals("sendSmsCode")) {
                        CustomToast.makeText(PhoneNumberLoginActivity.this, getResources().getString(R.string.send_verification_code_fail), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
