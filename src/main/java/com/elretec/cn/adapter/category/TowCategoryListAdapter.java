/*
 * Shows the second-level categories as rows, each with a name and a CustomGridView. The grid's
 * adapter is a new ThreeCategoryListAdapter over that category's sub-list. The top category name
 * is passed down, so the third level's click events and navigation can include it. Views are
 * recycled through a holder kept in the view's tag.
 */
package com.elretec.cn.adapter.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.customviews.CustomGridView;
import com.elretec.cn.entity.category.TowCategoryModel;

import java.util.List;

public class TowCategoryListAdapter extends BaseAdapter {

    private Context context;
    private List<TowCategoryModel> towCategoryModelList;
    private String topCategoryName;


    public TowCategoryListAdapter(Context context, List<TowCategoryModel> towCategoryModels,String topCategoryName ){
        this.topCategoryName = topCategoryName;
        this.context = context;
        this.towCategoryModelList = towCategoryModels;
    }

    @Override
    public int getCount() {
        return towCategoryModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return towCategoryModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHoler viewHoler;
        if(convertView==null){
            viewHoler = new ViewHoler();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_category_towcategory_list_item_layout,null);

            viewHoler.customGridView = (CustomGridView) convertView.findViewById(R.id.tow_category_list_item_gridView);
            viewHoler.categoryName = (TextView) convertView.findViewById(R.id.tow_category_list_item_name);
            convertView.setTag(viewHoler);
        }else{
            viewHoler = (ViewHoler) convertView.getTag();
        }
        // The row is filled only when the list is non-null and non-empty.
        if(towCategoryModelList!=null && towCategoryModelList.size()!=0){
            viewHoler.categoryName.setText(towCategoryModelList.get(position).getName());
            // A new grid adapter is built on every bind, so a recycled grid shows this row's subs.
            // getSubs must not be null, because the inner adapter's getCount calls size on it.
            viewHoler.customGridView.setAdapter(new ThreeCategoryListAdapter(context,
                    towCategoryModelList.get(position).getSubs(),topCategoryName));
        }
        return convertView;
    }

    private class ViewHoler{
        private TextView categoryName;
        private CustomGridView customGridView;
    }
}
