/*
 * Shows a paged list of one user's coupons filtered by a status code, and lets the user redeem a
 * coupon code or share a listed coupon to a phone number. The factory stores the type and user id
 * in the arguments, and initData reads them back, binds the adapter to the shared rowsBeans list
 * and requests page 1. Reaching the bottom of the scroll view bumps page and appends the next
 * page. After a successful redeem or share, the code notifies the host through OnClickNumber,
 * clears the rows, resets page to 1 and reloads. initData relies on the views found in initView.
 */
package com.elretec.cn.fragment.discount;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.adapter.discount.CouponItemAdapter;
import com.elretec.cn.bean.CouponListBean;
import com.elretec.cn.contacts.Contacts;
import com.elretec.cn.customviews.CodeAlertDialog;
import com.elretec.cn.customviews.CouponDialog;
import com.elretec.cn.fragment.BaseFragment;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表
 */
public class CouponListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Replaced by the "coupon_type" argument in initData. It is sent as the "status" query value
     * and also passed to the adapter.
     */
    private int couponType = 99;
    private RecyclerView couponList;
    private CouponItemAdapter adapter;
    private String userId = "";
    private TextView tvGoods;
    /**
     * One-based page index. The scroll listener advances it, onError steps it back, and it is
     * reset to 1 before every reload.
     */
    private int page = 1;
    /**
     * Most recent successful page response. The scroll listener reads its total to decide whether
     * another page exists.
     */
    private CouponListBean couponListBean;
    private NestedScrollView scroll;
    private EditText ediCoupon;
    private TextView tvCouponBtn;

    private TextView tvNull;
    private LinearLayout nullDataLayout;
    private DialogUtils dialogUtils;
    /**
     * Rows collected across pages. The list is handed to the adapter in initData, appended to
     * before notifyDataSetChanged, and cleared before a reload so page 1 is not added twice.
     */
    private List<CouponListBean.DataBean.RowsBean> rowsBeans = new ArrayList<>();
    private CodeAlertDialog alertDialog;
    /**
     * Host callback set through setOnclickNumber. It is invoked after a successful redeem or
     * share.
     */
    private OnClickNumber onClickNumber;

    /**
     * The keys "coupon_type" and "userId" must match the ones read in initData.
     */
    public static CouponListFragment newInstance(int type, String userId) {
        CouponListFragment couponFragment = new CouponListFragment();
        Bundle b = new Bundle();
        b.putInt("coupon_type", type);
        b.putString("userId", userId);
        couponFragment.setArguments(b);
        return couponFragment;

    }
    @Override
    protected int setContentView() {
        return R.layout.fragment_coupon_list;
    }

    @Override
    protected void initView(View view) {
        ediCoupon = view.findViewById(R.id.edi_coupon_text);
        tvCouponBtn = view.findViewById(R.id.tv_confirm_btn);
        tvCouponBtn.setOnClickListener(this);
        couponList = view.findViewById(R.id.coupon_list);
        scroll = view.findViewById(R.id.scroll);
        tvGoods = view.findViewById(R.id.tv_goods);
        tvNull = view.findViewById(R.id.null_data_title);
        nullDataLayout = view.findViewById(R.id.null_data_layout);
        scroll = view.findViewById(R.id.scroll);
        // Nested scrolling is turned off so the outer NestedScrollView does the scrolling. This is
        // why the end of the list is detected on the scroll view rather than on the RecyclerView.
        LinearLayoutManager newsManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        newsManager.setSmoothScrollbarEnabled(true);
        newsManager.setAutoMeasureEnabled(true);
        couponList.setLayoutManager(newsManager);
        couponList.setHasFixedSize(true);
        couponList.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        dialogUtils = new DialogUtils();
        couponType = getArguments().getInt("coupon_type");
        userId = getArguments().getString("userId");
        adapter = new CouponItemAdapter(getContext(), rowsBeans, couponType);
        couponList.setAdapter(adapter);
        // Loads the first page. Later pages come only from the scroll listener.
        requestData(couponType);
        scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 判断是否滑到了底部
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    /**
                     *滑动到底部，请求下一页数据
                     */
                    tvGoods.setVisibility(View.VISIBLE);
                    // Page size is 10, so the last page number is total / 10 + 1 by integer
                    // division. With total 25 the limit is 3: pages 1 and 2 request more, and page
                    // 3 shows the no-more text.
                    if (page < ((couponListBean.getData().getTotal() / 10) + 1)) {
                        page++;
                        tvGoods.setText("正在加载...");
                        requestData(couponType);
                    } else {
                        tvGoods.setText("没有更多优惠券了哦~~");
                    }
                }
            }

        });
        // The adapter reports the tapped position, which indexes into rowsBeans when the share
        // request is built.
        adapter.setOnClickShare(new CouponItemAdapter.OnClickShare() {
            @Override
            public void onClickShare(View v, int pos) {
                showShare(pos);
            }
        });
    }

    /**
     * 网络请求
     *
     * @param couponType
     */
    private void requestData(int couponType) {
        // The loading dialog is dismissed in both onSuccess and onError.
        dialogUtils.showDialog(getContext());
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", page + "");
        // The fixed size of 10 is the same divisor used in the paging checks.
        params.put("pageSize", "10");
        params.put("userId", userId);
        params.put("status", couponType + "");

        OkHttpUtils.getInstance(getContext()).get("http://203.0.113.10/lake/coupsons/query/queryCouponsByStatus", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String response) {
                dialogUtils.dismissDialog();
                LogManager.e("TAG", response);
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("status");
                    // A non-success status or a JSON error leaves the list and the footer exactly
                    // as they were.
                    if ("success".equals(status)) {
                        couponListBean = new Gson().fromJson(response, CouponListBean.class);
                        // A non-zero total appends this page's rows and shows the list. A zero
                        // total shows the empty layout only if nothing has been loaded yet;
                        // otherwise the current rows stay on screen.
                        if (couponListBean.getData().getTotal() != 0) {
                            for (int i = 0; i < couponListBean.getData().getRows().size(); i++) {
                                rowsBeans.add(couponListBean.getData().getRows().get(i));
                            }
                            adapter.notifyDataSetChanged();
                            couponList.setVisibility(View.VISIBLE);
                            nullDataLayout.setVisibility(View.GONE);
                            tvNull.setVisibility(View.GONE);
                            tvGoods.setVisibility(View.VISIBLE);
                            // This check omits the + 1 used by the scroll listener. With total 25,
                            // page 1 shows the loading text and page 2 already shows the no-more
                            // text.
                            if (page < (couponListBean.getData().getTotal() / 10)) {
                                tvGoods.setText("正在加载...");
                            } else {
                                tvGoods.setText("没有更多优惠券了哦~~");
                            }
                        } else if (rowsBeans.size() == 0) {
                            nullDataLayout.setVisibility(View.VISIBLE);
                            tvNull.setVisibility(View.VISIBLE);
                            tvGoods.setVisibility(View.GONE);
                            couponList.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dialogUtils.dismissDialog();
                // 下一页加载失败，页码退回，再次滑到底部时重新请求这一页
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * Left empty; the first load is started from initData.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is wired to this listener, in initView.
        switch (v.getId()) {
            case R.id.tv_confirm_btn:
                verCoupon();
                break;
            default:
                break;
        }
    }

    /**
     * 回调接口
     */
    public interface OnClickNumber {
        /**
         * Takes no arguments; it only signals that a redeem or share succeeded.
         */
        void onClickNumber();
    }

    public void setOnclickNumber(OnClickNumber onClickNumber) {
        this.onClickNumber = onClickNumber;
    }

    /**
     * 分享优惠券
     */
    private void showShare(final int pos) {
        // Registers the handler for the share dialog's buttons; only the yes button is handled. An
        // empty entry shows a toast, and so does one that fails Contacts.isMobileNO. Otherwise the
        // code is sent with the row position to getShare.
        alertDialog = new CodeAlertDialog(getContext());
        alertDialog.setOnAlertClickListener(new CodeAlertDialog.OnAlertClickListener() {
            @Override
            public void setOnItemClick(View v) {
                switch (v.getId()) {
                    case R.id.dis_yes_btn:
                        if (TextUtils.isEmpty(alertDialog.getCode())) {
                            CustomToast.makeText(getContext(), getResources().getString(R.string.number_not_null), Toast.LENGTH_SHORT).show();
                        } else {
                            if (!Contacts.isMobileNO(alertDialog.getCode())) {
                                CustomToast.makeText(getContext(), getResources().getText(R.string.error40001), Toast.LENGTH_SHORT).show();
                            } else {
                                getShare(alertDialog.getCode(), pos);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

    }
    /**
     * Sends userId, the phone number and the codeId of the row at pos. On success the server
     * message is shown as a toast, the host is notified and the list reloads from page 1. On
     * failure the server message is shown as a toast.
     */
    private void getShare(String code, final int pos) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("phoneMob", code);
        params.put("codeId", rowsBeans.get(pos).getCodeId() + "");
        OkHttpUtils.getInstance(getContext()).get("http://203.0.113.10/lake/coupsons/query/couponShare", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String response) {
                dialogUtils.dismissDialog();
                try {
                    // Dismissed before parsing, so the share dialog closes even when the status is
                    // not success or the JSON is malformed.
                    alertDialog.dismiss();
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("status");
                    if ("success".equals(status)) {
                        String msg = json.getString("msg");
                        CustomToast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        onClickNumber.onClickNumber();
                        // Clearing before requestData makes the reloaded page 1 replace the list
                        // instead of being appended to it.
                        rowsBeans.clear();
                        page = 1;
                        requestData(couponType);
                    } else {
                        String msg = json.getString("msg");
                        CustomToast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Both dialogs are also closed on network failure, so the user is not left with an
                // open dialog.
                alertDialog.dismiss();
                dialogUtils.dismissDialog();
            }
        });
    }
    //优惠券兑换
    private void verCoupon() {
        // The keyboard is hidden first so it does not cover the toast or the result dialog.
        hideInput(ediCoupon);
        // The code is trimmed, so input made only of spaces counts as empty and no request is
        // sent.
        if (TextUtils.isEmpty(ediCoupon.getText().toString().trim())) {
            CustomToast.makeText(getContext(), getResources().getText(R.string.input_not_is_null), Toast.LENGTH_SHORT).show();
        } else {
            dialogUtils.showDialog(getContext());
            Map<String, String> params = new HashMap<>();
            params.put("userId", userId);
            // The same trimmed text that passed the empty check is sent as the coupon code.
            params.put("couponCode", ediCoupon.getText().toString().trim());
            OkHttpUtils.getInstance(getContext()).get("http://203.0.113.10/lake/coupsons/query/couponExchange", params, new MyNetWorkCallback() {
                @Override
                public void onSuccess(String response) {
                    dialogUtils.dismissDialog();
                    try {
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status");
                        if ("success".equals(status)) {
                            json.getString("msg");
                            // On success the input is cleared and a CouponDialog is shown. The
                            // list then reloads from page 1, as after a share.
                            CouponDialog dialog = new CouponDialog(getContext());
                            ediCoupon.setText("");
                            dialog.show();
                            onClickNumber.onClickNumber();
                            rowsBeans.clear();
                            page = 1;
                            requestData(couponType);
                        } else {
                            // On a non-success status the server's msg is shown and the input
                            // keeps the typed code.
                            String msg = json.getString("msg");
                            CustomToast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    dialogUtils.dismissDialog();
                }
            });
        }
    }
    private void hideInput(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of the passed view identifies which window's keyboard to hide; 0 means
        // no extra flags.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
