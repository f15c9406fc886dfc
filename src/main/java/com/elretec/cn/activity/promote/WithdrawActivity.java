/*
 * Withdrawal form: the intent extras "lakeid" and "conbemoney" give the account id and the
 * available amount, which is displayed. Text watchers clear the name field whenever it holds
 * anything other than letters, CJK ideographs and spaces, and keep the amount field to a
 * well-formed number with at most two decimals. Pressing submit runs withDraw, which truncates the
 * amount through savedot, validates the fields in a fixed order and posts the form. On a "success"
 * status it disables the button, shows a dialog whose button finishes the activity, posts a
 * MessageEvent of type 999 on EventBus and records an analytics event. onDestroy hides the
 * keyboard and dismisses that dialog if it exists.
 */
package com.elretec.cn.activity.promote;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.bean.Withdraw;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.MessageEvent;
import com.tendcloud.tenddata.TCAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private EditText zfbUserName;
    private EditText withdrawMoney;
    private EditText ediPersonName;
    private TextView titleName;
    private AlertDialog codeDialog;
    private TextView yesBtn;
    private DialogUtils dialogUtils;
    private TextView withdraw_commit, withdew_count;
    /**
     * Raw parsed amount before truncation; only savedot uses it.
     */
    private double lastmoney;
    private TextView getWithdraw_commit;
    /**
     * Amount truncated to two decimals by savedot; if parsing fails it keeps its previous value,
     * which starts at 0.
     */
    private double formattedMoney;

    private TextView userName;
    private String cumMoney;
    private String str;
    /**
     * Account id from the intent, sent as the lakeId form field.
     */
    private String lakeId;
    /**
     * Available amount text; shown in withdew_count and appended to the over-limit message.
     */
    private String conbemoney;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initView() {
        withdew_count = (TextView) findViewById(R.id.withdeow_count);
        withdraw_commit = (TextView) findViewById(R.id.withdraw_commit);
        withdraw_commit.setOnClickListener(this);
        titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText(getResources().getText(R.string.cum_type));
        // userName and ediPersonName both bind person_centerName, so they refer to the same view.
        userName = (TextView) findViewById(R.id.person_centerName);
        back = (LinearLayout) findViewById(R.id.title_back_btn);
        back.setOnClickListener(this);
        zfbUserName = (EditText) findViewById(R.id.zfb_username);
        withdrawMoney = (EditText) findViewById(R.id.cun_money);
        ediPersonName = (EditText) findViewById(R.id.person_centerName);

        // The intent must carry extras with "lakeid", or getExtras() returns null and this line
        // throws.
        lakeId = getIntent().getExtras().getString("lakeid");
        Log.e("la", lakeId);
        conbemoney = getIntent().getExtras().getString("conbemoney");
        withdew_count.setText(conbemoney);
    }

    @Override
    protected void initData() {
        dialogUtils = new DialogUtils();


    }

    @Override
    protected void initListener() {

        // Validates the whole text after every change: one disallowed character clears the field
        // entirely rather than removing only that character.
        ediPersonName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strs = ediPersonName.getText().toString();
                str = stringFilter(strs.toString());
                // Text is rewritten only when filtering changed it; setText re-fires this
                // listener, and the re-entrant call sees "" filtered to "" and stops. Example:
                // "Ann1" becomes "", then the second pass leaves it alone.
                if (!(strs.equals(str))) {
                    ediPersonName.setText(str);
                    ediPersonName.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        withdrawMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {  //判断小数点后只能输入两位
                if (s.toString().contains(".")) {
                    // Counts digits after the dot: "3.456" has length 5 and the dot at index 1, so
                    // 5-1-1 = 3 > 2 and the text is cut to index 1+3, giving "3.45".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        withdrawMoney.setText(s);
                        withdrawMoney.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text, so this fires only when the text is
                // exactly ".", turning it into "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) { //判断第一个数字不能为小数点
                    s = "0" + s;
                    withdrawMoney.setText(s);
                    withdrawMoney.setSelection(2);
                }

                // Sees s as rewritten by the steps above. "05" fails the check because its second
                // character is not a dot and is reset to "0"; "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) { //第一个数字为0时第二位只能是小数点
                    if (!s.toString().substring(1, 2).equals(".")) {
                        withdrawMoney.setText(s.subSequence(0, 1));
                        withdrawMoney.setSelection(1);

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void loadData() {

    }


    @Override
    public void onClick(View v) {
        // No default case; clicks from other views do nothing.
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.withdraw_commit:
                withDraw();
                break;
        }
    }

    /**
     * Incremented on each successful submission and only written to the log.
     */
    int count = 0;

    private void withDraw() {
        // Available amount as displayed; it must be numeric text, because it is parsed with
        // Double.parseDouble in the upper-limit check.
        String s = withdew_count.getText().toString();
        String zfbUn = zfbUserName.getText().toString().trim();
        cumMoney = withdrawMoney.getText().toString().trim();
        String personName = ediPersonName.getText().toString().trim();
        // Must follow the read of cumMoney above, because the checks below compare formattedMoney
        // instead of the raw text.
        savedot();
        // Checks run in order: name, account, amount empty, account length 2 to 50, amount
        // starting or ending with a dot, minimum 10, maximum available. The first failure shows a
        // toast and nothing is sent.
        if (TextUtils.isEmpty(personName)) {
            CustomToast.makeText(this, getResources().getText(R.string.personName_not_null), Toast.LENGTH_SHORT).show();//值不能为空
        } else if (TextUtils.isEmpty(zfbUn)) {
            CustomToast.makeText(this, getResources().getText(R.string.zfb_not_null), Toast.LENGTH_SHORT).show();//值不能为空
        } else if (TextUtils.isEmpty(cumMoney)) {
            CustomToast.makeText(this, getResources().getText(R.string.drawmoney_not_null), Toast.LENGTH_SHORT).show();//值不能为空
        } else if (zfbUn.length() > 50 || zfbUn.length() < 2) {
            CustomToast.makeText(this, getResources().getText(R.string.zfb_2_50), Toast.LENGTH_SHORT).show();

        } else if (cumMoney.startsWith(".")||cumMoney.endsWith(".")) {
            CustomToast.makeText(this, getResources().getText(R.string.money_tishi), Toast.LENGTH_SHORT).show();
            
        } else if (formattedMoney < 10) {
            CustomToast.makeText(this, getResources().getText(R.string.money_count), Toast.LENGTH_SHORT).show();
        }
        
         else if (formattedMoney > Double.parseDouble(s)) {
            CustomToast.makeText(this, getResources().getText(R.string.money_max) + conbemoney+"元", Toast.LENGTH_SHORT).show();
        } else {
            dialogUtils.showDialog(this);
            CustomToast.makeText(this, "提现金额是"+formattedMoney, Toast.LENGTH_SHORT).show();

            Map<String, String> params = new HashMap<>();
            params.put("lakeId", lakeId);
            params.put("drawName", personName);
            // Sends the trimmed text as typed; the amount watcher already limits it to two
            // decimals.
            params.put("drawFee", cumMoney);
            params.put("drawCard", zfbUn);
            // The withdrawal type is fixed at "0" for this form.
            params.put("drawType", "0");


            OkHttpUtils.getInstance(this).post("http://203.0.113.10/lake/withdraw/withdrawDeposit", params, new MyNetWorkCallback() {

                @Override
                public void onSuccess(String json) {
                    dialogUtils.dismissDialog();
                    Log.e("mt", json);
                    Gson gson = new Gson();
                    Withdraw withdraw = gson.fromJson(json, Withdraw.class);
                    // Any status other than "success" shows the server's msg and leaves the button
                    // enabled for another attempt.
                    if (withdraw.getStatus().equals("success")) {
                        count++;
                        Log.e("aa", count + "++++++++++++++++++++");
                        // Disabled so the same withdrawal cannot be submitted again while the
                        // success dialog is up.
                        withdraw_commit.setEnabled(false);
                            Log.e("withdraw", withdraw.getStatus()+"**********");
                        drawSucssess();
//提现成功
                        MessageEvent messageEvent = new MessageEvent();
                        // Subscribers to MessageEvent on the default EventBus can react to type
                        // 999 after a successful withdrawal.
                        messageEvent.setType(999);
                        EventBus.getDefault().post(messageEvent);
                        // Records the withdraw-button event through the TCAgent analytics SDK.
                        TCAgent.onEvent(WithdrawActivity.this,"辣客中心-提现页-提现按钮");

                    } else {
                        CustomToast.makeText(WithdrawActivity.this, "提现失败"+withdraw.getMsg(), Toast.LENGTH_SHORT).show();



                    }

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    dialogUtils.dismissDialog();
                    // Network failure re-enables the button so the user can retry.
                    withdraw_commit.setEnabled(true);
                    Log.e("TAG", "提现失败："+ errorMsg);
                }
            });
        }
    }

    /**
     * 保留两位小数
     */
    private void savedot() {

        try {
            // Throws NumberFormatException for empty or non-numeric text; the catch leaves
            // formattedMoney unchanged.
            lastmoney = Double.parseDouble(cumMoney);
            BigDecimal bigDecimal = new BigDecimal(lastmoney);
            // ROUND_DOWN truncates toward zero instead of rounding: 12.349 becomes 12.34, not
            // 12.35.
            formattedMoney = (bigDecimal.setScale(2, BigDecimal.ROUND_DOWN).doubleValue());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提现成功
     */
    private void drawSucssess() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.custom_sucssess, null);
        yesBtn = (TextView) view.findViewById(R.id.dis_yes_btn);
        alertDialog.setView(view);
        // Kept in a field so the yes button and onDestroy can dismiss it.
        codeDialog = alertDialog.show();
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog also finishes the activity, returning the user to the
                // previous screen after a successful withdrawal.
                codeDialog.dismiss();
                finish();
            }
        });
        codeDialog.show();
    }


    /**
     * 正则表达式输入框
     *
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        // A null input returns "", the same as a rejected one.
        if (str != null) {
            String regEx = "[a-zA-Z\\u4E00-\\u9FA5 ]+";//只允许字母、汉字和空格

            Pattern pattern = null;
            pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(str);

            // matches() must cover the whole string, so a single disallowed character rejects
            // everything, and "" is also rejected because the pattern needs at least one
            // character.
            if (matcher.matches()) {
                return str;
            } else {
                return "";
            }
        } else {
            return "";
        }

    }

    /**
     * 获取时间戳
     *
     * @return
     */
    public String getTime() {
        // Seconds since the Unix epoch, written as a decimal string.
        long ts = System.currentTimeMillis() / 1000;
        String res = String.valueOf(ts);
        return res;
    }

    /**
     * 隐藏键盘
     *
     * @param v 目标view
     */
    private void hideInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the soft keyboard using the window token of the given view.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Uses the name field's window token to hide the keyboard as the activity closes.
        hideInput(ediPersonName);
        // codeDialog is null unless the success dialog was shown; dismissing it here keeps the
        // window from outliving the activity.
        if (codeDialog != null) {
            codeDialog.dismiss();
        }
    }
}
