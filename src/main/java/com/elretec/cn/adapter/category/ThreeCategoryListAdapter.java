/*
 * Shows third-level categories as cells, each with an icon loaded by Glide from the mall host plus
 * the image path, and a name. A convert view is reused through the holder stored in its tag.
 * Tapping a cell's icon records a TCAgent event that names the top category and the item. It then
 * opens GoodsListActivity with the tapped index, the top category name and the whole list, or
 * shows a toast when the item cannot be opened. The list and the top category name are shared by
 * binding, the click listener and navigation.
 */
package com.elretec.cn.adapter.category;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elretec.cn.R;
import com.elretec.cn.activity.goods.GoodsListActivity;
import com.elretec.cn.entity.category.ThreeCategoryModel;
import com.elretec.cn.utils.CustomToast;
import com.tendcloud.tenddata.TCAgent;

import java.io.Serializable;
import java.util.List;

public class ThreeCategoryListAdapter extends BaseAdapter {


    private Context context;
    /**
     * Each entry backs one cell by position. The same list object is handed to GoodsListActivity
     * as an extra, and the tapped index points into it.
     */
    private List<ThreeCategoryModel> threeCategoryModels;
    private String topCategoryName;

    public ThreeCategoryListAdapter(Context context,List<ThreeCategoryModel> threeCategoryModels,String topCategoryName) {
        this.topCategoryName = topCategoryName;
        this.context = context;
        this.threeCategoryModels = threeCategoryModels;
    }

    @Override
    public int getCount() {
        return  threeCategoryModels.size();
    }

    @Override
    public Object getItem(int position) {
        return threeCategoryModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHoler viewHoler;
        // A new view is inflated only when there is nothing to recycle. Its child views are looked
        // up once and kept in the tag, so later binds skip findViewById.
        if(convertView == null){
            viewHoler = new ViewHoler();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_category_threecategory_list_item_layout,null);
            viewHoler.icon = (ImageView) convertView.findViewById(R.id.three_category_item_icon);
            viewHoler.name = (TextView) convertView.findViewById(R.id.three_category_item_name);
            convertView.setTag(viewHoler);
        }else{
            viewHoler = (ViewHoler) convertView.getTag();
        }

        // The row's content and click listener are set only when its model is non-null.
        if(threeCategoryModels.get(position) != null){
            Glide.with(context).load("http://www.mall.example/" + threeCategoryModels.get(position).getImage()).into(viewHoler.icon);
            viewHoler.name.setText(threeCategoryModels.get(position).getName());
            // A fresh listener is set on every bind and captures this position. A recycled icon
            // therefore opens the row it shows now, not the row it was first built for.
            viewHoler.icon.setOnClickListener(new ItemOnClickListener(position));
        }
        return convertView;
    }

    private class ViewHoler{
        private ImageView icon;
        private TextView name;
    }

    private class ItemOnClickListener implements View.OnClickListener{

        private int index;
        public ItemOnClickListener(int index){
            this.index = index;
        }
        @Override
        public void onClick(View v) {

            // The event name is "分类-", then the top category name, a space, and the tapped item's
            // name.
            TCAgent.onEvent(context,"分类-"+topCategoryName+" "+threeCategoryModels.get(index).getName());
            toGoodsListActivity(index);
        }
    }



    private void toGoodsListActivity(int loadDateIndex){

        // Navigation needs a non-null item with an id above zero. An id of 0 or below, or a null
        // entry, shows the "no goods" toast instead.
        if(threeCategoryModels.get(loadDateIndex) != null && threeCategoryModels.get(loadDateIndex).getId() > 0){
            Intent intent = new Intent(context, GoodsListActivity.class);
            intent.putExtra("loadDateIndex", loadDateIndex);
            intent.putExtra("topCategoryName",topCategoryName);
            // The cast requires the list object to implement Serializable at runtime; otherwise it
            // throws ClassCastException. The extra key is read under this exact spelling.
            intent.putExtra("towCategoryModelList", (Serializable)threeCategoryModels);
            context.startActivity(intent);

        }else{
            CustomToast.makeText(context,"该分类没有商品",Toast.LENGTH_SHORT).show();
        }
    }
}
