/*
 * Pages through a fixed array of drawable resource IDs, one ImageView page per entry. Only the
 * final page gets the click listener passed in by the caller.
 */
package com.elretec.cn.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elretec.cn.R;

public class CaseViewPagerAdapter extends PagerAdapter {

    private Context context;
    private int[] imageIdList;
    private View.OnClickListener clickListener;
    /**
     * Holds only the most recently inflated page, because each instantiateItem call overwrites it.
     */
    private View view;

    public CaseViewPagerAdapter(Context context, View.OnClickListener clickListener, int[] imageIdList){

        this.clickListener = clickListener;
        this.context = context;
        this.imageIdList = imageIdList;
    }
    @Override
    public int getCount() {
        return imageIdList.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object returned by instantiateItem is the inflated view itself, so an identity
        // check is enough here.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        //获取vp的布局文件
        view = (ViewGroup) View.inflate(context, R.layout.vpitem_navigation, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.imageView = (ImageView) view.findViewById(R.id.act_sc_itm_image);
        viewHolder.imageView.setImageResource(imageIdList[position]);

        // With a 4-image array, only position 3 receives the listener.
        if(position == (imageIdList.length - 1)){

            viewHolder.imageView.setOnClickListener(clickListener);
        }
        container.addView(view);
        return view;
    }
    class ViewHolder{

        ImageView imageView;
    }

}
