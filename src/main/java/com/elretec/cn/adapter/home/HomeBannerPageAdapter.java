/*
 * Supplies banner pages for a pager that has no end in practice. getCount reports
 * Integer.MAX_VALUE, and getView folds each pager position back onto the banner list. Each page
 * inflates a new layout and loads its banner image from the site with Glide, with caching turned
 * off. The length given to the constructor goes to the parent class through setLength.
 */
package com.elretec.cn.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.elretec.cn.R;
import com.elretec.cn.activity.view.MyStaticPagerAdapter;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendBannerData;

import java.util.List;
import java.util.Random;

public class HomeBannerPageAdapter extends MyStaticPagerAdapter{
   private List<HomeRecommendBannerData> bannerDatas;
   private Context context;
   private LayoutInflater layoutInflater;
    public HomeBannerPageAdapter(List<HomeRecommendBannerData> bannerDatas,Context context,int length){
        this.bannerDatas = bannerDatas;
        this.context = context;
        this.layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.setLength(length);
    }
    /**
     * Example: with 5 banners, pager position 12 maps to 12 % 5 = 2. An empty banner list makes
     * the modulo throw ArithmeticException.
     */
    @Override
   public View getView(ViewGroup view, int position) {
        //这个方法和Adapter中的getView相同
        position = position % bannerDatas.size();
        // A new layout is inflated for every page request; no view is reused here.
        RelativeLayout layout = (RelativeLayout)layoutInflater.inflate(R.layout.home_fragment_page_view_page_item_layout, null);
        ImageView image = layout.findViewById(R.id.view_page_item_view_imageView);
        Random random = new Random(1000);
        RequestOptions options = new RequestOptions();
        // Memory and disk caching are both off, so each page that is shown downloads its image
        // again.
        options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context.getApplicationContext()).load("http://www.elretec.com/"+bannerDatas.get(position).getAd_logo()+"?i="+random.nextInt()).apply(options).into(image);
        return layout;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE stands for the page count so swiping never reaches a last page in
        // practice. The real banner count enters only through the modulo in getView.
        return Integer.MAX_VALUE ;
    }

}
