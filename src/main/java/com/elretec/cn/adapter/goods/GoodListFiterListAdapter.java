/*
 * Adapts a GoodListFilterModel into a list with one row per filter group. Each row has a group
 * name and a CustomLabelsView holding that group's value texts. Label taps write the selection
 * state back into the GoodFilterValues objects inside the same model. getSelectFiterData then
 * returns that model, so the caller reads the chosen filters from the flags the label listener has
 * set.
 */
package com.elretec.cn.adapter.goods;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodListFiterListAdapter extends BaseAdapter {

    private GoodListFilterModel goodListFilterModels;
    private Context context;
    /**
     * One map per filter group, in data order, keyed by value index. It is filled once in the
     * constructor.
     */
    private List<Map<Integer, Boolean>> lableSelect;

    private class ViewHolder{

        private TextView fiterName;
        private CustomLabelsView labelsView;

    }

    public GoodListFiterListAdapter(Context context, GoodListFilterModel goodListFilterModels){

        this.context = context;
        this.goodListFilterModels = goodListFilterModels;
        lableSelect = new ArrayList<>();
        // Resets every value's select flag before recording it, so each adapter starts from the
        // group data with the flags cleared.
        for(int i = 0; i < this.goodListFilterModels.getData().size(); i ++){

            // Sized to the number of values in group i, which matches the number of puts made just
            // below.
            Map<Integer, Boolean> selectMap = new HashMap<>(((GoodFilterEntity) this.goodListFilterModels.getData().get(i)).getValues().size());
            for(int j = 0; j < ((GoodFilterEntity) this.goodListFilterModels.getData().get(i)).getValues().size(); j ++){

                ((GoodFilterValues) ((GoodFilterEntity) this.goodListFilterModels.getData().get(i)).getValues().get(j)).setSelect(false);
                if(((GoodFilterValues) ((GoodFilterEntity) this.goodListFilterModels.getData().get(i)).getValues().get(j)).isSelect()){
                    selectMap.put(j, true);
                }else{
                    selectMap.put(j, false);
                }
            }
            lableSelect.add(selectMap);
        }
    }

    @Override
    public int getCount() {
        return goodListFilterModels.getData().size();
    }

    @Override
    public Object getItem(int i) {
        return goodListFilterModels.getData().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Standard view recycling: inflate and cache the two child views once, and reuse the
        // holder from the tag afterwards.
        if(convertView == null){

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.good_fiter_list_item, null);
            viewHolder.fiterName = (TextView) convertView.findViewById(R.id.fiter_name);
            viewHolder.labelsView = (CustomLabelsView) convertView.findViewById(R.id.good_filter_label_layout);
            convertView.setTag(viewHolder);
        }else{

            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Guards against a null or empty data list before indexing it with position.
        if(goodListFilterModels.getData() != null && goodListFilterModels.getData().size() > 0){

            viewHolder.fiterName.setText(((GoodFilterEntity) goodListFilterModels.getData().get(position)).getName());
            if(((GoodFilterEntity) goodListFilterModels.getData().get(position)).getValues() != null && ((GoodFilterEntity) goodListFilterModels.getData().get(position)).getValues().size() > 0){

                ArrayList<String> labelsTxt = new ArrayList<>();
                // Copies each value's prop_value text, in order, so label index i maps to value
                // index i. The listener below relies on that mapping.
                for(int i = 0; i < ((GoodFilterEntity) goodListFilterModels.getData().get(position)).getValues().size(); i ++){

                    labelsTxt.add(((GoodFilterValues) ((GoodFilterEntity) goodListFilterModels.getData().get(position)).getValues().get(i)).getProp_value());
                }
                Log.i("---" + position, labelsTxt.toString());
                viewHolder.labelsView.setLabels(labelsTxt);
            }else{

                // Clears the labels when the group has no values, so a recycled row doesn't keep
                // the previous group's labels.
                viewHolder.labelsView.setLabels(new ArrayList<String>());
            }
            // Replaced on every bind, so the listener always writes into the group this row
            // currently shows; position is final so the inner class can capture it.
            viewHolder.labelsView.setOnLabelSelectChangeListener(new CustomLabelsView.OnLabelSelectChangeListener() {
                @Override
                public void onLabelSelectChange(View label,String labelText, boolean isSelect, int index) {

                    ((GoodFilterValues) ((GoodFilterEntity) goodListFilterModels.getData().get(position)).getValues().get(index)).setSelect(isSelect);
                }
            });
        }

        return convertView;
    }

    /**
     * Returns the same instance given to the constructor, now carrying the select flags set by
     * label taps.
     */
    public GoodListFilterModel getSelectFiterData() {

        return goodListFilterModels;
    }
}
