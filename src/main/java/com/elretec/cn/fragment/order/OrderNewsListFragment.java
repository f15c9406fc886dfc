/*
 * Shows a paged list of the member's orders, filtered by the status value passed to newInstance,
 * and handles each row action the adapter reports through OrderListOpListener. initData loads page
 * 1, and the load-more listener advances the shared page counter and appends later pages. A
 * confirmed receipt, EventBus events of types 301, 99, 556 and 557, and the detail screen's result
 * codes 500 and 501 all reset page to 1 and reload. orderList is the list the adapter renders, so
 * a page-1 load clears it and later pages append to it. Row actions open payment, logistics,
 * comment, refund, detail or reorder screens, or call the server after a confirmation dialog.
 */
package com.elretec.cn.fragment.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.comment.CommentEvaluateActivity;
import com.elretec.cn.activity.comment.WaitCommentActivity;
import com.elretec.cn.activity.home.HomeActivity;
import com.elretec.cn.activity.order.CreateOrderActivity;
import com.elretec.cn.activity.order.ExpressDetailActivity;
import com.elretec.cn.activity.order.OrderNewsDetailActivity;
import com.elretec.cn.activity.order.RefundsActivity;
import com.elretec.cn.activity.pay.PayActivity;
import com.elretec.cn.adapter.order.OrderNewsListAdapter;
import com.elretec.cn.bean.EvalulistBean;
import com.elretec.cn.bean.OrderListBean;
import com.elretec.cn.bean.ToCreateOrderBean;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;
import com.elretec.cn.fragment.BaseFragment;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.MessageEvent;
import com.elretec.cn.utils.UIUtils;
import com.elretec.cn.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表界面逻辑
 */
public class OrderNewsListFragment extends BaseFragment implements OrderNewsListAdapter.OrderListOpListener {

    public static final String TAG = "OrderNewsListFragment";
    private RecyclerView recOrderManagerList;
    private OrderNewsListAdapter adapter;
    /**
     * 1-based page number sent as the "page" query parameter. First loads, load-more and every
     * refresh share it, and only a successful page-1 response clears orderList before appending.
     */
    private int page = 1;
    /**
     * Footer added to the adapter. It stays hidden until the load-more listener finds no page
     * left, and then it is shown as the end-of-list marker.
     */
    private View footView;
    private TextView tvMsg;
    /**
     * Receipt confirmation dialog, built fresh on each toReceipt call.
     */
    private NormalDialog dialog;
    /**
     * Stock-shortage dialog, built on first use by showToCreateOrderDialog and reused after that.
     */
    private NormalDialog createOrderDialog;

    /**
     * Status values passed to newInstance. Any value other than ORDER_ALL is appended to the
     * status path of the order list request.
     */
    public static final int ORDER_ALL = 0;
    /**
     * Equals ORDER_ALL (0), so it selects the same unfiltered request.
     */
    public static final int ORDER_CENCEL = ORDER_ALL;
    public static final int ORDER_NOT_PAY = 11;
    public static final int ORDER_PAIED = 20;
    public static final int ORDER_DELIVERED = 30;
    public static final int ORDER_FINISHED = 40;
    public static final int ORDER_REFUNDS = 50;
    /**
     * Most recent successfully parsed page response. The load-more listener reads the last page
     * number from its paginate block.
     */
    private OrderListBean orderListBean;

    /**
     * Empty view, set only when a non-load-more request returns zero orders.
     */
    private View nullView;

    /**
     * The same list instance is given to the adapter, so it is mutated in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<OrderListBean.DataBean> orderList = new ArrayList<>();
    /**
     * Status read from the arguments in initData and reused by every reload and load-more.
     */
    private int mOrderType;
    /**
     * Progress dialog shown while the reorder request runs.
     */
    private DialogUtils dialogUtils;

    @Override
    protected int setContentView() {
        return R.layout.fragment_order_manager;
    }

