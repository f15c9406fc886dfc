/*
 * A full-screen white filter panel showing a caller-supplied list adapter, with reset and OK
 * buttons. Both buttons forward the clicked view to a single OnItemClickListener, which tells them
 * apart by id. Neither button closes the popup. A release above the main filter area does close
 * it.
 */
package com.elretec.cn.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.adapter.goods.goodlist.GoodListFiterListAdapter;

public class FilterPopupWindow extends PopupWindow implements View.OnClickListener {
	private Context context;
	private View rootview;
	private ListView listView;

	private TextView resetBtn;
	private TextView okBtn;

	private OnItemClickListener mListener;

	/**
	 * init must run before setPopupWindow, because the latter installs rootview and attaches its
	 * touch listener.
	 */
	public FilterPopupWindow(Context context) {
		super(context);
		this.context = context;
		init(context);
		setPopupWindow();
	}

	private void init(Context context){
		rootview = LayoutInflater.from(context).inflate(
				R.layout.popup_filter, null);
		listView = (ListView) rootview.findViewById(R.id.lv_filter_list);
		resetBtn = (TextView) rootview.findViewById(R.id.tv_reset_filter_btn);
		okBtn = (TextView) rootview.findViewById(R.id.tv_ok_filter_btn);
		resetBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
	}
	/**
	 * 设置显示的list
	 */
	public void setAdapter(GoodListFiterListAdapter adapter){
		// The list shows whatever adapter the caller passes, and it can be replaced by calling
		// this again.
		listView.setAdapter(adapter);
	}
	@SuppressLint("InlinedApi")
	private void setPopupWindow() {
		this.setContentView(rootview);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.popwindow_filter_style);
		// A solid white background fills the full-screen window.
		this.setBackgroundDrawable(context.getResources().getDrawable(R.color.white)); // 设置白色背景
		this.setOutsideTouchable(true);
		rootview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any release above the top edge of popup_filter_main dismisses the popup. For
				// example, with the top at 200, a release at y = 120 closes it, while one at y =
				// 250 does not. Every touch is consumed.
				int height = rootview.findViewById(R.id.popup_filter_main).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						FilterPopupWindow.this.dismiss();
					}
				}
				return true;
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;

	}

	public interface OnItemClickListener {
		void setOnItemClick(final View view);
	}

	@Override
	public void onClick(View view) {

		// Both reset and OK arrive here. With no listener set, clicks have no effect.
		if(mListener != null){
			mListener.setOnItemClick(view);
		}
	}
}
