/*
 * Shows a transparent dialog holding a spinning ProgressBar that a touch outside cannot close, and
 * hides it again.
 */
package com.elretec.cn.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * 网络请求时的加载框
 */
public class DialogUtils {
    private Dialog dialog;
    private Context context;

    public void showDialog(Context context) {
        // The dialog is reused while the same context calls again and rebuilt for a new one,
        // because a Dialog belongs to the context it was created with.
        if (dialog == null || this.context != context) {
            this.context = context;
            dialog = new Dialog(context);
            dialog.setContentView(new ProgressBar(context));
            dialog.setCanceledOnTouchOutside(false);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        dialog.show();
    }

    //子线程里调用也可以，Dialog 自己切回主线程
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
