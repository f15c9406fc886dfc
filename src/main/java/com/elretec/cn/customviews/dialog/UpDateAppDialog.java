/*
 * Shows an app-update prompt with a version number, release text, an update button and a close
 * icon. setData hides the close icon for update type "1" and shows it for "2". The views are
 * looked up in onCreate, so setData must be called after the dialog is shown. Tapping update only
 * notifies the OnUpdateAppListener and leaves the dialog open. The close icon is the only click
 * target here that dismisses it.
 */
package com.elretec.cn.customviews.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.bean.UpDateAppBean;
import com.elretec.cn.customviews.CustomButton;
import com.elretec.cn.utils.UIUtils;

/**
 * 检查新版本
 */
public class UpDateAppDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private ImageView ivCloseBtn;
    private TextView tvVersion, tvVersionTx;
    private CustomButton actionUpDate;

    /**
     * May be null; onClick checks it before calling it.
     */
    private OnUpdateAppListener onUpdateAppListener;

    public UpDateAppDialog(@NonNull Context context, OnUpdateAppListener onUpdateAppListener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.onUpdateAppListener = onUpdateAppListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_app);
        setCancelable(true);
        // Outside touches cannot close the dialog, which matters when the close icon is hidden.
        setCanceledOnTouchOutside(false);
        tvVersion = (TextView) findViewById(R.id.tv_version_num);
        tvVersionTx = (TextView) findViewById(R.id.tv_news_version);
        ivCloseBtn = (ImageView) findViewById(R.id.iv_close_btn);
        ivCloseBtn.setOnClickListener(this);
        //升级
        actionUpDate = (CustomButton) findViewById(R.id.btn_update);
        actionUpDate.setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width is 80% of the first value from UIUtils.getScreenWH, truncated: 1080 gives 864.
            layoutParams.width = (int) (UIUtils.getScreenWH(mContext)[0] * 0.8f);
        }
    }

    public void setData(UpDateAppBean dateAppBean) {
        // Any value other than "1" or "2", including null, leaves the close icon as it was.
        if ("1".equals(dateAppBean.getData().getUpdate_type())) {
            //强制更新
            ivCloseBtn.setVisibility(View.GONE);
        } else if ("2".equals(dateAppBean.getData().getUpdate_type())) {
            //提示更新
            ivCloseBtn.setVisibility(View.VISIBLE);
        }
        // For "2.1.0" this shows "V2.1.0"; if getVersion_num returns null, string concatenation
        // shows "Vnull".
        tvVersion.setText("V" + dateAppBean.getData().getVersion_num());
        tvVersionTx.setText(dateAppBean.getData().getContent());
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Returns false for every key without calling super, so Dialog's default key-down handling
        // is skipped.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_btn:
                //关闭
                dismiss();
                break;
            case R.id.btn_update:
                //升级
                if (onUpdateAppListener != null) {
                    onUpdateAppListener.onUpdateApp();
                }
                // The dialog stays open after the update callback.
                break;
            default:
                break;
        }
    }

    public interface OnUpdateAppListener {
        void onUpdateApp();
    }
}
