/*
 * Shows time-limited promotion banners as full-width images and sends a tap either to the native
 * goods detail screen or to a web view. Banner sizing happens once, when a row is inflated, so
 * recycled rows keep the size computed then. Each bind shows the row only when its entry exists
 * and has a logo path, and loads that logo through Glide with caching turned off. The tap handler,
 * an anonymous class created on each bind, reads the entry at its position again when tapped, so
 * it uses whatever the list holds at that time.
 */
package com.elretec.cn.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.elretec.cn.R;
import com.elretec.cn.activity.goods.GoodsDetailsActivity;
import com.elretec.cn.activity.other.WebViewActivity;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendActivityEntity;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;
import java.util.Random;

/**
 * Holds the context used for inflating, system services, analytics and starting activities, and
 * the list of promotion entries behind every method.
 */
public class TimeLimitListAdapter extends BaseAdapter {
    private Context context;
    private List<HomeRecommendActivityEntity> timeLimitActivity;
    public TimeLimitListAdapter(Context context,List<HomeRecommendActivityEntity> timeLimitActivity){
        this.context = context;
        this.timeLimitActivity = timeLimitActivity;
    }
    @Override
    public int getCount() {
        return timeLimitActivity.size();
    }

    @Override
    public Object getItem(int position) {
        return timeLimitActivity.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions stand in as ids, so ids follow the current order of the list.
        return position;
    }

    /**
     * getRealMetrics below needs API 17, which this annotation records.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if(view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.time_limit_list_adapter_item_layout,null);
            viewHolder.icon = (ImageView) view.findViewById(R.id.time_limit_list_item_icon);

            DisplayMetrics metric = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealMetrics(metric);
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) viewHolder.icon.getLayoutParams();
            // The banner spans the full physical screen width in pixels, as reported by real
            // metrics.
            para.width = metric.widthPixels;
            // Height is width divided by 2.4: a 1080 px wide screen gives a 450 px tall banner.
            para.height = (int) (para.width/2.4);
            viewHolder.icon.setLayoutParams(para);
            // CENTER_CROP fills the fixed 2.4 to 1 box and crops whatever part of the image does
            // not fit.
            viewHolder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        // A null entry or a missing or empty logo path hides the row with GONE instead of removing
        // it from the count.
        if(timeLimitActivity.get(position) != null) {
            if (timeLimitActivity.get(position).getAd_logo() != null && !timeLimitActivity.get(position).getAd_logo().equals("")) {
                // Visibility is reset to VISIBLE because a recycled row may have been hidden for
                // an earlier entry.
                view.setVisibility(View.VISIBLE);
                Random random = new Random(1000);

                RequestOptions options = new RequestOptions();
                // Skipping the memory cache and using no disk cache makes every bind fetch the
                // logo anew.
                options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);

                // The request is bound to the parent list's context and adds an i query parameter
                // taken from the Random created above.
                Glide.with(parent.getContext()).load("http://www.elretec.com/" + timeLimitActivity.get(position).getAd_logo() + "?i=" + random.nextInt()).apply(options).into(viewHolder.icon);
            }else{
                view.setVisibility(View.GONE);
            }
        }else{
            view.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event label is a fixed prefix plus the one-based row number, so position 0
                // is logged as 1.
                TCAgent.onEvent(context, "首页-今日最燃"+(position+1));
                // links to a goods page open the native details screen, anything else opens in the web view
                if(timeLimitActivity.get(position).getAd_link().indexOf("app=goods&id=")!= -1){
                    String adLink = timeLimitActivity.get(position).getAd_link();
                    // For a link containing app=goods&id=42, gtStr is app=goods&id=42 and goodId
                    // becomes =goods&id=42; the replace below leaves 42, while any text after the
                    // id, such as &x=1, stays attached.
                    String gtStr = adLink.substring(adLink.indexOf("app=goods&id="),adLink.length());
                    String goodId = gtStr.substring(gtStr.indexOf("="),gtStr.length());
                    Log.e("goodId",goodId+"    "+goodId);
                    Intent intent = new Intent(context,GoodsDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("goodId",goodId.replace("=goods&id=",""));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(context, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    // The web view receives the entry's name as title, its link as the page to
                    // open and its logo path joined to the host prefix as an image address.
                    bundle.putString("title",timeLimitActivity.get(position).getAd_name());
                    bundle.putString("goToUri",timeLimitActivity.get(position).getAd_link());
                    bundle.putString("imageUrl","http://www.elretec.com/"+timeLimitActivity.get(position).getAd_logo());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    private class ViewHolder{
        private ImageView icon;
    }
}
