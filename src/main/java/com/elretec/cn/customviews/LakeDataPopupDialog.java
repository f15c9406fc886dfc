/*
 * Builds an input dialog and shows it straight from the constructor. init inflates the layout and
 * wires the submit and close views. setPopupWindow then installs the view, makes the window full
 * width and calls show(). Every click goes first to the optional OnItemClickListener, and callers
 * read the entered text through getCode.
 */
package com.elretec.cn.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.cn.R;

public class LakeDataPopupDialog extends AlertDialog implements View.OnClickListener {
    private Context context;
    private View rootView;
    private LinearLayout dis;
    private TextView tvSubmitBtn;
    private EditText ediWx;

    public LakeDataPopupDialog(Context context) {
        super(context);
        this.context = context;
        init(context);
        setPopupWindow();
    }

    private void init(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.lake_data_popup, null);
        ediWx = (EditText) rootView.findViewById(R.id.edi_lake_data_wx);
        tvSubmitBtn = (TextView) rootView.findViewById(R.id.tv_lake_data_submit);
        dis = (LinearLayout) rootView.findViewById(R.id.ll_lake_data_dis_btn);
        tvSubmitBtn.setOnClickListener(this);
        dis.setOnClickListener(this);
    }

    @SuppressLint("InlinedApi")
    private void setPopupWindow() {
        // The view has to be set before show(), which creates the dialog with whatever view is set
        // at that point.
        setView(rootView);
        Window window = getWindow();
        // dialog中获取dialog显示的窗口，这与activity中获取不同
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置窗口宽度为充满全屏
        window.setWindowAnimations(R.style.popup_vip_anim); // 添加动画
        setCanceledOnTouchOutside(false);
        show(); // 设置好后再用show方法显示窗口，窗口显示参数大小按上面设置的显示。
    }

    @Override
    public void onClick(View v) {
        // Both the submit and close views report here. Only the close view is also handled below,
        // so the submit view relies wholly on the listener.
        if (mListener != null) {
            mListener.setOnItemClick(v);
        }
        switch (v.getId()) {
            case R.id.ll_lake_data_dis_btn:
                closeKeyboard();
                dismiss();
                break;
        }
    }

    public String getCode() {
        String trim = ediWx.getText().toString().trim();
        return trim;
    }


    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void setOnItemClick(View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }




    /**
     * Returns true only if the first char is an ASCII letter (65–90 is A–Z, 97–122 is a–z). For
     * example, "abc" gives true and "1ab" gives false. An empty string makes charAt throw.
     */
    public boolean check(String fstrData) {
        char c = fstrData.charAt(0);
        return ((c >= 65 && c <= 90) || (c >= 97 && c <= 122)) ? true
                : false;
    }

    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The edit field's window token selects which keyboard to hide before the dialog is
        // dismissed.
        imm.hideSoftInputFromWindow(ediWx.getWindowToken(), 0);
    }

}
