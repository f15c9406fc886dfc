/*
 * A popup with a wheel for picking a courier from an ExpressDeliveryModel. The constructor builds
 * the view and fills the wheel from the model's data list. Scrolling the wheel only records the
 * index. Pressing OK hands the matching entry to the registered listener and closes the popup.
 * Cancel, or a release outside the wheel panel, closes it without reporting anything.
 */
package com.elretec.cn.customviews;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elretec.cn.R;
import com.elretec.cn.adapter.express.ExpressDeliverListAdapter;
import com.elretec.cn.customviews.whee.OnWheelChangedListener;
import com.elretec.cn.customviews.whee.WheelView;
import com.elretec.cn.entity.express.ExpressDeliveryEntity;
import com.elretec.cn.entity.express.ExpressDeliveryModel;

/**
 * Describe：快递公司选择器
 */
public class ExpressDeliveryDialog extends PopupWindow implements View.OnClickListener {
	private Context mContext;
	private Button button_cancel, button_ok;
	private WheelView expressDelivery;
	private ExpressDeliverSelectListener expressDeliverSelectListener;
	/**
	 * Index into expressDeliveryModel.getData() for the wheel's current item. It stays 0 until the
	 * wheel reports a change.
	 */
	private int selectId = 0;
	private ExpressDeliveryModel expressDeliveryModel;
	/**
	 * Setup happens entirely here. The select listener is attached later and is read only when OK
	 * is pressed.
	 */
	public ExpressDeliveryDialog(Context c, ExpressDeliveryModel expressDeliveryModel) {
		this.mContext = c;
        this.expressDeliveryModel=expressDeliveryModel;
		initDialog();

	}


	private void initDialog() {
		final View contentView = LayoutInflater.from(mContext).inflate(R.layout.express_deliver_dialog_layout,
				null);
		expressDelivery = (WheelView) contentView.findViewById(R.id.expressDelivery);
		button_ok = (Button) contentView.findViewById(R.id.button_ok);
		button_cancel = (Button) contentView.findViewById(R.id.button_cancel);
		button_ok.setOnClickListener(this);
		button_cancel.setOnClickListener(this);
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.CENTER_Dialog);

		// Colour 0 gives a fully transparent background behind the content.
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);
		contentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's edges are read on every touch, so the check follows the current
				// layout.
				int height = contentView.findViewById(R.id.expressDelivery_ly).getTop();
				int width = contentView.findViewById(R.id.expressDelivery_ly).getLeft();
				int height2 = contentView.findViewById(R.id.expressDelivery_ly).getBottom();
				int width2 = contentView.findViewById(R.id.expressDelivery_ly).getRight();
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A release outside the panel rectangle dismisses the popup. For example, with
					// top 600 and bottom 1000, a release at y = 300 closes it, while one at y =
					// 700 does not.
					if(y < height || x < width || y > height2 || x > width2){
						ExpressDeliveryDialog.this.dismiss();
					}
				}
				// Consumes every touch, whether or not it dismisses.
				return true;
			}
		});
		loadExpressDeliveryData();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_cancel:
			dismiss();
			break;
		case R.id.button_ok:
			if(expressDeliverSelectListener != null && expressDeliveryModel != null && expressDeliveryModel.getData() != null
					&& selectId < expressDeliveryModel.getData().size()) {
				// Uses the last index reported by the wheel, or 0 if it never moved. Nothing is
				// reported when the data list is empty or missing.
				expressDeliverSelectListener.selectExpressDeliver(expressDeliveryModel.getData().get(selectId));
			}
			dismiss();
			break;
		}

	}

	/**
	 * 加载快递公司数据，没有数据时关闭
	 */
	private void loadExpressDeliveryData() {
		// The wheel gets an adapter only when there is at least one entry. With a missing or empty
		// list it is left empty and dismiss() is called from within the constructor.
		if(expressDeliveryModel != null && expressDeliveryModel.getData() != null && expressDeliveryModel.getData().size() > 0){
			ExpressDeliverListAdapter expressDeliverListAdapter = new ExpressDeliverListAdapter(mContext,expressDeliveryModel.getData());
			expressDelivery.setViewAdapter(expressDeliverListAdapter);
			// Starting at item 0 matches the initial value of selectId.
			expressDelivery.setCurrentItem(0);
			// This listener only updates selectId, so the listener hears about a choice only when
			// OK is pressed.
			expressDelivery.addChangingListener(new ExpressDeliverOnWheelChangedListener());
		}else{
			dismiss();
		}
	}


	/**
	 * 快递公司选择改变时的处理
	 */
	private void selectCountry(int oldValue , int newValue) {
		// Records the index and immediately passes the entry at newValue to the listener, if one
		// is set.
		selectId = newValue;
		if(expressDeliverSelectListener != null){
			expressDeliverSelectListener.selectExpressDeliver(expressDeliveryModel.getData().get(newValue));
		}
	}
	
	//快递公司滚轮滚动事件
	private class ExpressDeliverOnWheelChangedListener implements OnWheelChangedListener {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			selectId = newValue;
		}
	}

	/**
	 * 设置快递公司选择器事件监听
	 */
	public void setExpressDeliverSelectListener(ExpressDeliverSelectListener citySelectListener){
		// May be set at any time before OK is pressed. A null listener means OK just dismisses.
		this.expressDeliverSelectListener = citySelectListener;
	}

	public interface ExpressDeliverSelectListener{
		void selectExpressDeliver(ExpressDeliveryEntity expressDeliveryEntity);
	}
}
