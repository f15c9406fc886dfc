/*
 * Wraps ProgressDialog with an inflated layout that holds a progress bar on a transparent
 * background. Only the one-argument constructor installs that layout; the themed constructor keeps
 * the stock ProgressDialog content.
 */
package com.elretec.cn.customviews;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.elretec.cn.R;

/**
 * @Desc: 自定义的加载框
 */

public class LoadingDialog extends ProgressDialog {
    private View superView;
    private ProgressBar progressBar;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        superView = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        progressBar = superView.findViewById(R.id.load_progressBar);
        // The window's current layout params are reused for the inflated root before it becomes
        // the content view.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        superView.setLayoutParams(params);
        // 透明背景
        superView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        setContentView(superView);
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
