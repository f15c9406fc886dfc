/*
 * A download progress dialog with a title and a rounded progress bar. onCreate inflates the
 * layout, sizes the window to 80% of the screen width and looks up both views. Until show() has
 * triggered onCreate, setTitle and setProgress quietly do nothing. Touching outside the dialog
 * does not close it, and key presses skip Dialog's default handling.
 */
package com.elretec.cn.customviews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.elretec.cn.R;
import com.elretec.cn.utils.UIUtils;

public class DowloadDialog extends Dialog {

    private RoundCornerProgressBar progressBar ;
    private TextView titleTxt;


    /**
     * Holds the last max passed to setProgress, which setProgressMax reapplies. It is 0 until the
     * first such call.
     */
    private int max = 0;


    private Context mContext;


    /**
     * Returns this so calls can be chained. The title is ignored while titleTxt is still null,
     * that is, before onCreate.
     */
    public DowloadDialog setTitle(final String title) {

        if (titleTxt != null) {
            titleTxt.setText(title);
        }
        return this;
    }


    public DowloadDialog(final Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dowload_dialog_layout);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // The width is 80% of the screen width. For example, a 1080 px wide screen gives
            // (int)(1080 * 0.8f) = 864 px.
            window.getAttributes().width = (int) (UIUtils.getScreenWH(mContext)[0] * 0.8f);
        }
        initView();
    }

    private void initView() {
        titleTxt = (TextView) findViewById(R.id.dowload_title);
        progressBar = (RoundCornerProgressBar) findViewById(R.id.dowload_ProgressBar);
        progressBar.setProgressColor(Color.parseColor("#B3272D"));
        progressBar.setProgressBackgroundColor(Color.parseColor("#E8E8E8"));
        // The bar shows 15 until the first setProgress call.
        progressBar.setProgress(15);
    }

    /**
     * Unlike setProgress, this does not check for null, so it relies on onCreate having run.
     */
    public void setProgressMax() {
        progressBar.setMax(max);
    }

    /**
     * 设置进度条
     */
    public void setProgress(int max , int progress) {
        // The max is remembered only when the bar exists, so calls made before onCreate leave no
        // trace.
        if(progressBar != null){
            this.max = max;
            progressBar.setMax(max);
            progressBar.setProgress(progress);
        }
    }

    /*
     * 监听系统按键，所有按键都不处理
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Returns false without calling super, so Dialog's own key handling is bypassed.
        return false;
    }


    /**
     * Dialog提示框的点击事件接口
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
