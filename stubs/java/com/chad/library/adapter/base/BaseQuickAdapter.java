// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (no registry serves it): a
// RecyclerView adapter over a list that inflates one row layout and hands each row to convert(),
// with an empty view, a footer view and a load-more row that asks the listener for the next page
// when it comes into view (tap it to retry after a failure).
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int ROW = 0, EMPTY = 0x10000111, FOOTER = 0x10000222, LOAD_MORE = 0x10000333;

    protected List<T> mData;
    private final int layoutResId;
    private View emptyView, footerView;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnable, loading, loadFailed, animate;
    private int lastAnimated = -1;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.recyclerView = recyclerView;
        loadMoreEnable = true;
        loading = loadFailed = false;
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        if (enable != loadMoreEnable) {
            loadMoreEnable = enable;
            loading = loadFailed = false;
            notifyDataSetChanged();
        }
    }

    /** The page asked for has arrived; the load-more row may ask again. */
    public void loadMoreComplete() {
        loading = loadFailed = false;
        notifyDataSetChanged();
    }

    /** The page asked for failed; the load-more row offers a retry. */
    public void loadMoreFail() {
        loading = false;
        loadFailed = true;
        notifyDataSetChanged();
    }

    /** Drops the row at this position from the list and from the screen. */
    public void remove(int position) {
        mData.remove(position);
        // This stub redraws the whole list with notifyDataSetChanged, unlike
        // BaseRecyclerViewAdapterHelper, which notifies only the removed position so that
        // RecyclerView animates the removal.
        notifyDataSetChanged();
    }

    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    public void setFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    /** Rows fade in the first time they are shown. */
    public void openLoadAnimation(int animationType) {
        // animationType is ignored in this stub, and every row fades from 0.4 alpha to full,
        // unlike BaseRecyclerViewAdapterHelper, which chooses an alpha, scale or slide animation
        // by this type.
        animate = true;
    }

    private boolean showsEmpty() {
        return mData.isEmpty() && emptyView != null;
    }

    private boolean showsLoadMore() {
        return loadMoreListener != null && loadMoreEnable && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (showsEmpty()) {
            return 1;
        }
        return mData.size() + (footerView != null ? 1 : 0) + (showsLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmpty()) {
            return EMPTY;
        }
        if (position < mData.size()) {
            return ROW;
        }
        return position == mData.size() && footerView != null ? FOOTER : LOAD_MORE;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ROW) {
            return (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        }
        FrameLayout box = new FrameLayout(parent.getContext());
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                viewType == EMPTY ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        if (viewType == LOAD_MORE) {
            TextView text = new TextView(parent.getContext());
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setGravity(Gravity.CENTER);
            box.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadFailed) {
                        loadFailed = false;
                        notifyDataSetChanged();
                    }
                }
            });
        }
        return (K) new BaseViewHolder(box);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case ROW:
                convert(holder, mData.get(position));
                if (animate && position > lastAnimated) {
                    lastAnimated = position;
                    holder.itemView.setAlpha(0.4f);
                    holder.itemView.animate().alpha(1f).setDuration(300).start();
                }
                break;
            case EMPTY:
                hold((ViewGroup) holder.itemView, emptyView);
                break;
            case FOOTER:
                hold((ViewGroup) holder.itemView, footerView);
                break;
            default:
                ((TextView) ((ViewGroup) holder.itemView).getChildAt(0)).setText(loadFailed ? "加载失败，点击重试" : "正在加载...");
                if (!loading && !loadFailed) {
                    // the end of the list is in view: ask for the next page once
                    loading = true;
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreListener.onLoadMoreRequested();
                        }
                    });
                }
        }
    }

    private static void hold(ViewGroup box, View view) {
        if (view.getParent() != box) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            box.removeAllViews();
            box.addView(view);
        }
    }
}
