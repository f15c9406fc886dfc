/*
 * Alert dialog with a phone-number field that shows itself from its constructor, so creating one
 * displays it. Cancel dismisses directly. Confirm goes to the listener, which reads getCode and
 * must dismiss on its own.
 */
package com.elretec.cn.customviews;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.elretec.cn.R;

/**
 * 赠送优惠券：输入对方手机号，创建即显示；确认交给监听，取消关闭
 */
public class CodeAlertDialog extends AlertDialog implements View.OnClickListener {
    private EditText ediCode;
    private OnAlertClickListener mListener;

    public CodeAlertDialog(Context context) {
        super(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_code_alert, null);
        ediCode = (EditText) rootView.findViewById(R.id.edi_code);
        rootView.findViewById(R.id.dis_yes_btn).setOnClickListener(this);
        rootView.findViewById(R.id.dis_no_btn).setOnClickListener(this);
        setView(rootView);
        setCanceledOnTouchOutside(false);
        // The listener can still be set after this, since clicks only arrive once the user acts.
        show();
    }

    public String getCode() {
        // Trims surrounding whitespace, so blank input yields an empty string.
        return ediCode.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dis_no_btn) {
            dismiss();
        } else if (mListener != null) {
            mListener.setOnItemClick(v);
        }
    }

    public void setOnAlertClickListener(OnAlertClickListener listener) {
        this.mListener = listener;
    }

    public interface OnAlertClickListener {
        void setOnItemClick(View v);
    }
}
