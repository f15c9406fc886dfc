/*
 * An explanation popup whose content depends on the type passed at construction: 1 shows the
 * platform-service section and 2 shows the quality-grade section. Building it dims the host
 * activity's window at once. The dismiss listener, called when the popup closes, restores full
 * brightness. It also closes from its button or from a release above the main content.
 */
package com.elretec.cn.customviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elretec.cn.R;

/**
 * Describe：平台服务 / 品质等级说明弹窗
 */
public class FuroPopupWindow extends PopupWindow implements
		View.OnClickListener {

	private TextView tvTitle;
    private LinearLayout llOne, llTwo;
	private View rootView;
	/**
	 * Read by init. Values other than 1 or 2 leave the title, the sections and the button text as
	 * the layout defines them.
	 */
	private int type = -1;
	private Context mContext;
	private Activity mActivity;
	private TextView tvOk;

	public FuroPopupWindow(Context context, Activity activity, int type) {
		super(context);
        mContext=context;
        mActivity=activity;
		this.type = type;
		// The real screen size is measured here but only logged.
		DisplayMetrics outMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
		int w = outMetrics.widthPixels;
		int h = outMetrics.heightPixels;
		Log.e("TAG",w+"---"+h);
		// type must be assigned before this call, because init reads it to pick a section.
		init(context);
		setPopupWindow();
	}


	private void init(Context context){
		rootView = LayoutInflater.from(context).inflate(
				R.layout.popup_furo, null);

		tvOk = (TextView) rootView.findViewById(R.id.tv_dismiss_btn);
		tvOk.setOnClickListener(this);
		tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        llOne  = (LinearLayout) rootView.findViewById(R.id.ll_one);
		llTwo  = (LinearLayout) rootView.findViewById(R.id.ll_two);

		if(type == 1){
            tvTitle.setText("平台服务");
			llOne.setVisibility(View.VISIBLE);
			llTwo.setVisibility(View.GONE);
			tvOk.setText("完成");
		}else if(type == 2){
            tvTitle.setText("品质等级");
            llOne.setVisibility(View.GONE);
			llTwo.setVisibility(View.VISIBLE);
			tvOk.setText("知道了");
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.tv_dismiss_btn:
				this.dismiss();
				break;
		}
	}

	@SuppressLint("InlinedApi")
	private void setPopupWindow() {
		this.setContentView(rootView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.popwindow_filter_style);
		// A fully transparent background, so only the inflated content is visible.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000)); // 设置透明背景
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A release above the top of fruo_main dismisses the popup. For example, with the
				// top at 400, a release at y = 150 closes it. Every touch is consumed.
				int height = rootView.findViewById(R.id.fruo_main).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						FuroPopupWindow.this.dismiss();
					}
				}
				return true;
			}
		});
        //设置背景颜色变暗
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.3f;
        mActivity.getWindow().setAttributes(lp);
        //设置弹窗消失时屏幕变亮
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity on dismissal, undoing the dimming applied above.
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1f;
                mActivity.getWindow().setAttributes(lp);
            }
        });
	}
}
