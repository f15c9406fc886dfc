/*
 * Flow layout of text labels with single selection. setLabels builds one TextView child per
 * string, tagged with its index. onMeasure and onLayout wrap children onto new rows with a 10 dp
 * gap between items and rows. Every selection change goes through setLabelSelect, which keeps view
 * state, the index list and the listener callback in step.
 */
package com.elretec.cn.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.cn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流式布局：一行放不下就换行；单选，再点已选中的标签取消选中
 */
public class CustomLabelsView extends ViewGroup implements View.OnClickListener {
    /**
     * Copy of the last list given to setLabels; child i shows mLabels.get(i).
     */
    private List<String> mLabels = new ArrayList<>();
    /**
     * Indices of selected children, changed only in setLabelSelect; through the selection methods
     * shown it holds at most one index.
     */
    private List<Integer> mSelectLabels = new ArrayList<>();
    private OnLabelSelectChangeListener mListener;
    private int mSpace;

    public CustomLabelsView(Context context) {
        this(context, null);
    }

    public CustomLabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpace = dp(10);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // An unspecified width puts every label on a single row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int lineWidth = 0, lineHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // Wraps only when the row already holds a label, so a label wider than maxWidth still
            // takes a row of its own. Example: maxWidth 300, mSpace 15, widths 120, 120, 80. After
            // two labels the row is 255, and 255 + 15 + 80 exceeds 300, so the third starts a new
            // row.
            if (lineWidth > 0 && lineWidth + mSpace + w > maxWidth) {
                height += lineHeight + mSpace;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mSpace : 0) + w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            width = Math.max(width, lineWidth);
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        width += getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge in this view's own coordinates, since l and r are relative to the parent.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            // Agrees with onMeasure's test because x already includes the previous label's
            // trailing gap, which onMeasure adds before w.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpace;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + mSpace;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }

    /**
     * 设置标签，清空原来的选择
     */
    public void setLabels(List<String> labels) {
        removeAllViews();
        // Copies the input so later changes to the caller's list don't shift labels; a null list
        // throws here.
        mLabels = new ArrayList<>(labels);
        mSelectLabels.clear();
        // Selected labels take the first colour and all others the second, driven by setSelected
        // in setLabelSelect.
        ColorStateList textColor = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.parseColor("#B3272D"), Color.parseColor("#333333")});
        for (int i = 0; i < mLabels.size(); i++) {
            TextView label = new TextView(getContext());
            label.setText(mLabels.get(i));
            // The index tag is how onClick maps a tapped view back to its position.
            label.setTag(i);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            label.setTextColor(textColor);
            label.setBackgroundResource(R.drawable.views_label_bg);
            label.setPadding(dp(12), dp(5), dp(12), dp(5));
            label.setOnClickListener(this);
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public List<String> getLabels() {
        return mLabels;
    }

    /**
     * 已选中标签的位置
     */
    public List<Integer> getSelectLabels() {
        // Returns the live list, not a copy.
        return mSelectLabels;
    }

    /**
     * 选中第 position 个标签（单选，其它取消）
     */
    public void setSelects(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        // Clearing others first means the listener hears the deselections before the new
        // selection.
        clearOthers(position);
        setLabelSelect(position, true);
    }

    /**
     * 取消选中第 position 个标签
     */
    public void deselectedLable(int position) {
        if (position >= 0 && position < getChildCount()) {
            setLabelSelect(position, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping a selected label deselects it, so the selection can become empty.
        int position = (Integer) v.getTag();
        if (v.isSelected()) {
            setLabelSelect(position, false);
        } else {
            clearOthers(position);
            setLabelSelect(position, true);
        }
    }

    private void clearOthers(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            if (i != position) {
                setLabelSelect(i, false);
            }
        }
    }

    private void setLabelSelect(int position, boolean isSelect) {
        View label = getChildAt(position);
        // Returning early for an unchanged state keeps duplicates out of mSelectLabels and avoids
        // repeat callbacks.
        if (label.isSelected() == isSelect) {
            return;
        }
        label.setSelected(isSelect);
        if (isSelect) {
            mSelectLabels.add(position);
        } else {
            // Boxing is required: remove(int) would remove by index rather than by value.
            mSelectLabels.remove(Integer.valueOf(position));
        }
        if (mListener != null) {
            mListener.onLabelSelectChange(label, mLabels.get(position), isSelect, position);
        }
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        this.mListener = listener;
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(View label, String labelText, boolean isSelect, int position);
    }
}
