/*
 * Shows a user's coupons in three tabs (not used, used and expired). Each tab is a
 * CouponListFragment built for one status code (0, 1 or 2) and the same user id. getNumber fetches
 * the count for each status, writes the counts into the radio button labels and then shows the
 * not-used tab; the fragments call back through onClickNumber to refetch the counts.
 * switchFragment keeps a single fragment visible by hiding the previous one and adding or showing
 * the next. index records the visible tab (1, 2 or 3) so it can be saved and restored.
 */
package com.elretec.cn.activity.discount;

import android.annotation.SuppressLint;
import android.app.Service;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.fragment.discount.CouponListFragment;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.LogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
public class CouponManagerActivity extends BaseActivity implements View.OnClickListener, CouponListFragment.OnClickNumber {
    private LinearLayout back;
    /**
     * The counts default to 0 and keep their last values whenever a later response is not
     * "success".
     */
    private int overdue_num = 0;
    private int notUsed_num = 0;
    private int used_num = 0;

    private CouponListFragment notUsedFragment;
    private CouponListFragment usedFragment;
    private CouponListFragment overdueFragment;
    /**
     * The fragment currently shown; it is null until the first switch, which adds a fragment
     * without hiding anything.
     */
    private Fragment selectFragment;
    private RadioButton rbNotUsedBtn;
    private RadioButton rbUsedBtn;
    private RadioButton rbOverBtn;
    private TextView tvName;
    private String userId;
    /**
     * Tab number saved across recreation: 1 is not used, 2 is used and 3 is expired. These differ
     * from the fragment status codes 0 to 2.
     */
    private int index = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_manager;
    }

    @Override
    protected void initView() {
        userId = getIntent().getStringExtra("user_id");
        tvName = (TextView) findViewById(R.id.title_name);
        tvName.setText(getResources().getText(R.string.coupon));
        back = (LinearLayout) findViewById(R.id.title_back_btn);
        back.setOnClickListener(this);
        rbNotUsedBtn = (RadioButton) findViewById(R.id.rb_notUsed_btn);
        rbUsedBtn = (RadioButton) findViewById(R.id.rb_used_btn);
        rbOverBtn = (RadioButton) findViewById(R.id.rb_over_btn);
        rbNotUsedBtn.setOnClickListener(this);
        rbUsedBtn.setOnClickListener(this);
        rbOverBtn.setOnClickListener(this);

        notUsedFragment = CouponListFragment.newInstance(0, userId);
        usedFragment = CouponListFragment.newInstance(1, userId);
        overdueFragment = CouponListFragment.newInstance(2, userId);
        // Registers this activity so that any of the three fragments can ask for the counts to be
        // refreshed.
        notUsedFragment.setOnclickNumber(this);
        usedFragment.setOnclickNumber(this);
        overdueFragment.setOnclickNumber(this);

    }

    @Override
    protected void initData() {
        getNumber();
    }

    private void getNumber() {
        Map<String, String> params = new HashMap<>();
        // userId comes from the "user_id" extra read in initView and is sent unchanged.
        params.put("userId", userId);
        OkHttpUtils.getInstance(this).get("http://203.0.113.10/lake/coupsons/query/queryCouponNumber", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                LogManager.e("TAG", t);
                try {
                    JSONObject json = new JSONObject(t);
                    String status = json.getString("status");
                    if ("success".equals(status)) {
                        JSONObject data = json.getJSONObject("data");
                        overdue_num = data.getInt("overdue");
                        notUsed_num = data.getInt("notUsed");
                        used_num = data.getInt("used");
                    }

                    // The labels are set even when status is not "success", using the previous or
                    // default counts; for example, a failing first response shows (0) on all three
                    // tabs.
                    rbNotUsedBtn.setText("未使用（" + notUsed_num + "）");
                    rbUsedBtn.setText("已使用（" + used_num + "）");
                    rbOverBtn.setText("已过期（" + overdue_num + "）");

                    // Every parsed response resets the view to the not-used tab, including
                    // refreshes triggered through onClickNumber.
                    switchFragment(notUsedFragment);
                    rbNotUsedBtn.setChecked(true);
                    index = 1;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network errors leave the labels and tabs untouched, so after a failed first request
            // no tab is shown until the user taps one.
            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                // The keyboard is hidden before each action, using the token of the tapped view's
                // window.
                hideInput(back);
                finish();
                break;
            case R.id.rb_notUsed_btn:
                hideInput(rbNotUsedBtn);
                switchFragment(notUsedFragment);
                index = 1;
                break;
            case R.id.rb_over_btn:
                hideInput(rbOverBtn);
                switchFragment(overdueFragment);
                index = 3;
                break;
            case R.id.rb_used_btn:
                hideInput(rbUsedBtn);
                switchFragment(usedFragment);
                index = 2;
                break;
        }
    }

    /**
     * Hides the current fragment instead of removing it, so each tab's fragment and its state stay
     * alive after it is first shown.
     */
    private void switchFragment(Fragment to) {
        //1.拿到fragment事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (selectFragment != null) {
            // Switching to the fragment already visible does nothing, and the transaction that was
            // begun is never committed.
            if (selectFragment != to) {
                //2.判断to有没有被事务托管过.
                if (!to.isAdded()) {
                    // commitAllowingStateLoss lets the switch run from a network callback or after
                    // state saving without throwing, but the change may be lost if the activity is
                    // recreated.
                    transaction.hide(selectFragment).add(R.id.fragment_container, to).commitAllowingStateLoss();
                } else {
                    transaction.hide(selectFragment).show(to).commitAllowingStateLoss();
                }
                selectFragment = to;
            }
        } else {
            transaction.add(R.id.fragment_container, to);
            selectFragment = to;
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
        // Only the tab index is written under the "indexs" key.
        outState.putInt("indexs", index);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, and 0 matches no case, so nothing is switched.
        int type = savedInstanceState.getInt("indexs");
        switch (type) {
            case 1:
                switchFragment(notUsedFragment);
                rbNotUsedBtn.setChecked(true);
                break;
            case 2:
                switchFragment(usedFragment);
                rbUsedBtn.setChecked(true);
                break;
            case 3:
                switchFragment(overdueFragment);
                rbOverBtn.setChecked(true);
                break;
        }
    }

    /**
     * 收起输入键盘
     */
    private void hideInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onClickNumber() {

        getNumber();
    }
}
