/*
 * Runs the forgotten-password screen: the user enters a phone number, asks for an SMS code, then
 * submits that code with a new password to reset it. initView wires the click handler, which sends
 * each button to finish, register, showPsd or sendCode. setEditextType attaches watchers that keep
 * the phone field grouped as 3-4-4 digits and strip spaces from the password. Both network calls
 * post form parameters through OkHttpUtils, and their callbacks count a response as successful
 * only when it has code 0 and status_code 200. A successful code request starts a 60-second
 * countdown on the send button.
 */
package com.elretec.cn.activity.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.elretec.cn.contacts.Contacts;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DialogUtils;
import com.tendcloud.tenddata.TCAgent;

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

public class ForgetpasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleName;
    private LinearLayout back;
    private TextView sendCodeBtn;
    private TextView forget_btn;
    private EditText ediCode;
    private EditText ediNumber;
    private EditText ediPsd;
    /**
     * True while the password is shown in plain text; showPsd reads and flips it, so it must stay
     * in step with the field's transformation method.
     */
    private boolean flg=false;
    private ImageView hidePsd;
    private LinearLayout hideBtn;
    /**
     * drawable is the icon for the visible state and drawable2 for the hidden state; showPsd swaps
     * between them.
     */
    private Drawable drawable,drawable2;
    private DialogUtils dialogUtils;
    @Override
    protected int getLayoutId() {

        return R.layout.activity_forgetpassword;
    }

    @Override
    protected void initView() {
        dialogUtils = new DialogUtils();
        titleName= (TextView) findViewById(R.id.title_name);
        titleName.setText(getResources().getText(R.string.forget_titlename));
        ediNumber= (EditText) findViewById(R.id.froget_number);
        ediCode= (EditText) findViewById(R.id.forget_code);
        ediPsd= (EditText) findViewById(R.id.forget_psd);
        hidePsd= (ImageView) findViewById(R.id.forgets_psdimg);
        hideBtn= (LinearLayout) findViewById(R.id.forget_show);
        hideBtn.setOnClickListener(this);
        sendCodeBtn= (TextView) findViewById(R.id.foeget_sendCode);
        sendCodeBtn.setOnClickListener(this);
        forget_btn= (TextView) findViewById(R.id.forget_btn);
        forget_btn.setOnClickListener(this);
        back= (LinearLayout) findViewById(R.id.title_back_btn);
        back.setOnClickListener(this);
        // Masks the password at start, which matches flg starting as false.
        ediPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    protected void initData() {

        drawable = getResources().getDrawable(R.mipmap.red_see);
        drawable2 = getResources().getDrawable(R.mipmap.gray_see);
    }

    @Override
    protected void initListener() {
        setEditextType();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_btn:finish();break;
            case R.id.forget_btn:register();break;
            case R.id.forget_show:
                // Passes the current state, so showPsd switches to the opposite one.
                showPsd(flg);
                break;
            case R.id.foeget_sendCode:
                sendCode();
                break;
            default:
                break;
        }

    }

    /**
     * 显示密码flag
     */
    private void showPsd(boolean falg){
        // Visible becomes hidden (mask and gray icon), and hidden becomes visible (plain text and
        // red icon).
        if(falg){
            flg=false;
            hidePsd.setImageDrawable(drawable2);
            ediPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }else{
            flg=true;
            hidePsd.setImageDrawable(drawable);
            ediPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }

    }

    /**
     * 倒计时
     */
    private void timer(){
        // interval(0, 1s) emits 0, 1, 2, … starting at once, and take(60) stops after 60 ticks,
        // about a minute. Ticks come from a background scheduler, so observeOn moves them to the
        // main thread before any view is touched.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(60)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        // Turns the tick index into seconds left: tick 0 shows 60 and tick 59
                        // shows 1, so the label never shows 0s.
                        return 60-aLong;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Disables the button when the countdown is subscribed, which stops a
                        // second request and a second countdown while one is running.
                        sendCodeBtn.setEnabled(false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        // Restores the original label and re-enables the button once all 60 ticks
                        // are done; onError logs only, so a failed countdown leaves the button
                        // disabled.
                        sendCodeBtn.setText(getResources().getText(R.string.send_code));
                        sendCodeBtn.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        sendCodeBtn.setText(aLong+"s");
                    }
                });
    }

    /**
     * 发送验证码
     */
    private void sendCode(){
        TCAgent.onEvent(this,"忘记密码页面 发送验证码");
        // The progress dialog opens before validation, so every branch below, including the
        // invalid-number branch, has to dismiss it.
        dialogUtils.showDialog(this);
        // Removes the spaces that the phone watcher inserts, so "138 1234 5678" is checked and
        // sent as "13812345678".
        String number=ediNumber.getText().toString().trim().replaceAll(" ","");

        if(!Contacts.isMobileNO(number)){
            CustomToast.makeText(this,getResources().getText(R.string.error40001),
                    Toast.LENGTH_SHORT).show();
            dialogUtils.dismissDialog();
        }else{
            Map<String,String> params=new HashMap<>();

            params.put("mobile",number);

            OkHttpUtils.getInstance(this).post("https://api.shop.example//app/sms/code", params,
                    new MyNetWorkCallback() {
                        @Override
                        public void onSuccess(String t) {
                            // Dismisses the dialog before parsing, so a malformed body only prints
                            // a stack trace and shows no toast.
                            dialogUtils.dismissDialog();
                            try {
                                JSONObject jsonObject=new JSONObject(t);
                                int status_code = jsonObject.getInt("status_code");
                                int code = jsonObject.getInt("code");
                                // Both fields must match; a body with status_code 200 but a
                                // non-zero code shows the server's message instead.
                                if (status_code==200&&code==0){
                                    CustomToast.makeText(ForgetpasswordActivity.this,
                                            getResources().getText(R.string.send_sms_code_success),
                                            Toast.LENGTH_SHORT).show();
                                    // The countdown starts only after the server accepts the
                                    // request, so a failed send lets the user retry at once.
                                    timer();
                                    Log.e("TAG","网络请求成功");
                                }else {
                                    CustomToast.makeText(ForgetpasswordActivity.this,
                                            jsonObject.getString("message"),
                                            Toast.LENGTH_SHORT).show();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            dialogUtils.dismissDialog();
                            CustomToast.makeText(ForgetpasswordActivity.this,
                                    getResources().getText(R.string.count_is_d),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * 修改密码
     */
    private void register(){
        // Checks the fields in order (number present, number valid, code present, password
        // present, password length) and shows only the first failure, closing the dialog in each
        // branch.
        dialogUtils.showDialog(this);
        String number=ediNumber.getText().toString().trim().replaceAll(" ","");
        String code=ediCode.getText().toString().trim();
        String psd=ediPsd.getText().toString().trim();
        if (TextUtils.isEmpty(number)){
            CustomToast.makeText(this,getResources().getText(R.string.number_not_null),
                    Toast.LENGTH_SHORT).show();
            dialogUtils.dismissDialog();
        }else if(!Contacts.isMobileNO(number)){
            CustomToast.makeText(this,getResources().getText(R.string.error40001),
                    Toast.LENGTH_SHORT).show();
            dialogUtils.dismissDialog();
        }
        else if (TextUtils.isEmpty(code)){
            CustomToast.makeText(this,getResources().getText(R.string.code_not_null),
                    Toast.LENGTH_SHORT).show();
            dialogUtils.dismissDialog();
        }
        else if (TextUtils.isEmpty(psd)){
            CustomToast.makeText(this,getResources().getText(R.string.psd_not_null),
                    Toast.LENGTH_SHORT).show();
            dialogUtils.dismissDialog();
        }else if(psd.length()>20||psd.length()<6){
            CustomToast.makeText(this,getResources().getText(R.string.psd_isge),
                    Toast.LENGTH_SHORT).show();
            dialogUtils.dismissDialog();

        }else{
            Map<String,String> params=new HashMap<>();
            params.put("mobile",number);
            params.put("code",code);
            params.put("new_password",psd);
            TCAgent.onEvent(this,"忘记密码页面 修改密码");
            OkHttpUtils.getInstance(this).post("https://api.shop.example//app/auth/reset/code"
                    , params, new MyNetWorkCallback() {
                        @Override
                        public void onSuccess(String o) {
                            dialogUtils.dismissDialog();
                            try {
                                JSONObject json =new JSONObject(o);
                                int code = json.getInt("code");
                                int status_code = json.getInt("status_code");
                                // Same rule as the code request: code must be 0 and status_code
                                // 200.
                                if(code==0&&status_code==200){

                                    CustomToast.makeText(ForgetpasswordActivity.this,
                                            getResources().getText(R.string.forget_name),
                                            Toast.LENGTH_SHORT).show();
                                    // Hides the keyboard before finish so it does not stay open
                                    // over the screen that comes back.
                                    hideInput(ediPsd);
                                    finish();
                                }else{
                                    CustomToast.makeText(ForgetpasswordActivity.this,
                                            json.getString("message"),
                                            Toast.LENGTH_SHORT).show();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            dialogUtils.dismissDialog();

                            // A network failure here only logs; the dialog closes and the user
                            // sees no message.
                            Log.e("TAG","错误码："+errorCode+"错误原因："+errorMsg);
                        }
                    });
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideInput(final View input){
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    /**
     * 设置输入框类型
     */
    private void setEditextType(){
        // Removes every space the moment one is typed or pasted; split-and-join keeps the other
        // characters in order.
        ediPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().contains(" ")){
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for(int i=0;i<str.length;i++){
                        str1+=str[i];
                    }
                    // setText fires this watcher again, but the new text has no spaces, so the
                    // second pass changes nothing and the recursion stops.
                    ediPsd.setText(str1);
                    // Earlier text never contains spaces, so every removed space lay in the
                    // inserted part at or after start, and start stays within the shortened text.
                    ediPsd.setSelection(start);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Groups a phone number as 3-4-4, for example "13812345678" becomes "138 1234 5678", with
        // the separators at indexes 3 and 8.
        ediNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s==null||s.length()==0){
                    return;
                }

                StringBuilder sb=new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // 除分隔位置外跳过空格
                    if(i!=3&&i!=8&&s.charAt(i)==' '){
                        continue;
                    }
                    sb.append(s.charAt(i));

                    // A length of 4 or 9 means a character just went past a group boundary, so a
                    // space is inserted before it. Typing "1381" makes "138" and then "1381", and
                    // the space goes in to give "138 1".
                    if(sb.length()==4||sb.length()==9){
                        if (sb.charAt(sb.length()-1)!=' ')
                            sb.insert(sb.length()-1,' ');
                    }
                }
                // Writes back only when the text changed; the setText below re-enters this
                // watcher, which then sees matching text and returns.
                if(!sb.toString().equals(s.toString())){
                    // Cursor fix for "1381" typed as the fourth digit: start is 3 and before is 0,
                    // sb.charAt(3) is the new space, so index goes from 4 to 5, just after the "1"
                    // in "138 1". When a character is removed (before is 1), index is moved back
                    // by one instead.
                    int index=start+1;
                    if (start<sb.length()&&sb.charAt(start)==' '){
                        if(before==0){
                            index++;
                        }else{
                            index--;
                        }
                    }else{
                        if(before==1){
                            index--;
                        }
                    }

                    ediNumber.setText(sb.toString());
                    // Caps the cursor at the text length so setSelection never gets a position
                    // past the end.
                    ediNumber.setSelection(Math.min(index,sb.length()));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
