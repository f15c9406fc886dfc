/*
 * Asks the user to install WeChat with an alert whose confirm button opens its app store page, and
 * shows a toast when no store app can open that link. The dialog is kept in a static field, so a
 * new prompt first dismisses the old one.
 */
package com.elretec.cn.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

/**
 * 第三方应用：未安装微信时提示去下载
 */
public class ThirdPartyUtil {
    private static AlertDialog dialog;

    public static void DownloadWeixin(final Context context) {
        dismissDialog();
        dialog = new AlertDialog.Builder(context)
                .setMessage("您还没有安装微信，是否去下载？")
                .setNegativeButton("取消", null)
                .setPositiveButton("去下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        try {
                            // A market link needs an installed store app; without one,
                            // startActivity throws ActivityNotFoundException.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tencent.mm")));
                        } catch (ActivityNotFoundException e) {
                            CustomToast.makeText(context, "没有找到应用市场", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Clearing the field drops the dialog and the context it holds, even when the dialog was
        // already closed.
        dialog = null;
    }
}
