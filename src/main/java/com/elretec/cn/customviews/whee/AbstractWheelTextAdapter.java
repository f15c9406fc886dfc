/*
 * Supplies wheel rows as inflated layouts whose text view shows the string returned by the
 * subclass's getItemText. getItem binds real rows and getEmptyItem blanks the text for padding
 * rows. Both reuse the convertView passed in and inflate only when it is null. Observer
 * registration does nothing here.
 */
package com.elretec.cn.customviews.whee;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮文字适配器：行布局 itemResource 中 id 为 itemTextResource 的 TextView 显示 getItemText 的文字
 * （itemTextResource 为 0 时行布局本身就是 TextView）
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    /**
     * Zero means the row layout's root is itself the TextView; any other value is looked up inside
     * the row.
     */
    protected int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * 第 index 行的文字
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Indexes outside 0..count-1 give null, so callers that want a blank row use getEmptyItem
        // instead.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            // Inflating with the parent but without attaching gives the row layout params from
            // that parent without adding it as a child.
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        getTextView(convertView).setText(getItemText(index));
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        getTextView(convertView).setText("");
        return convertView;
    }

    private TextView getTextView(View view) {
        // The row layout must match the ids passed to the constructor: either a TextView root when
        // the id is 0, or a TextView carrying that id.
        return itemTextResourceId == 0 ? (TextView) view : (TextView) view.findViewById(itemTextResourceId);
    }

    // 数据换了就换一个适配器，不另行通知
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
