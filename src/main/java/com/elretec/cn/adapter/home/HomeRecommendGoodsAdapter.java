/*
 * Builds category sections. Each row takes one entry of getCategoryRecommend(), shows its title
 * and a nested grid of that category's goods, and hides itself when the category has no goods.
 * When the category id is positive, both the title bar and the separate more-text open
 * GoodsListActivity through TitleLayoutOnClickListener. That listener looks up sibling categories
 * and passes the index of the one to select. Rows are reused through a holder, and each bind sets
 * the row's visibility and the grid adapter again.
 */
package com.elretec.cn.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.activity.goods.GoodsListActivity;
import com.elretec.cn.api.CategoryUtils;
import com.elretec.cn.customviews.CustomGridView;
import com.elretec.cn.entity.category.ThreeCategoryModel;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendGoodListModel;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendGoodModel;
import com.tendcloud.tenddata.TCAgent;

import java.io.Serializable;
import java.util.List;

public class HomeRecommendGoodsAdapter extends BaseAdapter {

    private HomeRecommendGoodListModel goodListModel;
    private Context context;

    public HomeRecommendGoodsAdapter(Context context, HomeRecommendGoodListModel goodListModel){
        this.context = context;
        this.goodListModel = goodListModel;
    }

    @Override
    public int getCount() {
        // getCount reads the same list that getView later checks, so it must be non-null by the
        // time the view asks for a count.
        return goodListModel.getCategoryRecommend().size();
    }

    @Override
    public Object getItem(int position) {
        return goodListModel.getCategoryRecommend().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_recommend_goods_class_item,null);
            viewHolder.gridView = convertView.findViewById(R.id.home_recommend_goods_item_gridview);
            viewHolder.moreIcon = convertView.findViewById(R.id.home_recommend_goods_item_more);
            viewHolder.title = convertView.findViewById(R.id.home_recommend_goods_item_titel);
            viewHolder.seekGD = convertView.findViewById(R.id.home_recommend_item_gengduo);

            viewHolder.titleLayout = convertView.findViewById(R.id.home_recommend_goods_item_title_layout);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(goodListModel!=null&&goodListModel.getCategoryRecommend()!=null&&goodListModel.getCategoryRecommend().size()!= 0){
            if(goodListModel.getCategoryRecommend().get(position).getGoods()!=null&&goodListModel.getCategoryRecommend().get(position).getGoods().size()!=0){
                convertView.setVisibility(View.VISIBLE);
                viewHolder.title.setText(goodListModel.getCategoryRecommend().get(position).getTitle());
                // Only a positive cate_id shows the more icon and wires the click targets.
                // Otherwise the icon is hidden and no listener is set here.
                if(goodListModel.getCategoryRecommend().get(position).getCate_id()>0){
                    viewHolder.moreIcon.setVisibility(View.VISIBLE);
                    goodListModel.getCategoryRecommend().get(position).getCate_id();

                    // Each target gets its own listener instance that carries the same id and
                    // title.
                    viewHolder.titleLayout.setOnClickListener(new TitleLayoutOnClickListener(context, goodListModel.getCategoryRecommend().get(position).getCate_id(), goodListModel.getCategoryRecommend().get(position).getTitle()));
                    viewHolder.seekGD.setOnClickListener(new TitleLayoutOnClickListener(context, goodListModel.getCategoryRecommend().get(position).getCate_id(), goodListModel.getCategoryRecommend().get(position).getTitle()));



                }else{
                    viewHolder.moreIcon.setVisibility(View.GONE);
                }
                // A new nested adapter is built on every bind, and it gets the section title along
                // with the section's goods.
                RecommendGoodsItemAdapter recommendGoodsItemAdapter = new RecommendGoodsItemAdapter(context, goodListModel.getCategoryRecommend().get(position).getGoods(), goodListModel.getCategoryRecommend().get(position).getTitle());
                viewHolder.gridView.setAdapter(recommendGoodsItemAdapter);
            }else {
                // Hidden here; rows that do have goods set a recycled view back to VISIBLE.
                convertView.setVisibility(View.GONE);
            }


        }

        return convertView;
    }


    private class ViewHolder{
        private TextView title;
        private ImageView moreIcon;
        private CustomGridView gridView;

        private TextView seekGD;
        private RelativeLayout titleLayout;
    }



    /**
     * Keeps the category id and title from bind time, so a click acts on the section that was
     * bound when the listener was made.
     */
    private class TitleLayoutOnClickListener implements View.OnClickListener{

        private Context context;
        private int categoryID;
        private String categoryTitle;

        public TitleLayoutOnClickListener(Context context, int categoryID, String categoryTitle){
            this.context = context;
            this.categoryID = categoryID;
            this.categoryTitle = categoryTitle;
        }


        @Override
        public void onClick(View v) {

            // Records an analytics event named from the section title, then navigates.
            TCAgent.onEvent(context,"首页-"+categoryTitle+"更多");

            // The list comes from getSameLevelCategory for this id and title. It may be null; the
            // loop below allows for that.
            List<ThreeCategoryModel> threeCategoryModels = CategoryUtils.getCategoryUtils(context).getSameLevelCategory(String.valueOf(categoryID),categoryTitle);
            // Index of the entry whose cate_id string equals the clicked id. Example: id 42 with
            // ids "40", "42", "45" gives 1. With no match or a null list it stays 0.
            int loadDateIndex = 0;
            if(threeCategoryModels!=null){
                for(int i=0;i<threeCategoryModels.size();i++){
                    if(threeCategoryModels.get(i).getCate_id().equals(String.valueOf(categoryID))){
                        loadDateIndex = i;
                        break;
                    }
                }
            }
            Intent intent = new Intent(context, GoodsListActivity.class);
            intent.putExtra("loadDateIndex",loadDateIndex);
            intent.putExtra("topCategoryName",categoryTitle);
            // The cast requires the returned list to be Serializable at runtime. A null list
            // passes through as a null extra.
            intent.putExtra("towCategoryModelList",(Serializable) threeCategoryModels);
            context.startActivity(intent);
        }
    }

}
