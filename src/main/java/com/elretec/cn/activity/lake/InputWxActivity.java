/*
 * Collects one account ID, checks that it is 6 to 20 characters long after trimming, and posts it
 * with lakeId as wechatAccount to the profile update endpoint. A response with rtnCode "0" sets
 * result code 600 and finishes, and any other code shows rtnTip. The back button finishes with
 * result code 121.
 */
package com.elretec.cn.activity.lake;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

public class InputWxActivity extends BaseActivity implements View.OnClickListener {


    private TextView submitBtn;
    private LinearLayout back;
    private EditText ediWx;
    /**
     * Progress dialog helper created in initData. It must exist before submit runs.
     */
    private DialogUtils dialoig;
    private String lakeId;
    private String userId;
    private TextView titleName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_wx;
    }

    @Override
    protected void initView() {
        titleName = findViewById(R.id.title_name);
        titleName.setText("微信账号");
        submitBtn = findViewById(R.id.tv_wx_submit_btn);
        submitBtn.setOnClickListener(this);
        back = (LinearLayout) findViewById(R.id.title_back_btn);
        back.setOnClickListener(this);
        ediWx = findViewById(R.id.edi_input_wx);
        lakeId = getIntent().getStringExtra("lakeId");
        userId =  getIntent().getStringExtra("userId");

    }

    @Override
    protected void initData() {
        dialoig = new DialogUtils();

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
                // The result is set before finish so that the caller receives 121 when the user
                // leaves without submitting.
                setResult(121);
                hideInput(back);
                finish();
                break;
            case R.id.tv_wx_submit_btn:
                hideInput(ediWx);
                submit();
                break;

        }
    }

    private void submit() {
        // Trimmed first, so surrounding spaces count neither toward emptiness nor toward length.
        String wxNum = ediWx.getText().toString().trim();
        if(TextUtils.isEmpty(wxNum)){
            CustomToast.makeText(this,"请输入微信号",Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the length is checked here: "abc12" (5) is rejected, "abc123" (6) is accepted, and
        // 21 characters are rejected.
        if (wxNum.length() < 6 || wxNum.length() > 20) {
            CustomToast.makeText(this,"微信号长度应为6-20位的字母和数字组成",Toast.LENGTH_SHORT).show();
            return;
        }
        dialoig.showDialog(this);
        Map<String,String> param = new HashMap<>();
        param.put("lakeId", lakeId);
        param.put("wechatAccount",wxNum);
        // Sends only lakeId and wechatAccount.
        OkHttpUtils.getInstance(this).post("https://lake.shop.example/shop-lake/lake/user/updateLakeProfile", param, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                dialoig.dismissDialog();
                try {
                    JSONObject json = new JSONObject(t);
                    if ("0".equals(json.getString("rtnCode"))) {
                        setResult(600);
                        finish();
                    }else {
                        CustomToast.makeText(InputWxActivity.this, json.getString("rtnTip"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On error the dialog is dismissed and the screen stays open with the input kept.
                dialoig.dismissDialog();
            }
        });
    }

    private void hideInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏键盘
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
