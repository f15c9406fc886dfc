/*
 * Shows a paged comment list for the goods id in CommentsListActivity.goodID, filtered by
 * commentType. Requests go through CommentApi with myHandler as the callback, and successful
 * results go to setListViewData, which either replaces the held model on a refresh or appends the
 * new page to it. A pull-down refresh resets page to 1. Scrolling to the bottom while idle fetches
 * the next page until the paginate's last page is reached, after which a footer is shown. isTop is
 * kept current from scroll events and reported to XRefreshView.
 */
package com.elretec.cn.fragment.comments;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.listener.OnTopRefreshTime;
import com.elretec.cn.R;
import com.elretec.cn.activity.comment.CommentsListActivity;
import com.elretec.cn.adapter.comment.CommentListAdapter;
import com.elretec.cn.api.CommentApi;
import com.elretec.cn.entity.comment.CommentDataEntity;
import com.elretec.cn.entity.comment.CommentListDataModel;
import com.elretec.cn.entity.pageModel.Paginate;
import com.elretec.cn.fragment.BaseFragment;
import com.elretec.cn.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 功    能：商品详情评价评价列表页
 */
public class CommentsListFragment extends BaseFragment {

    /**
     * Chooses the filter sent with each request; getCommentData recognises only all, praise,
     * average and badReview and sends no request for any other value.
     */
    private String commentType = "all";// comment type
    private ListView commentListView;
    private CommentListDataModel commentModel;
    private CommentListAdapter commentListAdapter;
    private MyHandler myHandler = new MyHandler();
    /**
     * Current page: 0 for the first request from initView, set to 1 on refresh and incremented on
     * each load triggered by reaching the bottom.
     */
    private int page = 0;
    private View footView, nullDataView;// add to foot view
    private XRefreshView xrefreshview;
    /**
     * True only while the first row is visible with its top at y 0; XRefreshView reads it through
     * OnTopRefreshTime.
     */
    private boolean isTop = false;
    /**
     * Decides how getCommentData picks the page and whether setListViewData replaces the list or
     * appends to it.
     */
    private boolean isRefresh = false;

    @Override
    protected int setContentView() {
        return R.layout.comments_list_fragment;
    }

