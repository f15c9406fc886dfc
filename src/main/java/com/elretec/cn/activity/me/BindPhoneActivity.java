/*
 * Binds a mobile number to the account from a phone number, an SMS code and a new password.
 * sendCode checks the number and asks the server to text a code; on success, timer counts down 60
 * seconds on the send button before it can be used again. bind checks the inputs locally, then
 * posts all three fields and finishes with result code 2 when the server reports status_code 200
 * and code 0. Text watchers strip spaces from the password and format the phone field as 3-4-4
 * digit groups, and both requests remove those spaces before sending. The back key always finishes
 * with result code 404.
 */
package com.elretec.cn.activity.me;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.contacts.Contacts;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.ErrorCodeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText ediNumber, ediCode, ediPsd;
    private LinearLayout hideBtn;
    private DialogUtils dialogUtils;
    /**
     * True while the password is shown as plain text; showPsd flips it on each tap of the show
     * button.
     */
    private boolean flg = false;
    private ImageView hidePsd;
    /**
     * drawable is the icon shown while the password is visible, and drawable2 while it is masked.
     */
    private Drawable drawable, drawable2;
    private LinearLayout back;
    private TextView sendCodeBtn, tvOkBtn, titleName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initView() {
        dialogUtils = new DialogUtils();
        titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText(getResources().getText(R.string.bind_mob));
        hidePsd = (ImageView) findViewById(R.id.iv_psdimg);
        back = (LinearLayout) findViewById(R.id.title_back_btn);
        back.setOnClickListener(this);
        sendCodeBtn = (TextView) findViewById(R.id.tv_send_code_btn);
        sendCodeBtn.setOnClickListener(this);
        hideBtn = (LinearLayout) findViewById(R.id.ll_show);
        hideBtn.setOnClickListener(this);
        tvOkBtn = (TextView) findViewById(R.id.tv_ok_btn);
        tvOkBtn.setOnClickListener(this);
        ediNumber = (EditText) findViewById(R.id.et_phone_number);
        ediPsd = (EditText) findViewById(R.id.et_setting_psd);
        ediCode = (EditText) findViewById(R.id.et_ver_code);
        // Starts masked, matching flg's initial false.
        ediPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    protected void initData() {
        // Needs ediPsd and ediNumber, which initView looks up, so initView must run first.
        setEditextType();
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
        switch (v.getId()) {
            case R.id.title_back_btn://返回
                hideInput(back);
                finish();
                break;
            case R.id.ll_show://查看密码
                // Passes the current state, and showPsd switches to the opposite one.
                showPsd(flg);
                break;
            case R.id.tv_ok_btn://立即绑定
                bind();
                break;
            case R.id.tv_send_code_btn://获取验证码
                sendCode();
                break;
        }
    }

    /**
     * 绑定手机号
     */
    private void bind() {
        // The progress dialog is shown before validation, so each failing branch below dismisses
        // it again, and both network callbacks dismiss it too.
        dialogUtils.showDialog(this);
        // Removes the spaces added by the phone formatter, e.g. "123 4567 8901" becomes
        // "12345678901".
        String number = ediNumber.getText().toString().trim().replaceAll(" ", "");
        String code = ediCode.getText().toString().trim();
        String psd = ediPsd.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            CustomToast.makeText(this, getResources().getText(R.string.number_not_null), 0).show();
            dialogUtils.dismissDialog();
        } else if (!Contacts.isMobileNO(number)) {
            CustomToast.makeText(this, getResources().getText(R.string.error40001), 0).show();
            dialogUtils.dismissDialog();
        } else if (TextUtils.isEmpty(code)) {
            CustomToast.makeText(this, getResources().getText(R.string.code_not_null), 0).show();
            dialogUtils.dismissDialog();
        } else if (TextUtils.isEmpty(psd)) {
            CustomToast.makeText(this, getResources().getText(R.string.psd_not_null), 0).show();
            dialogUtils.dismissDialog();
        } else if (psd.length() <= 20 && psd.length() >= 6) {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", number);
            params.put("code", code);
            params.put("password", psd);
            OkHttpUtils.getInstance(this).post("https://api.store.example/app/member/bind/mobile", params, new MyNetWorkCallback() {
                @Override
                public void onSuccess(String response) {
                    dialogUtils.dismissDialog();
                    Log.e("TAG", response + "----------------");
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Success requires a 200 status_code and a "code" of 0, as in sendCode.
                        if (jsonObject.getInt("status_code") == 200 && jsonObject.getInt("code") == 0) {
                            CustomToast.makeText(BindPhoneActivity.this, "绑定成功", 0).show();
                            // Result code 2 tells the caller the binding succeeded.
                            setResult(2);
                            finish();
                        } else {
                            // Maps the server's code to a message through ErrorCodeUtils. A reply
                            // without "code" throws JSONException, which is only printed, so no
                            // toast appears.
                            int errorCode = jsonObject.getInt("code");
                            CustomToast.makeText(BindPhoneActivity.this,
                                    ErrorCodeUtils.getInstence(BindPhoneActivity.this).errorCode(errorCode), 0).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // A network failure closes the dialog without showing any message.
                    dialogUtils.dismissDialog();
                }
            });
        } else {
            // Reached only when the password is not empty and its length is outside 6 to 20.
            CustomToast.makeText(this, getResources().getText(R.string.psd_isge), 0).show();
            dialogUtils.dismissDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any back press sets result code 404 and finishes. Returning false hands the key on
        // without consuming it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(404);
            finish();
        }
        return false;
    }

    /**
     * HideReturnsTransformationMethod shows the characters as typed, and
     * PasswordTransformationMethod masks them again.
     */
    private void showPsd(boolean falg) {
        if (falg) {
            flg = false;
            hidePsd.setImageDrawable(drawable2);
            ediPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            flg = true;
            hidePsd.setImageDrawable(drawable);
            ediPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    /**
     * interval emits 0, 1, 2 and so on, once a second, starting at once. take(60) keeps 60 values,
     * and the map turns them into 60 down to 1, so the button reads "60s" through "1s".
     * onCompleted then restores the label and enables the button. observeOn moves each update onto
     * the main thread, since interval ticks on a background scheduler.
     */
    private void timer() {
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(60)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return 60 - aLong;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs when the subscription starts, so the button cannot send a second
                        // request while the countdown runs.
                        sendCodeBtn.setEnabled(false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        sendCodeBtn.setText(getResources().getText(R.string.send_code));
                        sendCodeBtn.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                    }

                    @Override
                    public void onNext(Long aLong) {
                        sendCodeBtn.setText(aLong + "s");
                    }
                });
    }

    /**
     * Only the number's format is checked here. A non-success reply shows the server's "message",
     * and a network error shows a fixed string resource.
     */
    private void sendCode() {
        dialogUtils.showDialog(this);
        String number = ediNumber.getText().toString().trim().replaceAll(" ", "");
        if (!Contacts.isMobileNO(number)) {
            CustomToast.makeText(this, getResources().getText(R.string.error40001), 0).show();
            dialogUtils.dismissDialog();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", number);
            OkHttpUtils.getInstance(this).post("https://api.store.example//app/sms/code", params, new MyNetWorkCallback() {
                @Override
                public void onSuccess(String response) {
                    dialogUtils.dismissDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status_code = jsonObject.getInt("status_code");
                        int code = jsonObject.getInt("code");
                        if (status_code == 200 && code == 0) {
                            CustomToast.makeText(BindPhoneActivity.this, getResources().getText(R.string.send_sms_code_success), 0).show();
                            // The countdown starts only after the server confirms the code was
                            // sent.
                            timer();
                            Log.e("TAG", "网络请求成功");
                        } else {
                            CustomToast.makeText(BindPhoneActivity.this, jsonObject.getString("message"), 0).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    dialogUtils.dismissDialog();
                    CustomToast.makeText(BindPhoneActivity.this, getResources().getText(R.string.count_is_d), 0).show();
                }
            });
        }
    }

    /**
     * Closes the soft keyboard using the window token of the given view, before the screen
     * finishes.
     */
    private void hideInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 设置编辑框格式
     */
    private void setEditextType() {

        // Any space typed or pasted into the password is removed at once.
        ediPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(" ")) {
                    // Splitting on single spaces and joining the pieces drops every space. Runs of
                    // spaces only give empty pieces, which add nothing to the join.
                    String[] str = s.toString().split(" ");//编辑框输入的字符串
                    String str1 = "";//去除空格后的字符串
                    for (int i = 0; i < str.length; i++) {

                        str1 += str[i];
                    }
                    // setText runs this watcher again, but the new text has no spaces, so the
                    // second pass changes nothing. The cursor goes to the position where the edit
                    // began.
                    ediPsd.setText(str1);
                    //设置新的光标所在位置
                    ediPsd.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Keeps the phone field in the form "123 4567 8901". Spaces are kept only at indexes 3 and
        // 8, and a space is inserted before the 4th and 9th kept characters. Example: typing
        // "1234" builds "123 4".
        ediNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() != 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < s.length(); i++) {//循环判断哪几个字符是空格，然后将其去掉
                        // A space anywhere else is dropped, so a stray or pasted space never
                        // survives.
                        if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                            continue;
                        } else {
                            sb.append(s.charAt(i));
                            if (sb.length() == 4 || sb.length() == 9) {//根据不同的板式，来给出集合的长度，在要加空格的地方加上空格
                                // A space already at index 3 or 8 is kept as typed, so this check
                                // stops a second space being added next to it.
                                if (sb.charAt(sb.length() - 1) != ' ') {//避免空格重复
                                    sb.insert(sb.length() - 1, ' ');
                                }
                            }
                        }
                    }

                    if (!sb.toString().equals(s.toString())) {//如果将空格去掉后的字符串与原来的相同，就不需要做处理
                        // Example: typing "4" after "123" gives start 3 and before 0. sb is "123
                        // 4", and sb.charAt(3) is a space, so index becomes 5 and the cursor lands
                        // after the "4". With before 1 and no space at start, index comes back to
                        // start.
                        int index = start + 1;
                        // Moves the cursor past an inserted space when typing, or back over it
                        // when deleting (before == 0 means an insertion). sb.charAt(start) is only
                        // read when start is smaller than the formatted length.
                        if (start < sb.length() && sb.charAt(start) == ' ') {
                            if (before == 0) {//判断是删除还是添加'    '，如果是添加就是+2，因为前面截取掉了空格

                                index++;
                            } else {
                                index--;
                            }
                        } else {
                            if (before == 1) {
                                index--;
                            }
                        }
                        // This setText runs the watcher again. On that pass the text is already
                        // formatted, so sb equals s and nothing more is set.
                        ediNumber.setText(sb.toString());

                        //设置新的光标所在位置
                        ediNumber.setSelection(Math.min(index, sb.length()));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
