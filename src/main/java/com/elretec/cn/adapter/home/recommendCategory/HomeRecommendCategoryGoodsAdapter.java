/*
 * Builds the home page's list of recommended categories. Each outer row is one group from the data
 * object's sub list: it shows the group name as a header and fills an inner grid with that group's
 * goods through RecommendCategoryGoodsItemAdapter. A group with no goods gets a hidden row.
 * Tapping the header or the "more" text fetches the sibling categories from CategoryUtils, finds
 * the tapped category's index among them and opens GoodsListActivity with that list and index.
 * Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.elretec.cn.adapter.home.recommendCategory;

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
import com.elretec.cn.cfg.CategoryCfg;
import com.elretec.cn.customviews.CustomGridView;
import com.elretec.cn.entity.category.ThreeCategoryModel;
import com.elretec.cn.entity.home.categoryRecommend.HomeCategoryRecommendGoodCategory;
import com.elretec.cn.entity.home.categoryRecommend.HomeCategoryRecommendGoodsDataSubs;

import java.io.Serializable;
import java.util.List;

/**
 * 首页推荐商品适配器
 */

public class HomeRecommendCategoryGoodsAdapter extends BaseAdapter {
    private Context context;
    /**
     * getCount and getItem read getSubs() from this object without a null check, so the object and
     * its sub list must exist before the adapter is attached.
     */
    private HomeCategoryRecommendGoodsDataSubs datas;

    public HomeRecommendCategoryGoodsAdapter(Context context, HomeCategoryRecommendGoodsDataSubs datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.getSubs().size();
    }

    @Override
    public Object getItem(int position) {
        return datas.getSubs().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are only as stable as the order of the sub list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The view is inflated only for a new row; a recycled row keeps its views and gets its
            // holder back from the tag below.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_recommend_goods_class_item, null);
            holder.gridView = (CustomGridView) convertView.findViewById(R.id.home_recommend_goods_item_gridview);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.home_recommend_goods_item_more);
            holder.title = (TextView) convertView.findViewById(R.id.home_recommend_goods_item_titel);
            holder.seekGD = (TextView) convertView.findViewById(R.id.home_recommend_item_gengduo);
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.home_recommend_goods_item_title_layout);
            // Storing the holder in the tag lets later calls skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When there are no groups, nothing is bound and the view is returned as it came in.
        if (datas == null || datas.getSubs() == null || datas.getSubs().size() == 0){
            //空视图
        } else {
            if (datas.getSubs().get(position).getGoods() == null || datas.getSubs().get(position).getGoods().size() == 0) {
                // Hiding is applied to this view only and is reversed below when the same view
                // is later reused for a group that has goods.
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
                holder.title.setText(datas.getSubs().get(position).getName());
                holder.moreIcon.setVisibility(View.VISIBLE);
                // Both the header and the "more" text get a new listener on every bind, so a
                // recycled row opens the category it now shows and not the one it showed before.
                holder.titleLayout.setOnClickListener(new TitleLayoutOnClickListener(context, datas.getSubs().get(position).getCate_id(), datas.getSubs().get(position).getName()));
                holder.seekGD.setOnClickListener(new TitleLayoutOnClickListener(context, datas.getSubs().get(position).getCate_id(), datas.getSubs().get(position).getName()));
                if (datas.getSubs().get(position).getGoods().size() > 0) {
                    // A new inner adapter is built on each bind, and it shows every goods entry of
                    // this group.
                    RecommendCategoryGoodsItemAdapter goodsItemAdapter = new RecommendCategoryGoodsItemAdapter(context, datas.getSubs().get(position).getGoods());
                    holder.gridView.setAdapter(goodsItemAdapter);
                } else {
                    convertView.setVisibility(View.GONE);
                }

            }
        }



        return convertView;
    }

    /**
     * Caches the child views of one outer row.
     */
    private class ViewHolder {
        private CustomGridView gridView;
        private TextView title;//标题
        private TextView seekGD;//查看更多
        private ImageView moreIcon;
        private RelativeLayout titleLayout;
    }

    /**
     * Captures a category id and name at bind time and opens the goods list for that category.
     */
    private class TitleLayoutOnClickListener implements View.OnClickListener {
        private Context context;
        private String categoryID;
        private String categoryTitle;

        public TitleLayoutOnClickListener(Context context, String categoryID, String categoryTitle) {
            this.context = context;
            this.categoryID = categoryID;
            this.categoryTitle = categoryTitle;
        }

        @Override
        public void onClick(View v) {
            // Asks CategoryUtils for the categories on the same level as the tapped one; the
            // result may be null.
            List<ThreeCategoryModel> threeCategoryModels = CategoryUtils.getCategoryUtils(context).getSameLevelCategory(String.valueOf(categoryID), categoryTitle);
            // The index stays 0 if the list is null or no entry matches. For example, sibling ids
            // "3", "7", "9" and categoryID "7" give index 1.
            int loadDateIndex = 0;
            if (threeCategoryModels != null){
                for (int i = 0; i < threeCategoryModels.size(); i++) {
                    if (threeCategoryModels.get(i).getCate_id().equals(String.valueOf(categoryID))){
                        loadDateIndex = i;
                        break;
                    }
                }
            }
            Intent intent = new Intent(context, GoodsListActivity.class);
            intent.putExtra("loadDateIndex", loadDateIndex);
            // The top title comes from a shared config value, not from the tapped category's name.
            intent.putExtra("topCategoryName", CategoryCfg.good_list_top_category_title);
            // The cast needs the returned list to be a Serializable implementation, or it throws
            // ClassCastException; a null list passes through unchanged.
            intent.putExtra("towCategoryModelList", (Serializable) threeCategoryModels);
            context.startActivity(intent);
        }
    }

}
