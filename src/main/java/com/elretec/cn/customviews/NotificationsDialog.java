/*
 * A popup window holding a yes and a no button. Both clicks go straight to the optional
 * OnItemClickListener, and nothing in this class dismisses the popup, so the listener has to. The
 * constructor only configures the popup; the caller still has to show it, for example with
 * showAtLocation.
 */
package com.elretec.cn.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elretec.cn.R;

public class NotificationsDialog extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View rootView;
    private TextView tvNoBtn;
    private TextView tvYesBtn;

    public NotificationsDialog(Context context) {
        super(context);
        this.context = context;
        init(context);
        setPopupWindow();
    }

    private void init(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.notifications_dialog, null);
        tvNoBtn = (TextView) rootView.findViewById(R.id.tv_no_btn);
        tvYesBtn = (TextView) rootView.findViewById(R.id.tv_yes_btn);
        tvNoBtn.setOnClickListener(this);
        tvYesBtn.setOnClickListener(this);
    }

    @SuppressLint("InlinedApi")
    private void setPopupWindow() {
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-focusable popup does not take key events, so keys such as back go to the window
        // beneath it.
        setFocusable(false); // 不获取焦点
        setOutsideTouchable(false); // 点击空白，窗口不消失
        setAnimationStyle(R.style.popup_vip_anim); // 添加动画
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps on either button do nothing.
        if (mListener != null) {
            mListener.setOnItemClick(v);
        }
    }

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void setOnItemClick(View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
