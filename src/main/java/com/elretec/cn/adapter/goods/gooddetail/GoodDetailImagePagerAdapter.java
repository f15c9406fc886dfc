/*
 * Supplies pages for a rolling banner pager, one per image entry. Each page inflates an image
 * layout, and Glide loads a fixed base URL plus the entry's stored path as a bitmap. When a page
 * is destroyed, Glide's whole memory cache is cleared.
 */
package com.elretec.cn.adapter.goods.gooddetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.elretec.cn.R;
import com.elretec.cn.entity.googds.gooddetail.GoodDetailImageEntity;

import java.util.List;

public class GoodDetailImagePagerAdapter extends StaticPagerAdapter{

    private Context context;
    private List<GoodDetailImageEntity> bannerDatas;

    public GoodDetailImagePagerAdapter(Context context, List<GoodDetailImageEntity> bannerDatas) {
        this.bannerDatas = bannerDatas;
        this.context = context;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        // A new page view is inflated on every call; no view is reused between pages.
        View mView = LayoutInflater.from(context).inflate(R.layout.good_detail_image_page_view_page_item_layout, null);
        ImageView mImageView = (ImageView) mView.findViewById(R.id.view_page_item_view_imageView);
        Glide.with(container.getContext())
                .asBitmap()
                .load("http://www.shop.example/"+bannerDatas.get(position).getImage_url()).into(mImageView);
        return mView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // This clears the entire Glide memory cache, not just this page's image, so other images
        // must be loaded again from disk or network.
        Glide.get(container.getContext()).clearMemory();
    }

    @Override
    public int getCount() {
        return bannerDatas.size();
    }
}
