/*
 * Sets up the title bar for the available-coupons screen, with a title, a right-hand
 * "instructions" label and a back button, and handles only closing the screen.
 */
package com.elretec.cn.activity.discount;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;

/**
 * 可用优惠券
 */
public class ClipCouponsActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleName;
    private TextView titleBj;
    private LinearLayout back;
    private ViewPager vp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clip_coupons;
    }

    @Override
    protected void initView() {
        titleName = (TextView) findViewById(R.id.title_name);
        // The title comes from a string resource, while the right-hand label text is set directly.
        titleName.setText(R.string.can_coupon);
        titleBj = (TextView) findViewById(R.id.title_message);
        titleBj.setText("使用说明");
        back = (LinearLayout) findViewById(R.id.title_back_btn);
        titleBj.setOnClickListener(this);
        back.setOnClickListener(this);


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
        // Only the back button id is handled; clicks from any other registered view pass through
        // the switch with no effect.
        switch (v.getId()) {
            case R.id.title_back_btn:

                finish();
                break;
        }
    }

}
