/*
 * Lists the goods of an order that is being placed. The goods arrive as a serialized ArrayList
 * under the ORDER_LIST extra. initView sets the title and a total-count label, then binds the list
 * to a vertical RecyclerView through OrderGoodsListAdapter.
 */
package com.elretec.cn.activity.order;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.adapter.order.OrderGoodsListAdapter;
import com.elretec.cn.customviews.CustomDecoration;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;
import com.elretec.cn.utils.DensityUtil;
import com.elretec.cn.utils.UIUtils;

import java.util.ArrayList;

public class OrderGoodsListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;

    private TextView tvGoodsNum;

    private ArrayList<ShopCarDataEntity> buyGoodList;
    private RecyclerView recGoodsList;

    private TextView titleName;
    /**
     * Intent extra key that callers must use to pass the ArrayList of ShopCarDataEntity.
     */
    public static final String ORDER_LIST = "ORDER_LIST";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_goods_list;
    }

    @Override
    protected void initView() {
        // The extra must be present, because buyGoodList.size() is read below without a null
        // check.
        buyGoodList = (ArrayList<ShopCarDataEntity>) getIntent().getSerializableExtra(ORDER_LIST);
        titleName = (TextView) findViewById(R.id.title_name);
        tvGoodsNum = (TextView) findViewById(R.id.title_message);
        tvGoodsNum.setVisibility(View.VISIBLE);
        back = (LinearLayout) findViewById(R.id.title_back_btn);
        back.setOnClickListener(this);
        recGoodsList = (RecyclerView) findViewById(R.id.rec_goods_list);

        titleName.setText(UIUtils.textFormat(this, R.string.list_of_goods));
        // The count label is formatted from the list size; for example, three entries pass 3 into
        // goods_size_total_format.
        tvGoodsNum.setText(UIUtils.textFormat(this, R.string.goods_size_total_format, buyGoodList.size()));

        recGoodsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The spacing argument is dip2px(this, 0), so rows are separated only by the decoration
        // drawable.
        recGoodsList.addItemDecoration(new CustomDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.decorationn, DensityUtil.dip2px(this, 0)));

        OrderGoodsListAdapter orderGoodsListAdapter = new OrderGoodsListAdapter(this, buyGoodList);
        recGoodsList.setAdapter(orderGoodsListAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so any click here closes the screen.
        finish();
    }
}
