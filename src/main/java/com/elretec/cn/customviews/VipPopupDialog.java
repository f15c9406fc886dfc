/*
 * Shows a bottom membership-offer popup whose main button text depends on a type (1 or 2) and
 * whose savings lines are filled from caller-supplied strings. The host calls setType before
 * setContent, because setContent overwrites the button text only for type 2. The agreement
 * checkbox starts checked, and isArgee reports its current state. Every click on the agree button,
 * the service link or the close row is forwarded to the registered OnItemClickListener first;
 * afterwards, only the close row closes the popup. Taps above the boss_main panel also close it.
 */
package com.elretec.cn.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elretec.cn.R;

/**
 * V会员和boss卡弹出会员的dialog
 */

public class VipPopupDialog extends PopupWindow implements View.OnClickListener {
    private Context context;
    /**
     * Zero until setType is called, in which case setContent leaves the button text unchanged.
     */
    private int type;//1v会员，2boss卡
    private View rootView;
    private OnItemClickListener mListener;

    private CheckBox checkAgree;
    private TextView tvAgreeLakeBtn, tvSheng, tvLakeSave, tvCreateOrder, tvLakeService;
    private LinearLayout ll_vip_dis_btn;

    public VipPopupDialog(Context context) {
        super(context);
        this.context = context;
        init(context);
        setPopupWindow();
    }

    private void init(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.vip_popup_dialog, null);
        tvSheng = (TextView) rootView.findViewById(R.id.tv_sheng_price);
        tvAgreeLakeBtn = (TextView) rootView.findViewById(R.id.tv_agree_lake_btn);
        tvAgreeLakeBtn.setOnClickListener(this);
        checkAgree = (CheckBox) rootView.findViewById(R.id.check_agree_lake);
        // The agreement box is pre-checked, so isArgee returns true until the user unticks it.
        checkAgree.setChecked(true);
        ll_vip_dis_btn = (LinearLayout) rootView.findViewById(R.id.ll_vip_dis_btn);
        ll_vip_dis_btn.setOnClickListener(this);

        tvLakeSave = (TextView) rootView.findViewById(R.id.tv_lake_save);
        tvCreateOrder = (TextView) rootView.findViewById(R.id.tv_create_order);
        tvLakeService = (TextView) rootView.findViewById(R.id.tv_lake_service);
        tvLakeService.setOnClickListener(this);
    }

    /**
     * Type 1 and type 2 set fixed button labels; any other value leaves the label unchanged.
     */
    public void setType(int type) {
        this.type = type;
        if (type == 1) {
            tvAgreeLakeBtn.setText("同意加入");
        } else if (type == 2) {
            tvAgreeLakeBtn.setText("49元开通会员");
        }
    }

    /**
     * @param freePrice  开通费用 一年
     * @param aveNum     一整年人均购物
     * @param orderSave  本单省多少
     * @param allSave    预计一年省多少
     * @param max        最高现金红包
     */
    public void setContent(String freePrice, String aveNum, String orderSave, String allSave, String max, String min) {
        // For type 2 the label becomes freePrice followed by the yuan suffix, e.g. "99" gives
        // 99元开通会员, replacing the default from setType.
        if (type == 2) {
            tvAgreeLakeBtn.setText(freePrice + "元开通会员");
        }

        // The strings are inserted as given with no formatting or null check, so a null argument
        // appears as the literal text null.
        tvLakeSave.setText("去年一整年，中国网民在电商平台平均累积消费" + aveNum + "元；" +
                "加入辣客会员，预计整年可省" + allSave + "元。");
        tvSheng.setText("（本单省" + orderSave + "元）");
        tvCreateOrder.setText("加入辣客会员后立即下单，最高再得" + max + "元现金红包");
    }

    public boolean isArgee() {
        return checkAgree.isChecked();
    }

    // 设置PopupWindow的弹窗布局，设置监听事件，设置弹窗背景等
    @SuppressLint("InlinedApi")
    private void setPopupWindow() {
        this.setContentView(rootView); // 加载PopupWindow的布局
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹窗宽度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹窗高度
        this.setFocusable(true); // 设置弹窗可以获取焦点
        this.setAnimationStyle(R.style.popup_vip_anim); // 加载动画
        ColorDrawable dw = new ColorDrawable(0x00000000);// 设置弹窗的背景图
        this.setBackgroundDrawable(dw); // 将背景图设置给弹窗
        rootView.setOnTouchListener(new View.OnTouchListener() { // 监听弹窗内的事件
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same outside-tap rule as the share popup: a release above boss_main's top closes
                // the window, and every touch on the root is consumed.
                int height = rootView.findViewById(R.id.boss_main).getTop(); // 获得内容区域的顶部位置
                int y = (int) event.getY();
                // 判断是否点击了不可触摸区域，如果是，就让弹窗消失
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss(); // 弹窗消失
                    }
                }
                return true; // 设置监听事件为真
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The listener sees every click, including the close row, before the switch runs; the
        // agree and service cases do nothing here, leaving the action to the listener.
        if (mListener != null) {
            mListener.setOnItemClick(v);
        }
        switch (v.getId()) {
            case R.id.tv_agree_lake_btn:
                break;
            case R.id.tv_lake_service:
                break;
            case R.id.ll_vip_dis_btn:
                dismiss();
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener lis) {
        this.mListener = lis;
    }

    public interface OnItemClickListener {
        void setOnItemClick(View view);
    }
}
