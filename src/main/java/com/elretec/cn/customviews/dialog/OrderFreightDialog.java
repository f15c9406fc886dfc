/*
 * Shows the express options passed in at construction in a vertical RecyclerView through
 * OrderFreightAdapter. When the confirm button is tapped, the dialog hands the adapter's
 * getExpressDate result to an OnExpressDataListener and then dismisses itself. The adapter is
 * built in onCreate, so refresh works only after the dialog has been shown. The listener comes
 * from setOnExpressDataListener and must be set before the button can be tapped.
 */
package com.elretec.cn.customviews.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elretec.cn.R;
import com.elretec.cn.adapter.express.OrderFreightAdapter;
import com.elretec.cn.bean.ExpressTypeBean;
import com.elretec.cn.utils.UIUtils;

import java.util.List;

/**
 * 选择物流
 */
public class OrderFreightDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private OrderFreightAdapter mAdapter;

    /**
     * Held from the constructor until onCreate passes it to the adapter.
     */
    private List<ExpressTypeBean.DataBeanX.DataBean> expressDataList;

    private OnExpressDataListener onExpressDataListener;

    public OrderFreightDialog(@NonNull Context context, List<ExpressTypeBean.DataBeanX.DataBean> expressDataList) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.expressDataList = expressDataList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_freight);
        findViewById(R.id.i_know_btn).setOnClickListener(this);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        setCancelable(true);
        // Outside touches do not close the dialog; only the button or a cancel does.
        setCanceledOnTouchOutside(false);
        mAdapter = new OrderFreightAdapter(mContext, expressDataList);
        mRecyclerView.setAdapter(mAdapter);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Sets the width to 80% of the first value from UIUtils.getScreenWH: 720 gives 576.
            layoutParams.width = (int) (UIUtils.getScreenWH(mContext)[0] * 0.8f);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.i_know_btn:
                // onClick calls the listener directly, so setOnExpressDataListener has to run
                // before this tap.
                onExpressDataListener.onExpressData(mAdapter.getExpressDate());
                dismiss();
                break;
        }
    }

    public interface OnExpressDataListener {
        void onExpressData(List<ExpressTypeBean.DataBeanX.DataBean> list);
    }

    public void setOnExpressDataListener(OnExpressDataListener onExpressDataListener) {
        this.onExpressDataListener = onExpressDataListener;
    }

    public void refresh() {
        // mAdapter is null until onCreate runs, so call this only once the dialog is shown.
        mAdapter.notifyDataSetChanged();
    }
}
