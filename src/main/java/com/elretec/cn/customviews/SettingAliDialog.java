/*
 * Shows a prompt dialog with two buttons, styled by R.style.dialog. The cancel button closes the
 * dialog itself. Every other click goes to the listener set through setOnAliOnClick, and the
 * dialog stays open, so that listener decides whether to dismiss it.
 */
package com.elretec.cn.customviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.elretec.cn.R;

/**
 * 未绑定支付宝时的提示：去设置交给监听，取消关闭
 */
public class SettingAliDialog extends Dialog implements View.OnClickListener {
    /**
     * Optional; while it is null, clicks on the setting button do nothing.
     */
    private OnAliOnClick onAliOnClick;

    public SettingAliDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting_ali);
        findViewById(R.id.tv_ali_cancel_btn).setOnClickListener(this);
        findViewById(R.id.tv_ali_setting_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ali_cancel_btn) {
            dismiss();
        } else if (onAliOnClick != null) {
            onAliOnClick.setOnAliClick(v);
        }
    }

    public void setOnAliOnClick(OnAliOnClick onAliOnClick) {
        this.onAliOnClick = onAliOnClick;
    }

    public interface OnAliOnClick {
        void setOnAliClick(View v);
    }
}
