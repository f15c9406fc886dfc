/*
 * Shows the login choices over a background image that changes every three seconds. A
 * java.util.Timer posts a message every 3000 ms to PlayerImageHandler, which moves to the next
 * image and loads it with Glide; onDestroy cancels the timer. The phone-login button opens
 * PhoneNumberLoginActivity for a result, and result code 300 returns 200 to this screen's caller
 * and finishes. The "login_op" extra chosen at launch decides where a back press goes when the
 * user is still not logged in.
 */
package com.elretec.cn.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.home.HomeActivity;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.UserInfoUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private View wxLoginBtn;
    private View backBtn;
    private ImageView icon;
    /**
     * Created with the activity on the main thread, so its handleMessage runs there and may touch
     * views.
     */
    private LoginHandler loginHandler=new LoginHandler();
    private String op;
    /**
     * Receives the timer ticks; the Timer thread only posts messages, and all view work happens in
     * this handler.
     */
    private PlayerImageHandler playerImageHandler=new PlayerImageHandler();
    /**
     * Index into images of the picture on screen; only PlayerImageHandler moves it.
     */
    private int plyerIndex=0;
    private View phoneNmberLoginBtn;

    private Integer[] images=new Integer[]{R.mipmap.login_page_image_b,R.mipmap.login_page_image_c,R.mipmap.login_page_image_a};


    @Override
    protected int getLayoutId() {

        return R.layout.activity_login;
    }

    /**
     * Set by startCountDown and cancelled by stopTimer; without the cancel, ticks would keep
     * arriving after the activity is gone.
     */
    private Timer timer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    /**
     * 开启计时器，启动定时切换器图片
     */
    private void startCountDown(){

        timer = new Timer();
        TimerTask task = new TimerTask(){
            public void run() {
                Message message = playerImageHandler.obtainMessage();
                message.what = 1;
                playerImageHandler.sendMessage(message);
            }
        };
        // The first tick comes after 100 ms and the rest every 3000 ms, on the Timer's own thread.
        timer.schedule(task, 100, 3000);

    }

    private void stopTimer(){
        if(timer!=null){
            timer.cancel();
        }

    }

    @Override
    protected void initView() {
        // getExtras() is used directly, so the launching intent must carry extras; a missing
        // "login_op" key only leaves op null.
        op=getIntent().getExtras().getString("login_op");
        startCountDown();
        icon= (ImageView) findViewById(R.id.login_activity_icon);
        wxLoginBtn=findViewById(R.id.login_wx_login_btn);
        backBtn=findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        wxLoginBtn.setOnClickListener(this);
        phoneNmberLoginBtn=findViewById(R.id.login_phone_login_btn);
        phoneNmberLoginBtn.setOnClickListener(this);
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
        if(v.getId()==R.id.back_btn){
             finish();
        }else if(v.getId()==R.id.login_wx_login_btn){
            wxLogin();
        }else if(v.getId()==R.id.login_phone_login_btn){
            toPhoneNumberLogin();
        }
    }

    /**
     * 手机号登陆
     */
    private void toPhoneNumberLogin(){
        Intent intent=new Intent(this, PhoneNumberLoginActivity.class);
        // onActivityResult checks only resultCode, so request code 1 is never compared.
        startActivityForResult(intent,1);
    }

    /**
     * 执行微信登陆
     */

    private void wxLogin(){


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, including a back press in the phone screen, leaves this screen
        // open.
        if(resultCode==300){
            loginSuccess();
        }
    }

    /**
     * 登陆成功
     */
    private void loginSuccess(){
        // Code 200 tells this activity's caller that login succeeded.
        setResult(200);
        finish();
    }

    /**
     * 处理登陆结果消息
     */
    private class LoginHandler extends Handler{

        @Override
        public String getMessageName(Message message) {
            return super.getMessageName(message);
        }

        @Override
        public void handleMessage(Message msg) {
            // Expects "status" and, when it is "SUCCESS", an "op" string; only op "getUserToken"
            // ends the login.
            Bundle bundle=msg.getData();

            if(bundle.getString("status").equals("SUCCESS")){
                 String op=bundle.getString("op");
                 Log.e("op",op);
                 if(op.equals("getUserToken")){
                     loginSuccess();
                 }
            }else{
                CustomToast.makeText(LoginActivity.this,
                        LoginActivity.this.getResources().getString(R.string.app_error),
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
    }
    private class PlayerImageHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            // Moves the index one step forward and wraps at the end: with three images, 0 becomes
            // 1, 1 becomes 2, and 2 becomes 0. The first tick therefore shows images[1].
            for(int i=0;i<images.length;i++){
                if(plyerIndex==images.length-1){
                    plyerIndex=0;
                    break;
                }
                if(i==plyerIndex){
                    plyerIndex++;
                    break;
                }
            }
            // Once the activity is finishing, no Glide load is started.
            if(!LoginActivity.this.isFinishing()){
                Glide.with(LoginActivity.this).load(images[plyerIndex]).into(icon);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, only when no user is logged in: op "home_login" opens
        // HomeActivity at page index "0", and a null, empty or other op finishes.
        if(!UserInfoUtils.getUserInfoUtils(this).isLogin()){
            if(op==null||op.equals("")){
                finish();
            }else if(op.equals("home_login")){
                Intent intent=new Intent(this,HomeActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("toPgeIndex","0");
                intent.putExtras(bundle);
                startActivity(intent);
            }else{
                finish();
            }
        }
     }
}
