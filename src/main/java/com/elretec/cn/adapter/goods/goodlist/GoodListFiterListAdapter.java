/*
 * Backs a list of product filter groups. Each row shows a group name and that group's value
 * labels. A label tap flips the select flag on the matching model value and keeps a running list
 * of "pid:vid;" entries. getFilter joins those entries into one string, clearFilter empties them,
 * and getSelectFiterData returns the same model object whose flags the taps changed. The selection
 * list and the string builder are adapter fields, so they last across rows and rebinds until
 * clearFilter runs.
 */
package com.elretec.cn.adapter.goods.goodlist;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.customviews.CustomLabelsView;
import com.elretec.cn.entity.googds.filter.GoodFilterEntity;
import com.elretec.cn.entity.googds.filter.GoodFilterValues;
import com.elretec.cn.entity.googds.filter.GoodListFilterModel;

import java.util.ArrayList;
import java.util.List;

public class GoodListFiterListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Filter groups live in getData(). Every count, item lookup and row bind reads from it, and
     * label taps write select flags back into it.
     */
    private GoodListFilterModel goodListFilterModels;

    public GoodListFiterListAdapter(Context context, GoodListFilterModel goodFilterModels) {
        this.context = context;
        this.goodListFilterModels = goodFilterModels;
    }

    @Override
    public int getCount() {
        return goodListFilterModels.getData().size();
    }

    @Override
    public Object getItem(int position) {
        return goodListFilterModels.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The usual holder pattern: child views are looked up once per inflated row and cached in
        // the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.good_fiter_list_item, null);
            viewHolder.fiterName = convertView.findViewById(R.id.fiter_name);
            viewHolder.labelsView = convertView.findViewById(R.id.good_filter_label_layout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // placeholder entries, skipped by getFilter
        for (int i = 0; i < 20; i++) {
            selectFilterList.add("lmz");
        }

        if (goodListFilterModels.getData() != null && goodListFilterModels.getData().size() > 0) {
            viewHolder.fiterName.setText(goodListFilterModels.getData().get(position).getName());
            if (goodListFilterModels.getData().get(position).getValues() != null && goodListFilterModels.getData().get(position).getValues().size() > 0) {
                // Labels are built in the same order as getValues(), so the label index the
                // listener later receives maps straight back to a value index.
                ArrayList<String> labelsTxt = new ArrayList<>();
                for (int i = 0; i < goodListFilterModels.getData().get(position).getValues().size(); i++) {
                    labelsTxt.add(goodListFilterModels.getData().get(position).getValues().get(i).getProp_value());
                }
                viewHolder.labelsView.setLabels(labelsTxt);
            } else {
                viewHolder.labelsView.setLabels(new ArrayList<String>());
            }

            viewHolder.labelsView.setOnLabelSelectChangeListener(new CustomLabelsView.OnLabelSelectChangeListener() {
                @Override
                public void onLabelSelectChange(View label, String labelText, boolean isSelect, int aPosition) {
                    // position is the row index captured when this listener was created at bind
                    // time. aPosition is the label index, which equals the value index because of
                    // the build order above.
                    goodListFilterModels.getData().get(position).getValues().get(aPosition).setSelect(isSelect);
                    int filterKey = goodListFilterModels.getData().get(position).getPid();
                    int filterVid = goodListFilterModels.getData().get(position).getValues().get(aPosition).getVid();
                    // remove(Object) drops only the first equal entry, so a value added twice
                    // needs two deselects before it is gone from the list.
                    if (isSelect) {
                        // Entry format is "pid:vid;"
                        selectFilterList.add("" + filterKey + ':' + filterVid + ';');
                        Log.e("TAG", "已选择：" + filterKey + ", " + filterVid + "，取消选择：" + aPosition);
                    } else {
                        Log.e("TAG", "是否是取消选择：" + aPosition);
                        selectFilterList.remove("" + filterKey + ':' + filterVid + ';');

                    }
                }
            });
        }

        return convertView;
    }

    public GoodListFilterModel getSelectFiterData() {
        return goodListFilterModels;
    }



    private class ViewHolder {
        private TextView fiterName;
        private CustomLabelsView labelsView;
    }

    private StringBuilder sb = new StringBuilder();
    /**
     * Each selected value adds one "pid:vid;" string, in tap order, mixed with placeholder
     * entries.
     */
    private List<String> selectFilterList = new ArrayList<>();
    private String filterResult;

    /**
     * Joins all non-placeholder entries and cuts the final character, which is the trailing ';'.
     * Example: entries "lmz", "3:12;", "5:7;" build "3:12;5:7;" and return "3:12;5:7". With no
     * real entries the result is the empty string.
     */
    public String getFilter() {
        sb.setLength(0);//清空字符串
        for (int i = 0; i < selectFilterList.size(); i++) {
            if (!selectFilterList.get(i).equals("lmz")) {
                sb.append(selectFilterList.get(i));
            }
        }
        String str = sb.toString();
        filterResult = "";
        if (str.length() > 0) {
            filterResult = str.substring(0, str.length() - 1);
        }
        Log.e("TAG", filterResult);
        return filterResult;
    }

    /**
     * Resets the builder, the list and the cached result. The select flags that taps set on the
     * model are left as they are.
     */
    public void clearFilter() {
        sb.setLength(0);
        selectFilterList.clear();
        filterResult = "";
    }
}
