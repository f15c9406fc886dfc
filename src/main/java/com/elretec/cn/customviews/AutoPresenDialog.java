/*
 * Withdrawal confirmation dialog built from dialog_auto_presen with the dialog style. Views are
 * looked up in onCreate, so setContent works only after show() has created the dialog. Both
 * buttons route to one listener, which decides what to do by view id.
 */
package com.elretec.cn.customviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elretec.cn.R;

/**
 * 提现确认对话框：显示支付宝账号、姓名和提现金额，取消或确认交给监听
 */
public class AutoPresenDialog extends Dialog implements View.OnClickListener {
    private TextView tvAccount;
    private TextView tvName;
    private TextView tvMoney;
    private OnItemClickListener mListener;

    public AutoPresenDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auto_presen);
        tvAccount = (TextView) findViewById(R.id.tv_presen_account);
        tvName = (TextView) findViewById(R.id.tv_presen_name);
        tvMoney = (TextView) findViewById(R.id.tv_presen_money);
        findViewById(R.id.tv_cencel_btn).setOnClickListener(this);
        findViewById(R.id.tv_yes_btn).setOnClickListener(this);
        // Outside taps do not dismiss it, so the user must pick a button.
        setCanceledOnTouchOutside(false);
    }

    /**
     * show() 之后调用
     */
    public void setContent(String account, String name, String money) {
        tvAccount.setText("支付宝账号：" + account);
        tvName.setText("姓名：" + name);
        tvMoney.setText("提现金额：¥" + money);
    }

    @Override
    public void onClick(View v) {
        // Neither button dismisses here; the listener must call dismiss itself, and with no
        // listener clicks do nothing.
        if (mListener != null) {
            mListener.setOnItemClick(v);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void setOnItemClick(View v);
    }
}
