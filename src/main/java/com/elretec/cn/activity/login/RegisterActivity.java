/*
 * The first step of registration collects a phone number, an SMS code and a third field whose text
 * is sent on as the invitation code. Text watchers format the number as "xxx xxxx xxxx" and enable
 * the send-code button once it is complete. While the code flag is true, another watcher enables
 * the register button once the code has four or more characters. Sending a code posts to the SMS
 * endpoint and, on success, starts a 60-second Rx countdown that locks the number field.
 * Registering posts the number to a check endpoint; if the number is not yet registered,
 * RegisterPsdActivity is opened, and its 222 result is passed back up as 22.
 */
package com.elretec.cn.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.other.WebViewActivity;
import com.elretec.cn.contacts.Contacts;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.ThirdPartyUtil;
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

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    private TextView titleName,registerBtn,sendCodeBtn,lmzXy,ysXy;
    private EditText ediNumber,ediCode,ediPsd;
    private LinearLayout back;
    // sendCodeBtn的状态
    private boolean numflg=true;
    /**
     * True while the number field holds 13 or more characters. Only then does the code watcher
     * change the register button's state.
     */
    private boolean code=false;

    /**
     * Shown at the start of every request and dismissed in each validation failure and network
     * callback.
     */
    private DialogUtils dialogUtils;
    private String op;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        // The launching Intent must carry extras, because getExtras() is dereferenced without a
        // check.
        op=getIntent().getExtras().getString("login_op");

        dialogUtils=new DialogUtils();

        titleName=(TextView)findViewById(R.id.title_name);
        titleName.setText(getResources().getText(R.string.register));
        ediNumber=(EditText)findViewById(R.id.register_number);
        ediCode=(EditText)findViewById(R.id.register_code);
        ediPsd=(EditText)findViewById(R.id.register_psd);

        registerBtn=(TextView)findViewById(R.id.register_btn);
        registerBtn.setOnClickListener(this);

        sendCodeBtn=(TextView)findViewById(R.id.register_sendCode);
        sendCodeBtn.setOnClickListener(this);

        lmzXy=(TextView)findViewById(R.id.register_lmzXy);
        lmzXy.setOnClickListener(this);

        ysXy=(TextView)findViewById(R.id.register_lmzYsXy);
        ysXy.setOnClickListener(this);

        back=(LinearLayout)findViewById(R.id.title_back_btn);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both buttons start disabled; only the text watchers set up in initListener enable them.
        registerBtn.setEnabled(false);
        sendCodeBtn.setEnabled(false);
        registerBtn.setBackgroundResource(R.drawable.acc_login_lll);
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
            case R.id.register_btn:  //注册
                register();
                break;
            case R.id.register_lmzXy:  //用户协议
                toWebView("http://www.shop.example/mobile/index.php?app=default&act=Agt&app_type=android");
                break;
            case R.id.register_lmzYsXy: //隐私协议
                toWebView("http://mall.shop.example/mobile/index.php?app=article&act=view&article_id=23");
                break;
            case R.id.register_sendCode: //请求发送验证码
                sendCode();
                break;
            case R.id.title_back_btn:  //返回
                // The keyboard is hidden before finishing, using the back view's window token.
                closeKeyboard();
                finish();
                break;
        }
    }

    //注册
    private void register(){

        // The dialog is shown before validation, so each failing branch below has to dismiss it
        // itself.
        dialogUtils.showDialog(this);

        // The spaces added by the number formatter are stripped, so "123 4567 8901" becomes
        // "12345678901" before validation and posting.
        final String number=ediNumber.getText().toString().trim().replaceAll(" ","");
        final String code=ediCode.getText().toString().trim();
        // The trimmed text of ediPsd is forwarded to the next screen as "invitation_code".
        final String psd=ediPsd.getText().toString().trim();

        if(TextUtils.isEmpty(number)){
            CustomToast.makeText(this,getResources().getText(R.string.number_not_null),Toast.LENGTH_SHORT).show();
            dialogUtils.dismissDialog();
        }else if(TextUtils.isEmpty(code)){
            CustomToast.makeText(this,getResources().getText(R.string.code_not_null),Toast.LENGTH_SHORT).show();
            dialogUtils.dismissDialog();
        }else if(!Contacts.isMobileNO(number)){
            CustomToast.makeText(this,getResources().getText(R.string.error40001),Toast.LENGTH_SHORT).show();
            dialogUtils.dismissDialog();
        }else{
            // The analytics event is recorded only after local validation passes.
            TCAgent.onEvent(this,"注册页面 注册");

            Map<String,String> params=new HashMap<>();
            params.put("mobile",number);

            //请求是否注册过
            OkHttpUtils.getInstance(RegisterActivity.this)
                    .post("https://api.shop.example//app/auth/check", params, new MyNetWorkCallback() {
                        // The dialog is dismissed first, so it closes for any reply. Both code 0
                        // and status_code 200 are needed to treat the number as unregistered; any
                        // other reply shows the server's "message". A body that is not valid JSON
                        // only prints a stack trace.
                        @Override
                        public void onSuccess(String response) {
                            dialogUtils.dismissDialog();
                            try {
                                JSONObject json=new JSONObject(response);
                                int responseCode=json.getInt("code");
                                int status_code=json.getInt("status_code");
                                if(responseCode==0&&status_code==200){
                                    //未注册跳设置密码界面

                                    Intent intent=new Intent(RegisterActivity.this,RegisterPsdActivity.class);
                                    intent.putExtra("number",number);
                                    intent.putExtra("code",code);
                                    intent.putExtra("invitation_code",psd);
                                    // Request code 111 is the value onActivityResult matches to
                                    // detect the result of the password step.
                                    startActivityForResult(intent,111);
                                }else{
                                    CustomToast.makeText(RegisterActivity.this,json.getString("message"),Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            dialogUtils.dismissDialog();
                            Log.e("TAG","错误码："+errorCode+"错误原因："+errorMsg);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 222 result from request 111 is passed on, as result 22, and closes this screen.
        // Any other result leaves the user here.
        if(requestCode==111&&resultCode==222){
            setResult(22);
            finish();
        }
    }

    //获取验证码发送状态(发送短信)
    private void sendCode(){

        // This event is recorded before validation, so taps with an invalid number are counted
        // too.
        TCAgent.onEvent(this,"注册页面 发送验证码");

        dialogUtils.showDialog(this);

        final String number=ediNumber.getText().toString().trim().replaceAll(" ","");

        // The same stripped-number check as register, with no separate empty check; an empty
        // string is left to Contacts.isMobileNO.
        if(!Contacts.isMobileNO(number)){
            CustomToast.makeText(this,getResources().getText(R.string.error40001),Toast.LENGTH_SHORT).show();
            dialogUtils.dismissDialog();
        }else{
            Map<String,String> params=new HashMap<>();
            params.put("mobile",number);

            OkHttpUtils.getInstance(this).post("https://api.shop.example//app/sms/code", params, new MyNetWorkCallback() {
                @Override
                public void onSuccess(String response) {
                    dialogUtils.dismissDialog();
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        int status_code=jsonObject.getInt("status_code");
                        int code=jsonObject.getInt("code");

                        // The SMS counts as sent only when status_code is 200 and code is 0.
                        if(status_code==200&&code==0){
                            //status_code=200则短信发送成功
                            CustomToast.makeText(RegisterActivity.this,
                                    getResources().getText(R.string.send_sms_code_success),
                                    Toast.LENGTH_SHORT).show();
                            // The countdown starts only after the server confirms the send, so a
                            // failed send leaves the button usable.
                            timer();//发送验证码成功便启用倒计时
                            Log.e("TAG","网络请求成功");
                        }else{
                            //短信发送失败使用接口返回的message
                            CustomToast.makeText(RegisterActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    dialogUtils.dismissDialog();
                    // Any transport error shows the same fixed count_is_d resource text, whatever
                    // the error code.
                    CustomToast.makeText(RegisterActivity.this,getResources().getText(R.string.count_is_d),Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //计时用的定时器
    private void timer(){
        // interval emits 0, 1, 2 and so on, one per second, starting immediately, and take(60)
        // stops after 60 items. The map turns these into 60, 59 and so on down to 1. onCompleted
        // follows the 60th item directly, so the "1s" label is replaced at once by the send-code
        // text.
        long count=60L;

        Observable.interval(0,1, TimeUnit.SECONDS)
                .take((int) count)
                .map(new Func1<Long, Long>() {  //将输入的参数重新编写，我们希望实现的是倒数功能，所以编写为时间差。
                    @Override
                    public Long call(Long aLong) {
                        return count - aLong;
                    }
                })
                .doOnSubscribe(new Action0() {  //当订阅的时候，使其他控件不可点击。
                    @Override
                    public void call() {
                        sendCodeBtn.setEnabled(false);
                        numflg=false;
                        sendCodeBtn.setBackgroundResource(R.drawable.address_edit_btn_bg);
                        sendCodeBtn.setTextColor(Color.parseColor("#333333"));
                        ediNumber.setFocusable(false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                //回调到主线程处理UI。
                .subscribe(new Observer<Long>() {
                    // Background and text colour are not reset here; the number watcher sets them
                    // again on the next edit of the number.
                    @Override
                    public void onCompleted() {
                        //发射完成，并且恢复所有控件可点击的状态。
                        sendCodeBtn.setText(getResources().getText(R.string.send_code));
                        sendCodeBtn.setEnabled(true);
                        numflg=true;
                        ediNumber.setFocusable(true);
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
     * The privacy URL gets the privacy-agreement title, and every other URL gets the
     * service-agreement title.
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

    @Override
    protected void onStop() {
        super.onStop();
        // Any dialog held by ThirdPartyUtil is dismissed whenever this screen stops.
        ThirdPartyUtil.dismissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void closeKeyboard() {
        InputMethodManager localInputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        localInputMethodManager.hideSoftInputFromWindow(back.getWindowToken(), 0);
    }

    private void setEditextType(){
        ediPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //获取邀请码隐藏空格
                if(s.toString().contains(" ")){
                    String[] str=s.toString().split(" ");
                    String str1="";
                    for(int i=0;i<str.length;i++){
                        str1+=str[i];
                    }
                    ediPsd.setText(str1);
                    ediPsd.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ediCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A length of zero is already covered by "< 4", so the rule is simply under 4
                // characters disabled and 4 or more enabled. Nothing changes while the number is
                // incomplete.
                if (code){
                    if(s.length()==0||s.length()<4){
                        //若验证码位数小于4位
                        registerBtn.setEnabled(false);
                        registerBtn.setBackgroundResource(R.drawable.acc_login_lll);
                    }else{
                        if(s.length()>=4){
                            //若验证码长度为4位
                            registerBtn.setEnabled(true);
                            registerBtn.setBackgroundResource(R.drawable.acc_login_btn);
                        }
                    }
                }

            }
        });

        ediNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The number is rebuilt so that a space sits only at indices 3 and 8, and other
                // spaces are dropped. Typing "1234" appends 1, 2, 3 and 4; at length 4 the last
                // character is not a space, so a space is inserted before it, giving "123 4". A
                // full number becomes "123 4567 8901", which is 13 characters.
                if(s!=null&&s.length()!=0){

                    StringBuilder sb=new StringBuilder();
                    for(int i=0;i<s.length();i++){
                        if(i==3||i==8||s.charAt(i)!=' '){
                            sb.append(s.charAt(i));
                            if((sb.length()==4||sb.length()==9)&&sb.charAt(sb.length()-1)!=' '){
                                sb.insert(sb.length()-1,' ');
                            }
                        }
                    }

                    // The text is rewritten only when the rebuilt text differs, because setText
                    // fires this watcher again and an unconditional write would recurse.
                    if(!sb.toString().equals(s.toString())){
                        // The cursor normally lands after the edited character. If the rebuilt
                        // text has a space at start, the cursor skips forward past it on an insert
                        // (before == 0) or back on a delete. For example, typing "4" after "123"
                        // (start 3, before 0) gives "123 4" with the cursor at 5. A plain
                        // one-character delete moves the cursor back one.
                        int index=start+1;
                        if(start<sb.length()&&sb.charAt(start)==' '){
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
                        // The index is clamped because the rebuilt text can be shorter than the
                        // cursor position worked out above.
                        ediNumber.setSelection(Math.min(index,sb.length()));
                    }
                }
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void afterTextChanged(Editable s) {
                // numflg is false during the countdown, so edits then cannot re-enable the button.
                // A length of 13 means 11 digits plus the two inserted spaces, and it also sets
                // the code flag that lets the code watcher enable registering.
                if (numflg){
                    if(s.length()==0||s.length()<13){
                        //若手机号小于13位
                        sendCodeBtn.setEnabled(false);
                        sendCodeBtn.setBackgroundResource(R.drawable.address_edit_btn_bg);
                        sendCodeBtn.setTextColor(Color.parseColor("#333333"));
                        code=false;
                    }else{
                        //若手机号大于或等于13位
                        if(s.length()>=13){
                            //修改信息，获取验证码可点击
                            sendCodeBtn.setEnabled(true);
                            sendCodeBtn.setBackgroundResource(R.drawable.address_edit_btn_bg_red);
                            sendCodeBtn.setTextColor(Color.parseColor("#FFB4282D"));
                            code=true;
                        }
                    }
                }
            }
        });

    }

}
