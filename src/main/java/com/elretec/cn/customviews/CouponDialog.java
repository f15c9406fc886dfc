/*
 * Notice dialog using the dialog style and the dialog_coupon layout; its one button only dismisses
 * it and reports nothing back.
 */
package com.elretec.cn.customviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.elretec.cn.R;

/**
 * 优惠券兑换成功提示
 */
public class CouponDialog extends Dialog {

    public CouponDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coupon);
        // Wired in onCreate, so the button responds only once the dialog has been shown.
        findViewById(R.id.tv_coupon_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
