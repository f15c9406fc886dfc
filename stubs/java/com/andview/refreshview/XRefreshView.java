// Stand-in for XRefreshView (no registry serves it): a container for one scrolling child; pulling
// the child down from its top past a threshold (or calling startRefresh) shows a header and calls
// the listener's onRefresh, stopRefresh hides the header again after the pinned time. It has no
// pull-up footer: the app pages through the scroll listener it passes in.
package com.andview.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.listener.OnTopRefreshTime;

public class XRefreshView extends LinearLayout {

    private final int threshold, touchSlop;
    private TextView header;
    private View content;
    private SimpleXRefreshListener listener;
    private OnTopRefreshTime topListener;
    private boolean refreshing, dragging;
    private float startY, startX;
    private int pinnedTime;

    public static class SimpleXRefreshListener {
        public void onRefresh(boolean isPullDown) {
        }
    }

    private final Runnable hideHeader = new Runnable() {
        @Override
        public void run() {
            setHeaderHeight(0);
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (56 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        header = new TextView(getContext());
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.GRAY);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setXRefreshViewListener(SimpleXRefreshListener l) {
        listener = l;
    }

    public void setOnTopRefreshTime(OnTopRefreshTime l) {
        topListener = l;
    }

    /** The list's scroll listener, handed to the scrolling child. */
    public void setOnAbsListViewScrollListener(AbsListView.OnScrollListener l) {
        if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(l);
        }
    }

    /** How long (ms) the header stays after stopRefresh. */
    public void setPinnedTime(int ms) {
        pinnedTime = ms;
    }

    // The following shape the pull-up footer and the content's motion of the original; this
    // stand-in has no footer and always moves the content with the header.
    public void setPullLoadEnable(boolean enable) {
    }

    public void setPinnedContent(boolean pinned) {
    }

    public void setSilenceLoadMore(boolean silence) {
    }

    public void setMoveForHorizontal(boolean move) {
    }

    public void setHideFooterWhenComplete(boolean hide) {
    }

    public void setMoveFootWhenDisablePullLoadMore(boolean move) {
    }

    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        removeCallbacks(hideHeader);
        header.setText("正在刷新...");
        setHeaderHeight(threshold);
        if (listener != null) {
            listener.onRefresh(true);
        }
    }

    public void stopRefresh() {
        if (!refreshing) {
            setHeaderHeight(0);
            return;
        }
        refreshing = false;
        header.setText("刷新完成");
        postDelayed(hideHeader, pinnedTime);
    }

    private boolean atTop() {
        return topListener != null ? topListener.isTop() : content != null && !content.canScrollVertically(-1);
    }

    private void setHeaderHeight(int h) {
        if (header != null) {
            header.getLayoutParams().height = h;
            header.requestLayout();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - startY;
                if (!refreshing && dy > touchSlop && dy > Math.abs(ev.getX() - startX) && atTop()) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        int pull = (int) Math.max(0, (ev.getY() - startY - touchSlop) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                header.setText(pull >= threshold ? "松开刷新" : "下拉刷新");
                setHeaderHeight(pull);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (pull >= threshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh();
                } else {
                    setHeaderHeight(0);
                }
                break;
        }
        return true;
    }
}
