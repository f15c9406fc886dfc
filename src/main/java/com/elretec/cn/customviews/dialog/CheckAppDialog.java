/*
 * Shows an app-update prompt anchored to the bottom of the screen, with a cancel option that
 * depends on the update-type code in an UpDateAppBean. The constructor stores the context and an
 * OnCheckAppListener. onCreate runs on the first show; it inflates the layout, looks up the views
 * and sizes the window. setData writes to those views, so it must come after the dialog is shown.
 * A confirm click notifies the listener and then dismisses the dialog, while cancel only dismisses
 * it.
 */
package com.elretec.cn.customviews.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.bean.UpDateAppBean;
import com.elretec.cn.customviews.CustomButton;
import com.elretec.cn.utils.UIUtils;

/**
 * 检查新版本
 */
public class CheckAppDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so onCreate can look up the screen size.
     */
    private Context mContext;

    private CustomButton  actionOk,actionCencel;

    private TextView versionTv;

    /**
     * setData hides and shows this view together with the cancel button.
     */
    private View view1;

    /**
     * May be null; onClick checks it before calling it.
     */
    private OnCheckAppListener onCheckAppListener;

    public CheckAppDialog(@NonNull Context context,OnCheckAppListener onCheckAppListener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.onCheckAppListener = onCheckAppListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_app);
        setCancelable(true);
        // Back and programmatic cancel stay allowed, but touches outside the window do not dismiss
        // the dialog.
        setCanceledOnTouchOutside(false);
        //版本描述
        versionTv = (TextView) findViewById(R.id.news_version_tv);
        //取消按钮
        actionCencel = (CustomButton) findViewById(R.id.cancel_btn);
        //确定按钮
        actionOk = (CustomButton) findViewById(R.id.confirm_btn);
        view1 = findViewById(R.id.view_1);
        actionOk.setOnClickListener(this);
        actionCencel.setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Takes 80% of the first value from UIUtils.getScreenWH and truncates it: 1080 gives
            // 864.
            layoutParams.width = (int) (UIUtils.getScreenWH(mContext)[0] * 0.8f);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_bottom);
        }
    }

    public void setData(UpDateAppBean dateAppBean) {
        // "1" hides cancel and view1, and "2" shows them. Any other value, including null, leaves
        // their visibility as it was, and the content text is set in every case.
        if ("1".equals(dateAppBean.getData().getUpdate_type())) {
            // 强制升级
            view1.setVisibility(View.GONE);
            actionCencel.setVisibility(View.GONE);
        } else if ("2".equals(dateAppBean.getData().getUpdate_type())) {
            //提示升级
            actionCencel.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
        }
        versionTv.setText(dateAppBean.getData().getContent());
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Returns false for every key without calling super, so Dialog's own key-down handling,
        // including back-key tracking, is skipped.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.confirm_btn:
                if (onCheckAppListener != null) {
                    onCheckAppListener.onUpdateApp();
                }
                // The listener runs while the dialog is still showing and is dismissed right
                // after.
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnCheckAppListener {
        void onUpdateApp();
    }
}
