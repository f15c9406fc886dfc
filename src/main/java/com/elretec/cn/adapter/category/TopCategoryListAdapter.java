/*
 * Shows the top-level category names as rows, each with a text and an underline view. Position 0
 * is drawn in the select colour. Every other row is given back the text colours and underline
 * background that its view had when it was inflated. The holder keeps those original values, so a
 * recycled view can be restored after it once showed position 0.
 */
package com.elretec.cn.adapter.category;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.entity.category.TopCategoryModel;

import java.util.List;

public class TopCategoryListAdapter extends BaseAdapter {

    private Context context;
    private List<TopCategoryModel> topCategoryModels;


    public TopCategoryListAdapter(Context context, List<TopCategoryModel> topCategoryModels){
        this.context = context;
        this.topCategoryModels = topCategoryModels;
    }

    @Override
    public int getCount() {
        return  topCategoryModels.size();
    }

    @Override
    public Object getItem(int position) {
        return  topCategoryModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_category_topcategory_list_item_layout,null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.home_top_category_list_item_txt);
            viewHolder.line = convertView.findViewById(R.id.home_top_category_list_item_line);
            // These values are captured right after inflation, before any recolouring, so they are
            // the layout's own. A null background is kept as null.
            viewHolder.defaultTextColors = viewHolder.textView.getTextColors();
            Drawable lineBackground = viewHolder.line.getBackground();
            viewHolder.defaultLineBackground = lineBackground == null ? null : lineBackground.getConstantState();
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(topCategoryModels != null && topCategoryModels.get(position) != null){
            // Only position 0 gets the selected colour; other rows get the view's original colours back.
            if(position == 0){
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.top_category_item_txt_select_color));
                // The underline's background becomes a plain colour drawable. The else branch
                // below puts the saved drawable back.
                viewHolder.line.setBackgroundColor(context.getResources().getColor(R.color.top_category_item_txt_select_color));
            }else{
                viewHolder.textView.setTextColor(viewHolder.defaultTextColors);
                // newDrawable gives each restore its own Drawable instance built from the saved
                // state, rather than one object shared between views.
                viewHolder.line.setBackgroundDrawable(viewHolder.defaultLineBackground == null ? null : viewHolder.defaultLineBackground.newDrawable());
            }
            // The name is set on every bind, whatever the colour branch.
            viewHolder.textView.setText(topCategoryModels.get(position).getName());
        }
        return convertView;
    }

    private class ViewHolder{
        private TextView textView;
        private View line;
        private ColorStateList defaultTextColors;
        private Drawable.ConstantState defaultLineBackground;
    }
}
