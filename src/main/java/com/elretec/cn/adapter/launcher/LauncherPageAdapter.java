/*
 * Supplies launcher pages to a roll view pager, one page per drawable resource id in the list.
 * Each page inflates its own layout, has Glide decode the resource as a bitmap and hands it to the
 * page image through a callback target. Only the last page reacts to taps, opening HomeActivity
 * and finishing the hosting activity.
 */
package com.elretec.cn.adapter.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.elretec.cn.R;
import com.elretec.cn.activity.home.HomeActivity;

import java.util.List;

public class LauncherPageAdapter extends StaticPagerAdapter {

    private Context context;
    private List<Integer> resourceId;
    private LayoutInflater layoutInflater;
    private Activity activity;

    public LauncherPageAdapter(List<Integer> resourceId,Context mContext,Activity mActivity) {
        this.resourceId = resourceId;
        this.activity = mActivity;
        this.context = mContext;
        // The inflater is fetched once and reused for every page.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(ViewGroup container, int position) {

        LinearLayout launcherPageLayout = (LinearLayout) layoutInflater.inflate(R.layout.launcher_viewpage_item_layout,null);
        final ImageView image =(ImageView) launcherPageLayout.findViewById(R.id.launcher_page_item_iamge);

        RequestOptions requestOptions = new RequestOptions();

        // The bitmap arrives asynchronously: the page is returned first, and the target sets the
        // bitmap on this page's image view once decoding finishes.
        Glide.with(context).asBitmap().load(resourceId.get(position)).into(
               new SimpleTarget<Bitmap>() {
                   @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                   @Override
                   public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                       image.setImageBitmap(resource);
                   }
               }
       );

        // The last page opens the home screen when tapped
        if(position == resourceId.size() - 1){
            // With three resource ids, only the page at position 2 gets this listener.
            launcherPageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   Intent intent = new Intent(context, HomeActivity.class);
                   activity.startActivity(intent);
                   // Finishing after the start removes the launcher from the back stack, so Back
                   // from the home screen does not return here.
                   activity.finish();
                }
            });
        }

        return launcherPageLayout;
    }

    @Override
    public int getCount() {
        return resourceId.size();
    }
}
