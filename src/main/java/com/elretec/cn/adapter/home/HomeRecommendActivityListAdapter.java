/*
 * Fills a view of promotion tiles. Each row loads its logo from the site with Glide. When the
 * entry has a link, tapping the row opens WebViewActivity with the link, the name and the full
 * image URL as extras. Rows are reused through a holder that keeps the single image view.
 */
package com.elretec.cn.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elretec.cn.R;
import com.elretec.cn.activity.other.WebViewActivity;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendActivityEntity;

import java.util.List;

public class HomeRecommendActivityListAdapter extends BaseAdapter {

    private List<HomeRecommendActivityEntity> activityEntities;
    private Context context;


    public HomeRecommendActivityListAdapter(Context context, List<HomeRecommendActivityEntity> activityEntities){
        this.context = context;
        this.activityEntities = activityEntities;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size alone sets the row count.
        return activityEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return activityEntities.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.home_recommend_activity_list_adapter_item_layout,null);
            viewHolder.icon = convertView.findViewById(R.id.home_recommend_activity_gridview_item_icon);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // For a null entry the reused view is returned as is: no image load and no new click
        // listener.
        if(activityEntities.get(position)!=null){
            if(activityEntities.get(position).getAd_logo()!=null){
                Glide.with(context).load("http://www.elretec.com/"+activityEntities.get(position).getAd_logo()).into(viewHolder.icon);
            }
            // The click handler is installed only when the link is non-null and non-empty. At tap
            // time it reads the entry again through the captured position.
            if(activityEntities.get(position).getAd_link()!=null&&!activityEntities.get(position).getAd_link().equals("")){
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("goToUri", activityEntities.get(position).getAd_link());
                        bundle.putString("title", activityEntities.get(position).getAd_name());
                        // The image URL uses the same site prefix as the tile image, so the opened
                        // page gets the full address.
                        bundle.putString("imageUrl", "http://www.elretec.com/" + activityEntities.get(position).getAd_logo());
                        Log.e("TAG", "http://www.elretec.com/"+activityEntities.get(position).getAd_logo());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }
        return convertView;
    }


    /**
     * Holds the single image view, so rebinding a recycled row skips findViewById.
     */
    private class ViewHolder{
        private ImageView icon;
    }
}
