/*
 * Hosts the order list screen: five tabs in a ViewPager, each holding an OrderNewsListFragment
 * built with its own code. initView reads the optional target tab type and finds the pager, tab
 * bar and buttons. initData then calls setData, which builds matching title and fragment lists,
 * binds them through MypagesAdapter, and jumps to a tab chosen by the "orderType" extra. A header
 * button opens a dialog that hands a fixed phone number to the dialer. Activity results are passed
 * on to all five tabs.
 */
package com.elretec.cn.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.adapter.order.OrderListAdapter;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;
import com.elretec.cn.fragment.BaseFragment;
import com.elretec.cn.fragment.order.OrderNewsListFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderMangerActivity extends BaseActivity implements View.OnClickListener, OrderListAdapter.OrderListOpListener {


    private View backBtn;
    private int toPageIndex;
    private View kefu_btn;

    private String userId;

    /**
     * Despite its name, holds the customer-service call dialog; it is built on first use and
     * reused afterwards.
     */
    private NormalDialog cancelDialog;
    private String toOrderType;

    /**
     * The tab fragments are kept in fields so that onActivityResult can reach each one directly.
     */
    private OrderNewsListFragment mTab1;
    private OrderNewsListFragment mTab2;
    private OrderNewsListFragment mTab3;
    private OrderNewsListFragment mTab4;
    private OrderNewsListFragment mTab5;

    /**
     * Parallel lists: the fragment at index i is shown under the title at index i.
     */
    private List<BaseFragment> orderListFragments;
    private List<String> orderTypeTitle;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_manger;
    }


    @Override
    protected void initView() {
        // Read only when extras exist, so the value stays 0 for an intent without extras.
        if (getIntent().getExtras() != null)
            toPageIndex = getIntent().getExtras().getInt("toPageIndex");
        toOrderType = getIntent().getStringExtra("orderType");

        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.order_viewPager);
        tabLayout = (TabLayout) findViewById(R.id.order_tablayout);

        kefu_btn = findViewById(R.id.kefu_btn);
        kefu_btn.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // setData uses viewPager and tabLayout, so it needs initView to have run first.
        setData();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.kefu_btn) { //客服电话
            showKefu();
        }
    }

    private void showKefu() {
        // The dialog and its listeners are created once; later calls only show the same instance
        // again.
        if (cancelDialog == null) {
            cancelDialog = new NormalDialog(this);
            cancelDialog.content("010-55501234");
            cancelDialog.isTitleShow(false);
            cancelDialog.cornerRadius(5);
            cancelDialog.contentGravity(Gravity.CENTER);
            cancelDialog.bgColor(getResources().getColor(R.color.lmz_bg));
            cancelDialog.dividerColor(getResources().getColor(R.color.line_color_2));
            cancelDialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
            cancelDialog.btnTextSize(15.5f, 15.5f);
            cancelDialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
            cancelDialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
            // Button order is left then right, so "取消" gets the first color and listener, and "呼叫"
            // the second.
            cancelDialog.btnText("取消", "呼叫");
            cancelDialog.widthScale(0.85f);

            cancelDialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    cancelDialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "010-55501234"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    cancelDialog.dismiss();
                }
            });

        }

        cancelDialog.show();
    }

    @Override
    public void toReceipt(int orderId) {

    }

    @Override
    public void againCreateorder() {

    }

    @Override
    public void toPay(int orderId, String orderSn, double orderAmount) {

    }

    @Override
    public void lookLogistics(String orderID) {

    }

    @Override
    public void toComment(int orderId, int goodId) {

    }

    @Override
    public void remindShip(int orderId) {

    }

    @Override
    public void toCreateOrder(ArrayList<ShopCarDataEntity> buyGoodList) {

    }

    @Override
    public void cencelOrder(final int orderId) {

    }


    @Override
    public void deleteOrder(int orderId) {

    }

    private void setData() {
        orderTypeTitle = new ArrayList<>();
        orderListFragments = new ArrayList<>();

        orderTypeTitle.add("全部");
        orderTypeTitle.add("待付款");
        orderTypeTitle.add("待发货");
        orderTypeTitle.add("待收货");
        orderTypeTitle.add("已完成");

        // Fragments are added in the same order as the titles, so each code lines up with its tab
        // title.
        mTab1 = OrderNewsListFragment.newInstance(0);
        mTab2 = OrderNewsListFragment.newInstance(11);
        mTab3 = OrderNewsListFragment.newInstance(20);
        mTab4 = OrderNewsListFragment.newInstance(30);
        mTab5 = OrderNewsListFragment.newInstance(40);

        orderListFragments.add(mTab1);
        orderListFragments.add(mTab2);
        orderListFragments.add(mTab3);
        orderListFragments.add(mTab4);
        orderListFragments.add(mTab5);

        // The adapter is set only when both lists are non-empty and of equal size, so every page
        // index has a title.
        if (orderListFragments.size() > 0 && orderTypeTitle.size() > 0 && orderListFragments.size() == orderTypeTitle.size()) {
            viewPager.setAdapter(new MypagesAdapter(getSupportFragmentManager(), orderListFragments, orderTypeTitle));
            tabLayout.setupWithViewPager(viewPager);
        }

        // The extra is mapped to a tab index in the title list; for example, "back_pay" selects
        // index 1 ("待付款"), and both "to_be_delivered" and "to_goods_receipt" select index 2. A
        // null, empty or unknown value leaves the first tab shown.
        if (toOrderType != null && !toOrderType.equals("")) {
            if (toOrderType.equals("back_pay")) {
                viewPager.setCurrentItem(1);
            } else if (toOrderType.equals("wait_goods_receipt")) {
                viewPager.setCurrentItem(3);
            } else if (toOrderType.equals("to_be_delivered")) {
                viewPager.setCurrentItem(2);
            } else if (toOrderType.equals("to_goods_receipt")) {
                viewPager.setCurrentItem(2);
            }
        }

    }


    /**
     * Pages are the fragment instances built in setData; getItem returns them instead of creating
     * new ones.
     */
    class MypagesAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> orderListFragments;
        private List<String> pageTitles;

        public MypagesAdapter(FragmentManager fm, List<BaseFragment> orderListFragments, List<String> pageTitles) {
            super(fm);
            this.orderListFragments = orderListFragments;
            this.pageTitles = pageTitles;
        }

        @Override
        public Fragment getItem(int i) {
            return orderListFragments.get(i);
        }

        /**
         * Overridden without calling super, so pages that scroll out of range are not detached by
         * FragmentPagerAdapter.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            return orderListFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the activity's orderTypeTitle rather than pageTitles; setData passes that same
            // list in, so both give the same title.
            return orderTypeTitle.get(position);
        }
    }


    @Override
    public void refundBack(int orderId) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Every tab gets every result, whichever tab started the request; the mTab fields are set
        // in setData, so initData must have run first.
        mTab1.onActivityResult(requestCode, resultCode, data);
        mTab2.onActivityResult(requestCode, resultCode, data);
        mTab3.onActivityResult(requestCode, resultCode, data);
        mTab4.onActivityResult(requestCode, resultCode, data);
        mTab5.onActivityResult(requestCode, resultCode, data);
    }

}
