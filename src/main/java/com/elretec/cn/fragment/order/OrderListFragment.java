/*
 * Shows one tab of the user's order list, chosen by the type string set through setOrderListType,
 * and pages through it. getData asks OrderApis for a page and passes the MyHander handler; the
 * handler passes returned pages to updateData, which either replaces the held list or appends to
 * it depending on the isRefresh flag. Pull-down refresh, EventBus events, cancel and delete all
 * reset to page 1 with isRefresh set, while scrolling to the bottom clears isRefresh and loads the
 * next page. The adapter calls back through the OrderListOpListener methods for per-order actions,
 * such as paying, confirming receipt, commenting, cancelling and deleting.
 */
package com.elretec.cn.fragment.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.listener.OnTopRefreshTime;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.elretec.cn.R;
import com.elretec.cn.activity.comment.CommentEvaluateActivity;
import com.elretec.cn.activity.comment.WaitCommentActivity;
import com.elretec.cn.activity.home.HomeActivity;
import com.elretec.cn.activity.login.AccLoginActivity;
import com.elretec.cn.activity.order.ExpressDetailActivity;
import com.elretec.cn.activity.order.OrderConfirmationActivity;
import com.elretec.cn.activity.order.OrderDetailActivity;
import com.elretec.cn.activity.order.RefundsActivity;
import com.elretec.cn.activity.pay.PayActivity;
import com.elretec.cn.adapter.order.OrderListAdapter;
import com.elretec.cn.api.OrderApis;
import com.elretec.cn.bean.EvalulistBean;
import com.elretec.cn.entity.order.OrderData;
import com.elretec.cn.entity.order.OrderList.AllOrderListEntity;
import com.elretec.cn.entity.order.OrderOgsInfoEntity;
import com.elretec.cn.entity.pageModel.Paginate;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;
import com.elretec.cn.fragment.BaseFragment;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.MessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class OrderListFragment extends BaseFragment implements OrderListAdapter.OrderListOpListener {
    private String orderType;//订单类型（“all_order”、“waiting_pay”、“to_be_delivered”、“waiting_received”、“complete”）
    /**
     * Every order request in this fragment replies through this one handler, so it routes on the
     * "op" value in the message data.
     */
    private MyHander myHander = new MyHander();
    private ListView orderListView;
    /**
     * Holds every order shown so far plus the paginate data of the latest response; the adapter is
     * built on this same object, so appending to its list and then notifying the adapter updates
     * the rows.
     */
    private AllOrderListEntity allOrderListEntity;
    private OrderListAdapter orderListAdapter;
    private View nullDataView;
    private XRefreshView xRefreshView;

    /**
     * One-based page counter. Scrolling to the bottom raises it, and any refresh path sets it back
     * to 1.
     */
    private int pageIndex = 1;
    private View footView;
    private TextView loadingMessage;
    /**
     * Set by the scroll listener and read by the refresh view's top check, so it is true only
     * while the list sits at its very top.
     */
    private boolean isTop = false;
    /**
     * Chooses both which page getData requests and whether updateData replaces or appends; it
     * stays true after a refresh until the next load-more clears it.
     */
    private boolean isRefresh = false;
    /**
     * Blocks a second load-more while one is in flight; the handler clears it on a list reply or
     * on any failure.
     */
    private boolean isLoadingMore = false;
    private NormalDialog dialog;

    private DialogUtils dialogUtils;
    private NormalDialog cancelDialog; //取消订单弹窗
    /**
     * Order id for the reusable cancel dialog; its confirm button reads this field when clicked,
     * so each cancelOrder call must set it before showing.
     */
    private int cenorder;


    @Override
    protected int setContentView() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initView(View view) {
        //EventBus注册
        EventBus.getDefault().register(this);

        // Starts with an empty entity whose paginate is null, so the first getData call takes the
        // branch that sends pageIndex as given.
        allOrderListEntity = new AllOrderListEntity();
        dialogUtils = new DialogUtils();

        // The footer is inflated once and reused; updateData attaches it and the scroll listener
        // changes its text to report whether more pages remain.
        footView = LayoutInflater.from(getContext()).inflate(R.layout.pull_up_load_layout, null);
        loadingMessage = (TextView) footView.findViewById(R.id.loading_message_text);
        loadingMessage.setPadding(0, 0, 0, 0);
        nullDataView = view.findViewById(R.id.null_data_layout);
        orderListView = (ListView) view.findViewById(R.id.order_listview);
        // The same scroll listener class is also given to the refresh view below, so both paths
        // update isTop and can start a load-more.
        orderListView.setOnScrollListener(new OnScrollStateChanged());

        xRefreshView = (XRefreshView) view.findViewById(R.id.xrefreshView);

        /** 禁用上拉刷新 */
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setSilenceLoadMore(true);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPinnedTime(1500);
        xRefreshView.setHideFooterWhenComplete(false);
        xRefreshView.setMoveFootWhenDisablePullLoadMore(true);
        xRefreshView.setPinnedContent(true);
        xRefreshView.setOnAbsListViewScrollListener(new OnScrollStateChanged());
        // A pull-down always reloads from page 1 in replace mode, whatever page the list has
        // reached.
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){
            @Override
            public void onRefresh(boolean isPullDown) {
                /** 下拉刷新时，恢复到第一页 */
                pageIndex = 1;
                isRefresh = true;
                getData(pageIndex);
            }
        });
        xRefreshView.setOnTopRefreshTime(new OnTopRefreshTime() {
            @Override
            public boolean isTop() {
                return isTop;
            }
        });
    }

    @Override
    protected void initData() {
        getData(pageIndex);
        xRefreshView.startRefresh();
        // The freshly created entity is passed here, so unless it already holds orders the
        // empty-data view shows until the handler delivers the first page.
        if(allOrderListEntity != null) updateData(allOrderListEntity);
    }


    @Override
    protected void loadData() {
    }

    //收到通知后刷新订单列表
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // Types 301 and 99 lead to the same full reload from page 1 in replace mode.
        if (messageEvent.getType() == 301) {
            Log.e("TAG", "收到通知，刷新数据");
            pageIndex = 1;
            isRefresh = true;
            getData(1);
        }else if (messageEvent.getType() == 99){
            Log.e("TAG", "收到通知，刷新数据");
            pageIndex = 1;
            isRefresh = true;
            getData(1);
        }
    }



    /**
     * 获取列表头的y坐标
     * @return
     */
    private float getHeaderY() {
        // Returns the y of the first visible child, or -1 when the list has no children, so an
        // empty list never counts as being at the top.
        View headerView = orderListView.getChildAt(0);
        if(headerView != null) return headerView.getY();
        return - 1;
    }

    /**
     * The pageIndex argument reaches the request only when no Paginate is held yet or isRefresh is
     * true. Otherwise the next_page from the last response is requested, so cancel, delete and
     * refresh events set isRefresh before calling it. When orderType is null, nothing is requested.
     */
    private void getData(int pageIndex) {
        if(orderType != null) {
            // The four status tabs share one endpoint and differ only in the number passed after
            // the page (11, 20, 30 or 40); "all_order" uses a separate call. A type string outside
            // the five known values sends nothing.
            if(allOrderListEntity.getPaginate() != null) {
                //全部订单
                if(orderType.equals("all_order")) {
                     if(isRefresh) {
                         OrderApis.getOrderApis(getActivity()).getAllOrderList(myHander, pageIndex, getContext());
                     }else {
                         OrderApis.getOrderApis(getActivity()).getAllOrderList(myHander, allOrderListEntity.getPaginate().getNext_page(), getContext());
                     }
                }

                //待支付
                if(orderType.equals("waiting_pay")) {
                    if(isRefresh) {
                        OrderApis.getOrderApis(getActivity()).getOrderList(myHander, pageIndex, 11,getContext());
                    }else {
                        OrderApis.getOrderApis(getActivity()).getOrderList(myHander, allOrderListEntity.getPaginate().getNext_page(), 11,getContext());
                    }
                }

                //待发货
                if(orderType.equals("to_be_delivered")) {
                    if(isRefresh) {
                        OrderApis.getOrderApis(getActivity()).getOrderList(myHander, pageIndex, 20,getContext());
                    }else {
                        OrderApis.getOrderApis(getActivity()).getOrderList(myHander, allOrderListEntity.getPaginate().getNext_page(), 20,getContext());
                    }
                }

                //待收货
                if(orderType.equals("waiting_received")) {
                    if(isRefresh) {
                        OrderApis.getOrderApis(getActivity()).getOrderList(myHander, pageIndex, 30,getContext());
                    }else {
                        // Only this tab's load-more posts a MessageEvent of type 666, and only
                        // after sending the request; refreshes and first loads do not post it.
                        OrderApis.getOrderApis(getActivity()).getOrderList(myHander, allOrderListEntity.getPaginate().getNext_page(), 30,getContext());
                        MessageEvent messageEvent=new MessageEvent();
                        messageEvent.setType(666);

                        EventBus.getDefault().post(messageEvent);
                    }
                }
                //已完成
                if(orderType.equals("complete")) {
                    if(isRefresh) {
                        OrderApis.getOrderApis(getActivity()).getOrderList(myHander, pageIndex, 40,getContext());
                    }else {
                        OrderApis.getOrderApis(getActivity()).getOrderList(myHander, allOrderListEntity.getPaginate().getNext_page(), 40,getContext());
                    }
                }
            }else {
                //全部订单
                if(orderType.equals("all_order")) {
                    OrderApis.getOrderApis(getActivity()).getAllOrderList(myHander, pageIndex, getContext());
                }

                //待支付
                if(orderType.equals("waiting_pay")) {
                    OrderApis.getOrderApis(getActivity()).getOrderList(myHander, pageIndex, 11,getContext());
                }

                //待发货
                if(orderType.equals("to_be_delivered")) {
                     OrderApis.getOrderApis(getActivity()).getOrderList(myHander, pageIndex, 20,getContext());
                }

                //待收货
                if(orderType.equals("waiting_received")) {
                    OrderApis.getOrderApis(getActivity()).getOrderList(myHander, pageIndex, 30,getContext());
                }

                //已完成
                if(orderType.equals("complete")) {
                    OrderApis.getOrderApis(getActivity()).getOrderList(myHander, pageIndex, 40,getContext());
                }
            }
        }
    }

    /**
     * 更新数据
     */
    private void updateData(AllOrderListEntity allOrderListEntity) {
        // A response with no orders, whether it is the first page or a later one, falls through to
        // the else branch and swaps the list for the empty-data view.
        if(allOrderListEntity != null && allOrderListEntity.getData() != null && allOrderListEntity.getData().size() > 0) {
            nullDataView.setVisibility(View.GONE);
            xRefreshView.setVisibility(View.VISIBLE);
            // In replace mode the response object becomes the held entity, and the adapter is
            // dropped so a new adapter is built on it below.
            if(isRefresh) {
                this.allOrderListEntity = allOrderListEntity;
                orderListAdapter = null;
            }else {
                // In append mode the held entity may not yet have a list or paginate, so both are
                // created before the new page is copied in.
                if(this.allOrderListEntity.getData() == null) {
                    List<OrderData> orderDataList = new ArrayList<>();
                    this.allOrderListEntity.setData(orderDataList);
                }

                if(this.allOrderListEntity.getPaginate() == null) {
                    this.allOrderListEntity.setPaginate(new Paginate());
                }

                for (OrderData orderData : allOrderListEntity.getData()) {
                    this.allOrderListEntity.getData().add(orderData);
                }

                // The latest paginate replaces the held one, so the next load-more asks for this
                // response's next_page.
                this.allOrderListEntity.setPaginate(allOrderListEntity.getPaginate());

            }

            // A new adapter also stops the refresh animation and sets the click listener; an
            // existing adapter only needs notifying because it shares the held entity.
            if(orderListAdapter == null) {
                xRefreshView.stopRefresh();
                orderListAdapter = new OrderListAdapter(getActivity(), this.allOrderListEntity, this);
                orderListView.setAdapter(orderListAdapter);
                orderListView.setOnItemClickListener(new ListOnItemClickListener());

                // The footer is added only when the first page holds more than 3 orders. Removing
                // it first keeps a repeat refresh from adding a second copy.
                if(allOrderListEntity.getData().size() > 3) {
                    orderListView.removeFooterView(footView);
                    orderListView.addFooterView(footView);
                    loadingMessage.setText("正在加载...");
                }
            }else {
                orderListAdapter.notifyDataSetChanged();
            }
        }else {
            // The list and the empty-data view are always shown as opposites: one visible, the
            // other gone.
            nullDataView.setVisibility(View.VISIBLE);
            xRefreshView.setVisibility(View.GONE);
        }
    }

    @Override
    public void toReceipt(int orderId) {
        if(dialog!=null){
            dialog=null;
        }
        dialog=new NormalDialog(getContext());
        dialog.content("确认收货？");
        dialog.isTitleShow(false);
        dialog.cornerRadius(5);
        dialog.contentGravity(Gravity.CENTER);
        dialog.bgColor(getResources().getColor(R.color.lmz_bg));
        dialog.dividerColor(getResources().getColor(R.color.line_color_2));
        dialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
        dialog.btnTextSize(15.5f, 15.5f);
        dialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
        dialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
        dialog.widthScale(0.85f);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // A successful receipt is answered with op "orderReceipt", which restarts
                        // the pull-down refresh and so reloads page 1.
                        OrderApis.getOrderApis(getContext()).orderReceipt(myHander, String.valueOf(orderId),getContext());
                    }
                });
        dialog.show();
    }

    @Override
    public void againCreateorder() {
        // Sends the user to the home activity with toPgeIndex "0" and closes the activity that
        // hosts this fragment.
        Intent intent = new Intent(getContext(), HomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("toPgeIndex", "0");
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
        getActivity().finish();//结束当前activity
    }

    @Override
    public void toPay(int orderId, String orderSn, double orderPrice) {
        Intent intent = new Intent(getContext(), PayActivity.class);
        Bundle bundle = new Bundle();
        //支付信息
        bundle.putInt("orderId", orderId);//订单编号
        bundle.putString("price", String.valueOf(orderPrice));//订单金额
        bundle.putInt("orderId", orderId);
        bundle.putString("orderSn", orderSn);//订单外部编号

        intent.putExtras(bundle);
        getContext().startActivity(intent);

    }

    @Override
    public void lookLogistics(String orderID) {
        Intent intent = new Intent(getContext(), ExpressDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderID", orderID);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    @Override
    public void toComment( int orderId, int pos) {

        if(allOrderListEntity.getData().get(pos).getOgs().size() > 1) {
            Intent commentIntent = new Intent(getActivity(), WaitCommentActivity.class);
            commentIntent.putExtra("orderId",orderId);
            getActivity().startActivity(commentIntent);
        }else {
            Intent intent = new Intent(getContext(), CommentEvaluateActivity.class);
            Bundle bundle = new Bundle();
            EvalulistBean.DataBean dataBean = new EvalulistBean.DataBean();
            dataBean.setGoods_id(""+this.allOrderListEntity.getData().get(pos).getOgs().get(0).getGoods_id());
            dataBean.setGoods_image(this.allOrderListEntity.getData().get(pos).getOgs().get(0).getGoods_image());
            dataBean.setGoods_name(this.allOrderListEntity.getData().get(pos).getOgs().get(0).getGoods_name());
            dataBean.setOrder_id(""+this.allOrderListEntity.getData().get(pos).getOgs().get(0).getOrder_id());
            dataBean.setPrice(""+this.allOrderListEntity.getData().get(pos).getOgs().get(0).getPrice());
            dataBean.setQuantity(""+this.allOrderListEntity.getData().get(pos).getOgs().get(0).getQuantity());
            dataBean.setRec_id(""+this.allOrderListEntity.getData().get(pos).getOgs().get(0).getRec_id());
            dataBean.setSpec_id(""+this.allOrderListEntity.getData().get(pos).getOgs().get(0).getSpec_id());
            dataBean.setSpecification(""+this.allOrderListEntity.getData().get(pos).getOgs().get(0).getSpecification());

            bundle.putSerializable("goodEntity", dataBean);
            intent.putExtra("orderId",orderId);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void remindShip(int orderId) {
        CustomToast.makeText(getContext(),getResources().getString(R.string.remind_ship_success),3000).show();
    }

    @Override
    public void toCreateOrder(ArrayList<ShopCarDataEntity> shopCarDataEntities) {
        Intent intent = new Intent(getContext(), OrderConfirmationActivity.class);
        // The cart entries are put into the intent as a list extra for the order confirmation
        // screen.
        intent.putExtra("buyGoodList", shopCarDataEntities);
        startActivity(intent);
    }

    @Override
    public void cencelOrder(int orderId) {
        cenorder=orderId;
        LogManager.e("TAG","取消订单："+cenorder);

        // The cancel dialog is built only once and then reused; the order it cancels comes from
        // cenorder, not from a captured id.
        if (cancelDialog==null){
            cancelDialog=new NormalDialog(getContext());
            cancelDialog.content("确认取消订单？");
            cancelDialog.isTitleShow(false);
            cancelDialog.cornerRadius(5);
            cancelDialog.contentGravity(Gravity.CENTER);
            cancelDialog.bgColor(getResources().getColor(R.color.lmz_bg));
            cancelDialog.dividerColor(getResources().getColor(R.color.line_color_2));
            cancelDialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
            cancelDialog.btnTextSize(15.5f, 15.5f);
            cancelDialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
            cancelDialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
            cancelDialog.widthScale(0.85f);
            cancelDialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            cancelDialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            cancelDialog.dismiss();
                            // A success reply arrives with op "cancelOrder", which reloads page 1
                            // in replace mode.
                            OrderApis.getOrderApis(getContext()).cancelOrder(myHander, cenorder + "",getContext());
                        }
                    });
        }
        cancelDialog.show();
    }

    private NormalDialog deletedialog;
    @Override
    public void deleteOrder(final int orderId) {

        if(deletedialog!=null){
            deletedialog=null;
        }
        deletedialog=new NormalDialog(getContext());
        deletedialog.content("确认删除订单？");
        deletedialog.isTitleShow(false);
        deletedialog.cornerRadius(5);
        deletedialog.contentGravity(Gravity.CENTER);
        deletedialog.bgColor(getResources().getColor(R.color.lmz_bg));
        deletedialog.dividerColor(getResources().getColor(R.color.line_color_2));
        deletedialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
        deletedialog.btnTextSize(15.5f, 15.5f);
        deletedialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
        deletedialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
        deletedialog.widthScale(0.85f);
        deletedialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        deletedialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The delete request starts before the dialog is dismissed; the request
                        // shows its own loading dialog.
                        deleteOrderIs(orderId);
                        deletedialog.dismiss();
                    }
                });

        deletedialog.show();

    }

    @Override
    public void refundBack(int orderId) {
        Intent intent = new Intent(getContext(), RefundsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderId);//订单编号
        bundle.putInt("recId", 0);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The loading dialog is dismissed on both success and error. The list reloads only when
     * status_code is 200, code is 0 and data.status is "success". Any other status_code or code
     * shows the server's message. A success pair with a different data.status does nothing, and a
     * JSON parse error is only printed.
     */
    private void deleteOrderIs(int orderId){
        dialogUtils.showDialog(getContext());
        Map<String, String> params = new HashMap<String, String>();
        OkHttpUtils.getInstance(getContext()).get("https://api.shop.example/app/member/order/"+orderId+"/delete",
                params, new MyNetWorkCallback() {
                    @Override
                    public void onSuccess(String s) {
                        dialogUtils.dismissDialog();

                        try {
                            JSONObject json = new JSONObject(s);
                            int status_code = json.getInt("status_code");
                            int code = json.getInt("code");

                            if (status_code == 200 && (code == 0)) {
                                String status =  json.getJSONObject("data").getString("status");

                                if("success".equals(status)){
                                    pageIndex = 1;
                                    isRefresh = true;
                                    getData(pageIndex);
                                    CustomToast.makeText(getContext(), "删除订单成功", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                String message = json.getString("message");
                                CustomToast.makeText(getContext(),message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        dialogUtils.dismissDialog();
                    }
                });
    }


    /**
     * 获取订单数据成功或者失败的handle
     */
    private class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only "SUCCESS" and "FAIE" are handled; a message with any other status is ignored.
            String status = msg.getData().getString("status");
            if (status.equals("SUCCESS")) {
                String op = msg.getData().getString("op");

                // Only this op clears isLoadingMore on success, and it passes the page to
                // updateData, where isRefresh decides between replace and append.
                if (op.equals("getAllOrderList")) {
                    isLoadingMore = false;
                    updateData((AllOrderListEntity) msg.getData().getSerializable("orderList"));
                }

                //确认收货成功通知
                if (op.equals("orderReceipt")) {
                    CustomToast.makeText(getContext(), getContext().getResources().getString(R.string.receipts_success), Toast.LENGTH_SHORT).show();
                    // startRefresh leads to the pull-down listener, which resets to page 1 in
                    // replace mode.
                    xRefreshView.startRefresh();
                }

                //取消订单成功通知
                if (op.equals("cancelOrder")) {
                    CustomToast.makeText(getContext(), getContext().getResources().getString(R.string.cancel_order_success), Toast.LENGTH_SHORT).show();
                    pageIndex = 1;
                    isRefresh = true;
                    getData(pageIndex);
                }

            } else if (status.equals("FAIE")) {
                isLoadingMore = false;
                // Any failure clears isLoadingMore so scrolling can retry. An expired login opens
                // the login screen from the host activity with request code 1; other failures swap
                // in the empty view with the load-failure image and title.
                if (msg.getData().getString("op").equals("LoginExpired")) {
                    CustomToast.makeText(getContext(), "登录已经过期，请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getContext(), AccLoginActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    getActivity().startActivityForResult(intent, 1);
                }else {
                    //请求数据失败
                    CustomToast.makeText(getContext(), getResources().getString(R.string.app_error), Toast.LENGTH_LONG).show();
                    nullDataView.setVisibility(View.VISIBLE);
                    ((ImageView)nullDataView.findViewById(R.id.null_data_image)).setImageResource(R.mipmap.load_data_fail_icon);
                    ((TextView)nullDataView.findViewById(R.id.null_data_title)).setText(getResources().getString(R.string.load_data_fail));
                    xRefreshView.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * ListView滑动监听
     */
    private class OnScrollStateChanged implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only the idle state is handled, so a load-more can start only after scrolling stops
            // with the last row, the footer when it is attached, in view.
            switch (scrollState) {
                //当前状态为静止状态时
                case SCROLL_STATE_IDLE:
                    //判断是否滑动到底部
                    if (!isLoadingMore && view.getLastVisiblePosition() == view.getCount() - 1) {
                        //如果当前页小于数据总页数，则请求下一页数据
                        if(pageIndex  < allOrderListEntity.getPaginate().getLast_page()) {
                            // Example: when the last response has last_page 3 and pageIndex is 1,
                            // stopping at the bottom sets pageIndex to 2 and clears isRefresh, so
                            // getData requests that response's next_page; once pageIndex reaches
                            // 3, the footer reports that no data remains.
                            pageIndex ++;
                            isRefresh = false;
                            isLoadingMore = true;
                            getData(pageIndex);
                        }else {
                            loadingMessage.setText(getResources().getText(R.string.not_data_Message));
                        }
                    }

                    break;
            }
        }

        /**
         * 滑动的时候会调用多次
         * @param firstVisibleItem - 屏幕中第一个条目的索引
         * @param visibleItemCount - 每一屏幕显示可见条目的总数
         * @param totalItemCount - 总共条目的总数
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // isTop needs both the first item at index 0 and its top edge exactly at y 0; a list
            // scrolled partly past its first row is not at the top.
            if (firstVisibleItem == 0 && getHeaderY() == 0) {
                isTop = true;
            }else {
                isTop = false;
            }
        }
    }

    /**
     * 列表条目点击监听
     */
    private class ListOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The size check skips the footer row, whose position lies past the last order.
            if (allOrderListEntity != null && position < allOrderListEntity.getData().size()) {
                Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderID", String.valueOf(allOrderListEntity.getData().get(position).getOrder_id()));
                Toast.makeText(getActivity(),String.valueOf(allOrderListEntity.getData().get(position).getOrder_id())+"**********************", Toast.LENGTH_SHORT).show();
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * 设置订单列表类型
     */
    public void setOrderListType(String orderType) {
        // Must be called before initData runs, because getData sends nothing while orderType is
        // null.
        this.orderType = orderType;
    }


    @Override
    public void onDestroyView() {
        // Unregisters the subscription made in initView, so sticky and later events stop reaching
        // this fragment once its view is gone.
        super.onDestroyView();

        /** 注销EventBus */
        EventBus.getDefault().unregister(this);
    }
}
