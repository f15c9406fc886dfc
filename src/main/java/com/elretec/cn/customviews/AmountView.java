/*
 * Compound stepper inflated from view_amount: a decrease button, an amount text and an increase
 * button. It keeps no count of its own. The caller shows the value with setAmount and enables or
 * disables each button. One listener receives both buttons' clicks and tells them apart by
 * comparing view ids.
 */
package com.elretec.cn.customviews;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.cn.R;

/**
 * 数量加减控件：减号、数量、加号。点击事件交给 setOnClickListener 的监听，
 * 监听用 getDecreaseBtnViewID / getIncreaseBtnViewID 区分按钮
 */
public class AmountView extends LinearLayout {
    private Button btnDecrease;
    private Button btnIncrease;
    private TextView tvAmount;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this layout itself, so the three lookups below must come after it.
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        btnDecrease = (Button) findViewById(R.id.amount_dec_btn);
        btnIncrease = (Button) findViewById(R.id.amount_inc_btn);
        tvAmount = (TextView) findViewById(R.id.amount_tv);
    }

    /**
     * 加减按钮的点击监听
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Super is not called, so the container itself gets no click listener; only the two
        // buttons share l.
        btnDecrease.setOnClickListener(l);
        btnIncrease.setOnClickListener(l);
    }

    public void setAmount(String amount) {
        tvAmount.setText(amount);
    }

    /**
     * 数量文字颜色（颜色资源）
     */
    public void setTextColor(int colorRes) {
        tvAmount.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * 减号是否可点，数量为 1 时不可点
     */
    public void setDecNotClickable(boolean clickable) {
        // Passing true enables the decrease button and false disables it.
        btnDecrease.setEnabled(clickable);
    }

    /**
     * 加号是否可点
     */
    public void setMaxClickable(boolean clickable) {
        btnIncrease.setEnabled(clickable);
    }

    public int getDecreaseBtnViewID() {
        return btnDecrease.getId();
    }

    public int getIncreaseBtnViewID() {
        return btnIncrease.getId();
    }
}
