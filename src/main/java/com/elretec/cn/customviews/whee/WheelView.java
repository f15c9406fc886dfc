/*
 * Shows a vertical picker of five rows centred on the selected item. Each row is obtained from the
 * adapter, measured and laid out offscreen, then painted onto the canvas at its row offset.
 * Dragging builds up scrollingOffset and moves the selection one item each time the offset passes
 * half a row; a tap without a drag selects the tapped row. setCurrentItem clamps the index and
 * notifies listeners, and the data observer clamps the selection and resets the offset. Row height
 * is measured once from item 0 and cached.
 */
package com.elretec.cn.customviews.whee;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或点击上下的行切换当前项，当前项显示在中间两条线之间
 */
public class WheelView extends View {
    // 可见行数
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    /**
     * Index into the adapter's items; setCurrentItem and the data observer keep it within
     * 0..count-1, and it stays 0 while the adapter is empty.
     */
    private int currentItem = 0;
    /**
     * Stays 0 until a row is measured while items exist; after that the cached value is kept,
     * including across later adapters.
     */
    private int itemHeight = 0;
    // 拖动中的偏移量，向下拖为正
    private float scrollingOffset = 0;
    private float lastY;
    /**
     * downY is used for the slop test from the start of the gesture; lastY gives the change
     * between moves.
     */
    private float downY;
    private boolean isDragging;
    private int touchSlop;
    /**
     * One cached view per drawn slot: the five visible rows plus one above and one below for rows
     * that are partly scrolled in. Each slot's view goes back to the adapter as its convertView.
     */
    private View[] itemViews = new View[VISIBLE_ITEMS + 2];
    // 只用来给行布局生成 LayoutParams，不显示
    private FrameLayout itemsParent;
    private Paint linePaint = new Paint();
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    /**
     * Also runs on every adapter swap. If the item count has dropped below the selection, the
     * selection moves to the last item, or to 0 when empty, without notifying listeners.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (currentItem >= getItemsCount()) {
                currentItem = Math.max(0, getItemsCount() - 1);
            }
            scrollingOffset = 0;
            // requestLayout is needed because the measured height depends on the item height.
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsParent = new FrameLayout(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Dropping the cached views keeps the new adapter from being handed convertViews inflated
        // by the old one.
        itemViews = new View[VISIBLE_ITEMS + 2];
        // Called directly so the selection is clamped and the view refreshed even when the
        // adapter's registration does nothing.
        dataObserver.onChanged();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项，改变时通知监听
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no items the call is ignored, and the selection and offset are left untouched.
        if (count == 0) {
            return;
        }
        // Out-of-range requests are clamped; with 10 items, 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(index, count - 1));
        // The offset is reset even when the index does not change; onTouchEvent sets it again
        // after calling this.
        scrollingOffset = 0;
        // Listeners hear only real changes, with the old and the new index.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    // 取第 index 行的视图（超出范围为空行），测量到给定宽度
    private View getItemView(int slot, int index, int width) {
        // Indexes before the first item or after the last get an empty row, so the ends of the
        // wheel show blanks. Callers reach this only while the count is above zero, so viewAdapter
        // is set.
        View view = index >= 0 && index < getItemsCount()
                ? viewAdapter.getItem(index, itemViews[slot], itemsParent)
                : viewAdapter.getEmptyItem(itemViews[slot], itemsParent);
        itemViews[slot] = view;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Width is exact. Height uses the row's layout param height when it is positive; otherwise
        // it is unconstrained, so the row takes its natural height.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view;
    }

    private int getItemHeight(int width) {
        if (itemHeight == 0 && getItemsCount() > 0) {
            // Measured from item 0 in slot 0, whose view onDraw later reuses as the convertView
            // for another index.
            itemHeight = getItemView(0, 0, width).getMeasuredHeight();
        }
        // Falls back to 40 dp while nothing has been measured, for example before an adapter with
        // items is set.
        return itemHeight > 0 ? itemHeight : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The wrap height is five rows, so 48 px rows give 240 px; an exact parent height
        // overrides it, and the width always takes the spec size.
        int height = getItemHeight(width) * VISIBLE_ITEMS;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getItemHeight(getWidth());
        // Top of the centre row. In a 240 px view with 48 px rows it is 96, so the two divider
        // lines fall at 96 and 144.
        float centerTop = (getHeight() - h) / 2f;
        if (viewAdapter != null && getItemsCount() > 0) {
            // half is 3, so i runs from -3 to 3. That gives seven rows, one for each itemViews
            // slot, with i = 0 as the current item.
            int half = VISIBLE_ITEMS / 2 + 1;
            for (int i = -half; i <= half; i++) {
                View view = getItemView(i + half, currentItem + i, getWidth());
                // Each row is laid out at the origin; the canvas translation below places it.
                view.layout(0, 0, getWidth(), h);
                canvas.save();
                // Row i is drawn i row heights away from the centre row, shifted by the current
                // drag offset.
                canvas.translate(0, centerTop + i * h + scrollingOffset);
                view.draw(canvas);
                canvas.restore();
            }
        }
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        int h = getItemHeight(getWidth());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = event.getY();
                isDragging = false;
                if (getParent() != null) {
                    // Keeps ancestors from intercepting the vertical drag while the wheel is being
                    // touched.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved past the slop from the down point, the gesture stays a
                // drag until the next down.
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    scrollingOffset += event.getY() - lastY;
                    // 拖过半行就换到相邻一项
                    int target = currentItem;
                    // With 48 px rows, an offset of +60 passes 24, so target moves up one item and
                    // the offset becomes +12. At the first or last item the loops stop, and the
                    // leftover offset is clamped below.
                    while (scrollingOffset > h / 2f && target > 0) {
                        target--;
                        scrollingOffset -= h;
                    }
                    while (scrollingOffset < -h / 2f && target < getItemsCount() - 1) {
                        target++;
                        scrollingOffset += h;
                    }
                    // Clamping to half a row stops the wheel from being dragged past the first or
                    // last item by more than half a row. The value is kept because setCurrentItem
                    // resets the offset.
                    float offset = Math.max(-h / 2f, Math.min(h / 2f, scrollingOffset));
                    setCurrentItem(target);
                    scrollingOffset = offset;
                    invalidate();
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!isDragging) {
                    // 点击上下的行，滚到该行
                    float centerTop = (getHeight() - h) / 2f;
                    // Finds which row was tapped relative to the centre row. With centreTop 96 and
                    // 48 px rows, a tap at y = 30 gives floor(-1.375) = -2, which selects two
                    // items up; a tap inside the centre row gives 0.
                    int rows = (int) Math.floor((event.getY() - centerTop) / h);
                    setCurrentItem(currentItem + rows);
                    // Reports the tap to any click listener and to accessibility services.
                    performClick();
                }
                // On release the wheel jumps back to centre on the selected item with no
                // animation.
                scrollingOffset = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollingOffset = 0;
                invalidate();
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