    @Override
    protected void initView(View view) {
        // Registration is paired with unregister in onDestroyView. Because onEvent is sticky,
        // registering also delivers the last sticky MessageEvent already posted, which triggers a
        // reload if its type matches.
        EventBus.getDefault().register(this);

        recOrderManagerList = (RecyclerView) view.findViewById(R.id.rec_order_manager_list);
        recOrderManagerList.setHasFixedSize(true);
        recOrderManagerList.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), WrapContentLinearLayoutManager.VERTICAL, false));
        // The adapter renders orderList and reports row button taps back to this fragment through
        // the listener methods below.
        adapter = new OrderNewsListAdapter(getContext(), orderList, this);
        recOrderManagerList.setAdapter(adapter);
        // The value is passed to the adapter's load animation setting unchanged.
        adapter.openLoadAnimation(546);
        footView = LayoutInflater.from(getContext()).inflate(R.layout.pull_up_load_layout, null);
        tvMsg = (TextView) footView.findViewById(R.id.loading_message_text);
        tvMsg.setPadding(0, 0, 0, 0);
        // The footer starts hidden, so it appears only after the last page has been reached.
        footView.setVisibility(View.GONE);
        adapter.setFooterView(footView);

        nullView = LayoutInflater.from(getContext()).inflate(R.layout.layout_order_null, null);
        // Full-size layout params let the empty view fill the list area instead of wrapping its
        // content.
        nullView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Compares the current page with last_page from the latest response. With last_page 3 and
        // page 1, page becomes 2 and that page is requested. At page 3 the check 3 < 3 fails, so
        // load-more is disabled and the footer shown.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                if (page < orderListBean.getPaginate().getLast_page()) {
                    // page is advanced before the request; a request that fails on the network
                    // steps it back, so the retry asks for this page again.
                    page++;

                    getOrderData(true, mOrderType);
                    // Keeps load-more enabled so that reaching the bottom again asks for the next
                    // page.
                    adapter.setEnableLoadMore(true);
                    footView.setVisibility(View.GONE);
                } else {
                    adapter.setEnableLoadMore(false);
                    footView.setVisibility(View.VISIBLE);
                }
            }
        }, recOrderManagerList);

        // Created after the adapter setup. toCreateOrder uses it to show and dismiss a progress
        // dialog.
        dialogUtils = new DialogUtils();
    }

    @Override
    protected void initData() {

        // With no arguments the fragment lists all orders. newInstance(ORDER_PAIED) gives 20 here.
        mOrderType = (getArguments() == null ? ORDER_ALL : getArguments().getInt("order_state"));
        // isLoad is false, so this request can show the empty view and does not end a load-more.
        getOrderData(false, mOrderType);
    }

    @Override
    protected void loadData() {

    }


    /**
     * Builds the URL from the status, sends the shared page number, and on success replaces or
     * extends orderList. isLoad marks a load-more request, which ends the adapter's loading state.
     * The parameter shadows the field of the same name, and callers pass the field.
     */
    private void getOrderData(final boolean isLoad, int mOrderType) {

        LogManager.e("TAG", mOrderType + "----------");
        String url = "";
        // ORDER_ALL and ORDER_CENCEL both use the unfiltered path. Any other status is appended,
        // so ORDER_DELIVERED requests the path ending in status/30.
        if (mOrderType == ORDER_ALL) {
            url = "https://api.shop.example/app/member/order";
        } else {
            url = "https://api.shop.example/app/member/order/status/" + mOrderType;
        }

        Map<String, String> params = new HashMap<>();

        params.put("page", page + "");

        OkHttpUtils.getInstance(getContext()).get(url, params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String json) {
                LogManager.e(TAG, json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    int statusCode = jsonObject.getInt("status_code");

                    // Both status_code 200 and code 0 are needed. Any other response leaves
                    // orderList and the adapter unchanged.
                    if (statusCode == 200 && code == 0) {

                        orderListBean = new Gson().fromJson(json, OrderListBean.class);

                        // Page 1 clears first so a refresh replaces the rows. Later pages are
                        // added after the rows already shown.
                        if (page == 1) {
                            orderList.clear();
                        }
                        orderList.addAll(orderListBean.getData());
                        adapter.notifyDataSetChanged();
                        // A load-more request ends the adapter's loading state. A first load or
                        // refresh instead checks for an empty result and shows nullView.
                        if (isLoad) {
                            adapter.loadMoreComplete();
                        } else {
                            if (orderList.size() <= 0) {
                                adapter.setEmptyView(nullView);
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON puts the adapter's load-more into its failed state.
                    adapter.loadMoreFail();
                }


            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isLoad) {
                    page--;
                }
                // Runs for first loads as well as load-more requests.
                adapter.loadMoreFail();
            }
        });


    }

    /**
     * Stores the status under "order_state", the key initData reads back.
     */
    public static OrderNewsListFragment newInstance(int type) {
        OrderNewsListFragment fragment = new OrderNewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("order_state", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Builds a new dialog on every call. The second button dismisses it and posts the receipt for
     * the same order id and row position.
     */
    @Override
    public void toReceipt(final int order_id, final int pos) {

        if (dialog != null)
            dialog = null;
        dialog = new NormalDialog(getContext());
        dialog.content("确认收货？");
        dialog.isTitleShow(false);
        dialog.cornerRadius(5);
        dialog.contentGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dialog.bgColor(getResources().getColor(R.color.lmz_bg));
        dialog.dividerColor(getResources().getColor(R.color.line_color_2));
        dialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
        dialog.btnTextSize(15.5f, 15.5f);
        // The first color is for the cancel button and the second for the confirm button, matching
        // the order of the two listeners below.
        dialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
        dialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
        dialog.widthScale(0.85f);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                orderReceipt(order_id, pos);
            }
        });
        dialog.show();

    }

    /**
     * Posts an empty parameter map to the order's receipt path.
     */
    private void orderReceipt(final int orderId, int pos) {
        Map<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(getContext()).post("https://api.shop.example/app/member/order/" + orderId + "/receipt", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                // The response can arrive after the fragment has been detached. Returning early
                // avoids calling getResources and getContext, which need an attached fragment.
                if (!isAdded()) {
                    return;
                }
                LogManager.e(TAG, t);
                try {
                    JSONObject json = new JSONObject(t);
                    int status_code = json.getInt("status_code");
                    int code = json.getInt("code");
                    if (status_code == 200 && code == 0) {
                        // On success the whole list is reloaded from page 1, because the order's
                        // status has changed and it may no longer belong in this filtered list.
                        orderList.clear();
                        page = 1;
                        getOrderData(false, mOrderType);
                        CustomToast.makeText(getContext(), getResources().getString(R.string.receipts_success), 0).show();
                        MessageEvent messageEvent = new MessageEvent();
                        // Type 555 is not one of the types onEvent handles, so this fragment does
                        // not reload a second time from its own post.
                        messageEvent.setType(555);
                        EventBus.getDefault().post(messageEvent);
                    } else {
                        // When the call fails, the server's message field is shown as the toast
                        // text.
                        String message = json.getString("message");
                        CustomToast.makeText(getContext(), message, 0).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Hands the order to the payment screen. The amount goes as a string, so 59.9 is passed as
     * "59.9".
     */
    @Override
    public void toPay(int orderId, String orderSn, double orderAmount) {


        Intent intent = new Intent(getContext(), PayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderId);
        bundle.putString("price", String.valueOf(orderAmount));
        bundle.putString("orderSn", orderSn);
        intent.putExtras(bundle);
        getContext().startActivity(intent);

    }

    @Override
    public void lookLogistics(int orderId) {

        Intent intent = new Intent(getContext(), ExpressDetailActivity.class);
        Bundle bundle = new Bundle();
        // The id is sent as a string under "orderID".
        bundle.putString("orderID", String.valueOf(orderId));
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    /**
     * pos is used directly as an index into orderList, whose rows the adapter shows in the same
     * order.
     */
    @Override
    public void toComment(int orderId, int pos) {

        // 订单下有多件商品时跳转到待评价列表
        if (orderList.get(pos).getOgs().size() > 1) {

            Intent commentIntent = new Intent(getActivity(), WaitCommentActivity.class);
            commentIntent.putExtra("orderId", orderId);
            getActivity().startActivity(commentIntent);

        } else {
            // With a single goods line, that line is copied into an EvalulistBean.DataBean.
            // Numeric fields become strings, and the bean is passed as a serializable extra
            // together with the order id.
            Intent intent = new Intent(getContext(), CommentEvaluateActivity.class);
            Bundle bundle = new Bundle();
            EvalulistBean.DataBean dataBean = new EvalulistBean.DataBean();
            dataBean.setGoods_id("" + orderList.get(pos).getOgs().get(0).getGoods_id());
            dataBean.setGoods_image(orderList.get(pos).getOgs().get(0).getGoods_image());
            dataBean.setGoods_name(orderList.get(pos).getOgs().get(0).getGoods_name());
            dataBean.setOrder_id(orderList.get(pos).getOgs().get(0).getOrder_id() + "");
            dataBean.setPrice(orderList.get(pos).getOgs().get(0).getPrice() + "");
            dataBean.setQuantity(orderList.get(pos).getOgs().get(0).getQuantity() + "");
            dataBean.setRec_id(orderList.get(pos).getOgs().get(0).getRec_id() + "");
            dataBean.setSpec_id(orderList.get(pos).getOgs().get(0).getSpec_id() + "");
            dataBean.setSpecification(orderList.get(pos).getOgs().get(0).getSpecification() + "");
            bundle.putSerializable("goodEntity", dataBean);

            intent.putExtra("orderId", orderId);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        }

    }


    /**
     * Created on the first remindShip call and reused. Its content and button are set again on
     * every call.
     */
    private NormalDialog reminddialog;

    @Override
    public void remindShip(int orderId) {
        if (reminddialog == null)
            reminddialog = new NormalDialog(getContext());

        reminddialog.content(UIUtils.textFormat(getContext(), R.string.remind_ship_success));
        reminddialog.isTitleShow(false);
        reminddialog.cornerRadius(5);
        reminddialog.contentGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        reminddialog.bgColor(getResources().getColor(R.color.lmz_bg));
        reminddialog.dividerColor(getResources().getColor(R.color.line_color_2));
        reminddialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
        reminddialog.btnTextSize(15.5f);
        // With one button, only a single click listener is passed below.
        reminddialog.btnNum(1);
        reminddialog.btnText(UIUtils.textFormat(getContext(), R.string.m_kont));
        reminddialog.btnTextColor(Color.parseColor("#B3272D"));
        reminddialog.widthScale(0.85f);
        reminddialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        reminddialog.dismiss();
                    }
                });
        reminddialog.show();
    }

    /**
     * Asks the server to rebuild the order's goods for a new order. The progress dialog is
     * dismissed once a response arrives while the fragment is attached, or when the request fails.
     */
    @Override
    public void toCreateOrder(int orderId) {

        dialogUtils.showDialog(getContext());

        Map<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(getContext()).get("https://api.shop.example/app/member/order/" + orderId + "/orderagain", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                if (!isAdded()) {
                    return;
                }

                dialogUtils.dismissDialog();
                LogManager.e(TAG, t);
                try {
                    JSONObject json = new JSONObject(t);
                    int code = json.getInt("code");
                    int status_code = json.getInt("status_code");
                    if (code == 0 && status_code == 200) {

                        // A data value of "false" means the order cannot be placed again, so the
                        // stock-shortage dialog is shown. Otherwise data is parsed as a list of
                        // goods lines.
                        if (json.getString("data").equals("false")) {
                            showToCreateOrderDialog();
                        } else {

                            ToCreateOrderBean toCreateOrderBean = new Gson().fromJson(t, ToCreateOrderBean.class);
                            ArrayList<ShopCarDataEntity> arrayList = new ArrayList<>();
                            // Counts the store-"2" items already placed at the front, so each new
                            // one goes after them and their original order is kept.
                            int i = 0;
                            for (ToCreateOrderBean.DataBean dataBean : toCreateOrderBean.getData()) {


                                ShopCarDataEntity shopCarDataEntity = new ShopCarDataEntity();
                                shopCarDataEntity.setQuantity(String.valueOf(dataBean.getQuantity()));
                                shopCarDataEntity.setGoods_id(dataBean.getGoods_id());
                                shopCarDataEntity.setSpec_id(dataBean.getSpec_id());
                                shopCarDataEntity.setPrice(dataBean.getPrice());
                                // The specification is stored with a fixed label prefix.
                                shopCarDataEntity.setSpecification("规格:" + dataBean.getSpecification());
                                // The market price is filled with the same value as the price.
                                shopCarDataEntity.setMarket_price(dataBean.getPrice());
                                shopCarDataEntity.setGoods_image(dataBean.getGoods_image());
                                shopCarDataEntity.setGoods_name(dataBean.getGoods_name());

                                // 店铺 2 的商品排在列表前面
                                if (dataBean.getStore_id().equals("2"))
                                {
                                    // Example with stores 5, 2, 7, 2 as items A, B, C, D. A goes
                                    // to the end, giving [A]. B is inserted at 0, giving [B, A]. C
                                    // is appended, giving [B, A, C]. D is inserted at 1, giving
                                    // [B, D, A, C].
                                    arrayList.add(i, shopCarDataEntity);
                                    i++;
                                } else {
                                    arrayList.add(shopCarDataEntity);
                                }

                            }

                            Intent intent = new Intent(getContext(), CreateOrderActivity.class);
                            intent.putExtra("buyGoodList", arrayList);
                            // Request code 1 has no case in onActivityResult, so returning from
                            // order creation does not reload this list.
                            startActivityForResult(intent, 1);
                        }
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


    /**
     * Opens the detail screen with request code 499. onActivityResult reloads the list from page 1
     * when it returns result 500 or 501.
     */
    @Override
    public void jumpToOrderDetail(int orderId, String status) {

        Intent intent = new Intent(getContext(), OrderNewsDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_id", String.valueOf(orderId));
        bundle.putString("order_state", status);
        intent.putExtras(bundle);
        startActivityForResult(intent, 499);

    }

    private NormalDialog deletedialog;

    @Override
    public void delectOrder(final int orderId, final int pos) {

        LogManager.e(TAG, "删除条目：" + pos + "订单：" + orderId);
        if (deletedialog != null)
            deletedialog = null;
        deletedialog = new NormalDialog(getContext());
        deletedialog.content("确认删除订单？");
        deletedialog.isTitleShow(false);
        deletedialog.cornerRadius(5);
        deletedialog.contentGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        deletedialog.bgColor(getResources().getColor(R.color.lmz_bg));
        deletedialog.dividerColor(getResources().getColor(R.color.line_color_2));
        deletedialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
        deletedialog.btnTextSize(15.5f, 15.5f);
        deletedialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
        deletedialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
        deletedialog.widthScale(0.85f);
        deletedialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                deletedialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                delectOrderIs(orderId, pos);
                deletedialog.dismiss();
            }
        });
        deletedialog.show();

    }

    /**
     * Opens the refund screen for the whole order, with recId 0, through the fragment's own
     * startActivity.
     */
    @Override
    public void refundBack(int orderId) {

        Intent intent = new Intent(getContext(), RefundsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderId);
        bundle.putInt("recId", 0);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Requests deletion of the order. On success it removes only the row at pos instead of
     * reloading, so page and the other rows stay as they are.
     */
    private void delectOrderIs(final int orderId, final int pos) {

        Map<String, String> params = new HashMap<>();

        OkHttpUtils.getInstance(getContext()).get("https://api.shop.example/app/member/order/" + orderId + "/delete", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {

                LogManager.e(TAG, t);
                try {
                    JSONObject json = new JSONObject(t);
                    int status_code = json.getInt("status_code");
                    int code = json.getInt("code");
                    if (status_code == 200 && code == 0) {
                        JSONObject dataObj = json.getJSONObject("data");
                        String status = dataObj.getString("status");
                        // Only a data.status of "success" removes the row. Any other status leaves
                        // the list unchanged and shows no toast.
                        if ("success".equals(status)) {
                            adapter.remove(pos);
                            adapter.notifyDataSetChanged();
                            CustomToast.makeText(getContext(), "删除订单成功", 0).show();
                        }
                    } else {
                        String message = json.getString("message");
                        CustomToast.makeText(getContext(), message, 0).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }


    /**
     * The dialog is built only once. Later calls just show it again.
     */
    private void showToCreateOrderDialog() {

        if (createOrderDialog == null) {
            createOrderDialog = new NormalDialog(getContext());
            createOrderDialog.content("商品库存不足\n去首页逛逛吧");
            createOrderDialog.isTitleShow(false);
            createOrderDialog.cornerRadius(5);
            createOrderDialog.contentGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            createOrderDialog.bgColor(getResources().getColor(R.color.lmz_bg));
            createOrderDialog.dividerColor(getResources().getColor(R.color.line_color_2));
            createOrderDialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
            createOrderDialog.btnTextSize(15.5f, 15.5f);
            createOrderDialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
            createOrderDialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
            createOrderDialog.widthScale(0.85f);
            createOrderDialog.btnText("知道了", "去首页");
            createOrderDialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    createOrderDialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    // The second button opens the home screen with toPgeIndex "0" and finishes the
                    // host activity, so this list screen is closed.
                    createOrderDialog.dismiss();
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("toPgeIndex", "0");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    getActivity().finish();
                }
            });
        }

        createOrderDialog.show();

    }

    /**
     * Delivered on the main thread, where the adapter may be updated. Each handled type resets
     * page to 1 and reloads with isLoad false, and any other type is ignored. orderList is cleared
     * only when that reload succeeds.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {

        if (messageEvent.getType() == 301) {
            Log.e("TAG", "收到通知，刷新数据");
            page = 1;

            getOrderData(false, mOrderType);

        } else if (messageEvent.getType() == 99) {
            Log.e("TAG", "收到通知，刷新数据");
            page = 1;
            getOrderData(false, mOrderType);
        } else if (messageEvent.getType() == 556) {
            Log.e("TAG", "收到通知，刷新数据556");
            page = 1;
            getOrderData(false, mOrderType);

        } else if (messageEvent.getType() == 557) {
            Log.e("TAG", "收到通知，刷新数据557");
            page = 1;
            getOrderData(false, mOrderType);
        }
    }


    /**
     * Only request 499 from jumpToOrderDetail with result 500 or 501 reloads the list. All other
     * request and result codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 499 && resultCode == 501) {
            page = 1;
            getOrderData(false, mOrderType);
        } else if (requestCode == 499 && resultCode == 500) {
            page = 1;
            getOrderData(false, mOrderType);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView, so events stop arriving once the view is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
