/*
 * Shows a fixed-content dialog with four panels, and setType chooses which panel and which button
 * are visible. onCreate inflates the layout, looks up the panels and buttons, sets the width to
 * 80% of the screen and blocks outside-touch cancelling. The dismiss button only closes the
 * dialog; the rule button closes it and then calls the optional OnClickRule callback. Views are
 * only looked up in onCreate, so setType needs the dialog to have been created first, for example
 * through show(), or the fields are still null.
 */
package com.elretec.cn.customviews;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.utils.UIUtils;

public class LakeRuleDialog extends AlertDialog implements View.OnClickListener {
    private Context context;
    private View rootView;
    private LinearLayout llSq, llRule, ll_tx_one, ll_tx_two;
    private TextView tvTitle, tvTitle2;
    private TextView tvDisBtn, tv_rule_btn;
    private TextView tvName, tvLeiji, tvYUji, tvShengji, tvZhuan;

    private int type;

    public LakeRuleDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lake_rule_dialog);
        llRule = (LinearLayout) findViewById(R.id.ll_rule);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle2 = (TextView) findViewById(R.id.tv_title_two);
        llSq = (LinearLayout) findViewById(R.id.ll_shengqian);
        ll_tx_two = (LinearLayout) findViewById(R.id.ll_tx_two);
        tvName = (TextView) findViewById(R.id.tv_hello_name);
        tvLeiji = (TextView) findViewById(R.id.tv_leiji);
        tvYUji = (TextView) findViewById(R.id.tv_yuji);
        tvShengji = (TextView) findViewById(R.id.tv_sheng_price);
        tvZhuan = (TextView) findViewById(R.id.tv_zhuan_price);
        tv_rule_btn = (TextView) findViewById(R.id.tv_rule_btn);
        tv_rule_btn.setOnClickListener(this);

        ll_tx_one = (LinearLayout) findViewById(R.id.ll_tx_one);
        tvDisBtn = (TextView) findViewById(R.id.tv_dis_btn);
        tvDisBtn.setOnClickListener(this);

        Window window = getWindow();
        // The width is derived from the screen width, e.g. a 1080 px wide screen gives (int)(1080
        // * 0.8f) = 864 px. The height is not touched here.
        if (null != window) {
            // 获取window的属性
            WindowManager.LayoutParams attributes = window.getAttributes();
            // 设置窗口宽度
            attributes.width = (int) (UIUtils.getScreenWH(context)[0] * 0.8f);
        }
        // Only outside taps are blocked; cancelable is left at its default, so the back key still
        // applies.
        setCanceledOnTouchOutside(false);

    }

    /**
     * Each case shows one panel, hides the other three and picks one of the two buttons. Types 1,
     * 2 and 4 show the dismiss button with ll_rule, ll_shengqian and ll_tx_one respectively. Type
     * 3 shows ll_tx_two with the rule button instead. Any other value is stored but leaves all
     * visibility unchanged.
     */
    public void setType(int type) {
        this.type = type;
        switch (type) {
            case 1:
                llRule.setVisibility(View.VISIBLE);
                llSq.setVisibility(View.GONE);
                ll_tx_one.setVisibility(View.GONE);
                ll_tx_two.setVisibility(View.GONE);
                tvDisBtn.setVisibility(View.VISIBLE);
                tv_rule_btn.setVisibility(View.GONE);
                break;

            case 2:
                llRule.setVisibility(View.GONE);
                ll_tx_one.setVisibility(View.GONE);
                ll_tx_two.setVisibility(View.GONE);
                llSq.setVisibility(View.VISIBLE);
                tvDisBtn.setVisibility(View.VISIBLE);
                tv_rule_btn.setVisibility(View.GONE);
                break;

            case 3:
                llRule.setVisibility(View.GONE);
                ll_tx_one.setVisibility(View.GONE);
                llSq.setVisibility(View.GONE);
                ll_tx_two.setVisibility(View.VISIBLE);
                tvDisBtn.setVisibility(View.GONE);
                tv_rule_btn.setVisibility(View.VISIBLE);
                break;
            case 4:
                llRule.setVisibility(View.GONE);
                ll_tx_one.setVisibility(View.VISIBLE);
                llSq.setVisibility(View.GONE);
                ll_tx_two.setVisibility(View.GONE);
                tvDisBtn.setVisibility(View.VISIBLE);
                tv_rule_btn.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dis_btn:
                dismiss();
                break;
            case R.id.tv_rule_btn:
                // The dialog is dismissed before the callback runs, and also when no callback is
                // set.
                dismiss();
                if (clickRule!=null){
                    clickRule.onClickRule();
                }
                break;
        }
    }

    /**
     * Optional; while it is null, the rule button only closes the dialog.
     */
    private OnClickRule clickRule;

    public interface OnClickRule {
        void onClickRule();
    }

    public void setOnClickRule(OnClickRule onClickRule) {
        clickRule = onClickRule;
    }
}