    @Override
    protected void initView(View view) {
        commentModel = new CommentListDataModel();
        // The first request goes out here with page 0, before the list views are looked up.
        getCommentData(page);// get comment data
        nullDataView = view.findViewById(R.id.null_data_layout);
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.pull_up_load_layout2, null);
        commentListView = (ListView) view.findViewById(R.id.comment_list);
        commentListView.setOnScrollListener(new OnScrollStateChanged());
        xrefreshview = (XRefreshView) view.findViewById(R.id.comment_list_xrefreshview);
        // Pull-to-load is disabled, so the next page is fetched from the scroll listener instead.
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setSilenceLoadMore(true);
        xrefreshview.setMoveForHorizontal(true);
        xrefreshview.setPinnedTime(1500);
        xrefreshview.setHideFooterWhenComplete(false);
        xrefreshview.setMoveFootWhenDisablePullLoadMore(true);
        xrefreshview.setPinnedContent(true);
        xrefreshview.setOnAbsListViewScrollListener(new OnScrollStateChanged());
        xrefreshview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // A refresh restarts at page 1 and sets isRefresh, so the response replaces the
                // list rather than being appended.
                page = 1;// refresh
                isRefresh = true;// is refresh
                getCommentData(page);// get comment data
            }
        });
        xrefreshview.setOnTopRefreshTime(new OnTopRefreshTime() {
            @Override
            public boolean isTop() {
                return isTop;
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {
        // 触发刷新
        xrefreshview.startRefresh();
    }

    /*
    * @desc get listView header y position
    * */
    private float getHeaderY() {
        // Uses the first visible child and returns -1 when the list has none, which keeps isTop
        // false on an empty list.
        View header = commentListView.getChildAt(0);
        return header != null ? header.getY() : -1;
    }

    /*
    * 获取商品评论列表数据
    * */
    private void getCommentData(int page) {
        // When a paginate is already held, a refresh uses the given page, but an append asks for
        // the server's next_page and ignores the argument; for example, after page 1 of 3 a scroll
        // load requests paginate.getNext_page().
        if (commentModel.getPaginate() != null) {
            // Each type maps to a fixed filter argument: null for all, "3" for praise, "2" for
            // average, "1" for badReview.
            if (commentType.equals("all")) {
                if (isRefresh) {// 刷新
                    CommentApi.getCommentApi(getContext()).getAllComment(myHandler, String.valueOf(CommentsListActivity.goodID), null, page, getContext());
                } else {
                    CommentApi.getCommentApi(getContext()).getAllComment(myHandler, String.valueOf(CommentsListActivity.goodID), null, commentModel.getPaginate().getNext_page(), getContext());
                }
            } else if (commentType.equals("praise")) {
                if (isRefresh) {// 刷新
                    CommentApi.getCommentApi(getContext()).getAllComment(myHandler, String.valueOf(CommentsListActivity.goodID), "3", page, getContext());
                } else {
                    CommentApi.getCommentApi(getContext()).getAllComment(myHandler, String.valueOf(CommentsListActivity.goodID), "3", commentModel.getPaginate().getNext_page(), getContext());
                }

            } else if (commentType.equals("average")) {
                if (isRefresh) {// 刷新
                    CommentApi.getCommentApi(getContext()).getAllComment(myHandler, String.valueOf(CommentsListActivity.goodID), "2", page, getContext());
                } else {
                    CommentApi.getCommentApi(getContext()).getAllComment(myHandler, String.valueOf(CommentsListActivity.goodID), "2", commentModel.getPaginate().getNext_page(), getContext());
                }

            } else if (commentType.equals("badReview")) {
                if (isRefresh) {// 刷新
                    CommentApi.getCommentApi(getContext()).getAllComment(myHandler, String.valueOf(CommentsListActivity.goodID), "1", page, getContext());
                } else {
                    CommentApi.getCommentApi(getContext()).getAllComment(myHandler, String.valueOf(CommentsListActivity.goodID), "1", commentModel.getPaginate().getNext_page(), getContext());
                }

            }
        } else {
            // Before any paginate is held, the page argument is sent directly for every type.
            if (commentType.equals("all")) {
                CommentApi.getCommentApi(getContext()).getAllComment(myHandler, String.valueOf(CommentsListActivity.goodID), null, page, getContext());
            } else if (commentType.equals("praise")) {
                CommentApi.getCommentApi(getContext()).getAllComment(myHandler, String.valueOf(CommentsListActivity.goodID), "3", page, getContext());
            } else if (commentType.equals("average")) {
                CommentApi.getCommentApi(getContext()).getAllComment(myHandler, String.valueOf(CommentsListActivity.goodID), "2", page, getContext());
            } else if (commentType.equals("badReview")) {
                CommentApi.getCommentApi(getContext()).getAllComment(myHandler, String.valueOf(CommentsListActivity.goodID), "1", page, getContext());
            }
        }
    }

    /**
     * 滚动监听
     */
    private class OnScrollStateChanged implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // Acts only once scrolling has stopped with the last position visible.
                case SCROLL_STATE_IDLE:
                    // 当前屏幕停止滚动
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {// 判断滚动到底部
                        // Example: with page 1 and last_page 3, page becomes 2 and an append
                        // request is sent; at page 3 nothing is requested and the footer is shown
                        // instead.
                        if (page < commentModel.getPaginate().getLast_page()) {// 判断总页数
                            page++;
                            isRefresh = false;
                            getCommentData(page);// get comment data
                        } else {
                            // Removing the footer first keeps it from being added twice when the
                            // bottom is reached again.
                            commentListView.removeFooterView(footView);
                            commentListView.addFooterView(footView);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem == 0 && getHeaderY() == 0) {
                isTop = true;
            } else {
                isTop = false;
            }
        }
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Drops results that arrive after the fragment is detached, because the getResources
            // and view calls below need it attached.
            if (!isAdded()) {
                return;
            }
            // 获取消息结果
            String status = msg.getData().getString("status");
            String op = msg.getData().getString("op");
            // Only the getAllComment op is handled; any other op is ignored on both the success
            // and failure paths.
            if (status.equals("SUCCESS")) {
                if (op.equals("getAllComment")) {// 获取全部的评论内容
                    setListViewData((CommentListDataModel) msg.getData().getSerializable("commentModel"));
                }
            } else {
                if (op.equals("getAllComment")) {// 获取全部的评论内容
                    CustomToast.makeText(getContext(), getResources().getString(R.string.app_error), Toast.LENGTH_LONG).show();
                    // On failure the list is hidden and the empty view switches to the load-failed
                    // image and text.
                    nullDataView.setVisibility(View.VISIBLE);
                    ((ImageView) nullDataView.findViewById(R.id.null_data_image))
                            .setImageResource(R.mipmap.load_data_fail_icon);
                    ((TextView) nullDataView.findViewById(R.id.null_data_title))
                            .setText(getResources().getString(R.string.load_data_fail));
                    xrefreshview.setVisibility(View.GONE);
                }
            }
        }
    }

    /*
    * @desc set listView data
    * */
    private void setListViewData(CommentListDataModel commentModel) {
        // An empty or missing page shows the empty view and hides the list, for both refresh and
        // append, and leaves the held model untouched.
        if (commentModel != null && commentModel.getData() != null && commentModel.getData().size() > 0) {
            nullDataView.setVisibility(View.GONE);
            xrefreshview.setVisibility(View.VISIBLE);

            if (isRefresh) {
                this.commentModel = commentModel;
                // Clearing the adapter forces the branch below to build a new one on the replaced
                // model.
                commentListAdapter = null;// 必须要刷新适配器
            } else {
                // These guards let an append work even when the held model has no data list or
                // paginate yet.
                if (this.commentModel.getData() == null) {
                    List<CommentDataEntity> commentDataEntityList = new ArrayList<CommentDataEntity>();
                    this.commentModel.setData(commentDataEntityList);
                }

                if (this.commentModel.getPaginate() == null) {
                    this.commentModel.setPaginate(new Paginate());
                }

                for (CommentDataEntity commentDataEntity : commentModel.getData()) {
                    this.commentModel.getData().add(commentDataEntity);
                }

                // The held paginate is replaced by the new one, so later next_page and last_page
                // reads follow the latest response.
                this.commentModel.setPaginate(commentModel.getPaginate());
            }

            // stopRefresh runs only on the path that builds a new adapter, that is the first load
            // or a refresh; appends just notify the existing adapter.
            if (commentListAdapter == null) {
                xrefreshview.stopRefresh();
                commentListAdapter = new CommentListAdapter(getContext(), this.commentModel);
                commentListView.setAdapter(commentListAdapter);
            } else {
                commentListAdapter.notifyDataSetChanged();
            }
        } else {
            nullDataView.setVisibility(View.VISIBLE);
            xrefreshview.setVisibility(View.GONE);
        }
    }
}
