/*
 * Shows a vertical coupon list: setContentView supplies the layout, and initView links its
 * RecyclerView to a ClipCouponAdapter built from the fragment's context. The data hooks are empty,
 * so this fragment passes no items to the adapter.
 */
package com.elretec.cn.fragment.discount;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elretec.cn.R;
import com.elretec.cn.adapter.discount.ClipCouponAdapter;
import com.elretec.cn.fragment.BaseFragment;

/**
 * 剪切优惠券
 *
 */
public class ClipCouponsFragment extends BaseFragment {

    private RecyclerView recClipCouponList;
    @Override
    protected int setContentView() {
        return R.layout.fragment_clip_coupon;
    }

    @Override
    protected void initView(View view) {
        // Needs the view inflated from fragment_clip_coupon; otherwise the lookup gives null and
        // the next line throws.
        recClipCouponList = view.findViewById(R.id.rec_clip_coupon_list);
        recClipCouponList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        ClipCouponAdapter adapter = new ClipCouponAdapter(getContext());
        recClipCouponList.setAdapter(adapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }
}
