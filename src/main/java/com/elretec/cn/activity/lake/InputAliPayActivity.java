/*
 * Collects an account holder name and an account number, asks for confirmation in a reusable
 * dialog, and posts both with lakeId to a profile update endpoint. A submit click hides the
 * keyboard and calls showdialog, which checks that both fields are non-empty before showing the
 * dialog. The dialog's second button calls commit, which dismisses the dialog, shows progress and
 * posts. A response with rtnCode "0" sets result code 456 and finishes. Any other code shows
 * rtnTip as a toast.
 */
package com.elretec.cn.activity.lake;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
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
 * 类描述：填写并提交支付宝账号
 */
public class InputAliPayActivity extends BaseActivity implements
        View.OnClickListener {
    public static final String TAG = InputAliPayActivity.class.getSimpleName();

    private LinearLayout back;
    private TextView commitsending;// 确认提交

    private EditText zhifubaoname;
    private EditText zhifubaonum;

    private String userId;

    private DialogUtils dialogUtils;


    private TextView titleName;


    /**
     * Read from the "lakeId" extra in initView and sent with the update to identify the record.
     */
    private String lakeId;

    /**
     * Built on the first valid submission and reused by later ones.
     */
    private NormalDialog backDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_lake_zhifubao;
    }


    @Override
    protected void initView() {
        // Reads the "userId" and "lakeId" extras.
        Intent intent = getIntent();
        back = (LinearLayout) findViewById(R.id.title_back_btn);
        back.setOnClickListener(this);
        zhifubaoname = findViewById(R.id.zhifubaoname);
        zhifubaonum = findViewById(R.id.zhifubaonum);
        titleName = findViewById(R.id.title_name);
        back = (LinearLayout) findViewById(R.id.title_back_btn);
        back.setOnClickListener(this);
        titleName.setText("支付宝账号");
        userId = intent.getStringExtra("userId");
        lakeId = intent.getStringExtra("lakeId");
        commitsending = findViewById(R.id.commit_senqing);
        commitsending.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        dialogUtils = new DialogUtils();
    }

    private void showdialog() {
        // Only empty text is rejected, and nothing is trimmed. The fields are read again when the
        // user confirms, so these locals serve only the checks.
        final String name = zhifubaoname.getText().toString();
        final String num = zhifubaonum.getText().toString();
        if (TextUtils.isEmpty(name)) {
            CustomToast.makeText(this, "姓名不能为空",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(num)) {
            CustomToast.makeText(this, "支付宝账号不能为空",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (backDialog == null) {
            backDialog = new NormalDialog(this);
            backDialog.content(this.getResources().getString(R.string.lake_vip_message));
            backDialog.isTitleShow(false);
            backDialog.cornerRadius(5);
            backDialog.contentGravity(Gravity.CENTER);
            backDialog.bgColor(this.getResources().getColor(R.color.lmz_bg));
            backDialog.dividerColor(this.getResources().getColor(R.color.line_color_2));
            backDialog.contentTextColor(this.getResources().getColor(R.color.goods_details_name_color));
            backDialog.btnTextSize(15.5f, 15.5f);
            // The first colour goes to the dismiss button and the second to the confirm button,
            // matching the order of the two listeners below.
            backDialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
            backDialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
            backDialog.widthScale(0.85f);
            backDialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            backDialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            // 对话框只创建一次，提交时读取当前输入
                            commit(zhifubaoname.getText().toString(), zhifubaonum.getText().toString());
                        }
                    });
        }
        backDialog.show();

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit_senqing:
                hideInput(commitsending);

                showdialog();
                break;
            case R.id.title_back_btn:
                hideInput(back);
                finish();
                break;
            default:
                break;

        }
    }


    /**
     * Dismisses backDialog, so this must only be reached once showdialog has created it, that is,
     * through the dialog's confirm button. name goes to alipayAccountUserName and num to
     * alipayAccount.
     */
    public void commit(String name, String num) {
        dialogUtils.showDialog(this);
        backDialog.dismiss();
        Map<String, String> params = new HashMap<>();
        params.put("lakeId", lakeId);
        params.put("alipayAccount", num);
        params.put("alipayAccountUserName", name);
        OkHttpUtils.getInstance(this).post("https://lake.shop.example/shop-lake/lake/user/updateLakeProfile", params,
                new MyNetWorkCallback() {
                    @Override
                    public void onSuccess(String t) {
                        LogManager.e(TAG, t);
                        dialogUtils.dismissDialog();
                        try {
                            JSONObject json = new JSONObject(t);
                            // rtnCode is compared as the string "0".
                            if ("0".equals(json.getString("rtnCode"))) {
                                setResult(456);
                                finish();
                            } else {
                                CustomToast.makeText(InputAliPayActivity.this, json.getString("rtnTip"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        dialogUtils.dismissDialog();
                    }
                });
    }

    private void hideInput(View v) {
        // Uses the given view's window token to close the soft keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏键盘
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
