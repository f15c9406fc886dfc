/*
 * Shows the home screen as swipeable tabs: one recommendation page followed by one page per
 * category from a HomeCategoryRecommendGoodsModel. initData first shows any cached model, then
 * asks HomeApis for fresh data, which arrives through MyHandler and rebuilds the tabs by calling
 * setData again. Every rebuild creates a new mypageAdapter whose item ids start after those of
 * earlier adapters. The flg field stops handler replies from touching views after onDestroyView.
 */
package com.elretec.cn.fragment.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.elretec.cn.R;
import com.elretec.cn.activity.home.SearchActivity;
import com.elretec.cn.api.HomeApis;
import com.elretec.cn.entity.home.categoryRecommend.HomeCategoryRecommendGoodsData;
import com.elretec.cn.entity.home.categoryRecommend.HomeCategoryRecommendGoodsModel;
import com.elretec.cn.fragment.BaseFragment;
import com.elretec.cn.utils.CacheUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<Fragment> homeFragments;
    private List<String> pageTitleList;
    private mypageAdapter mypageAdapter;
    private LinearLayout llSearchBtn;
    private HomeCategoryRecommendGoodsModel homeCategoryRecommendGoodsModel;
    /**
     * Created with the fragment, so the no-argument Handler binds to the looper of the thread that
     * constructs the fragment and runs replies there.
     */
    private MyHandler myHandler = new MyHandler();
    /**
     * True only between initView and onDestroyView; MyHandler checks it before calling setData.
     */
    private boolean flg = true;
    /**
     * Next unused item id; each new adapter takes a block of ids starting here.
     */
    private long pageIdBase = 0;

    @Override
    protected int setContentView() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view) {

        // Reset here because onDestroyView leaves it false and the view can be created again
        // later.
        flg = true;
        viewPager = (ViewPager) view.findViewById(R.id.home_frge_viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.home_frge_tablayout);
        llSearchBtn = (LinearLayout) view.findViewById(R.id.ll_search_btn);

        llSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getContext(), SearchActivity.class);
                startActivity(in);
            }
        });
    }

    @Override
    protected void initData() {

        Log.e("TAG", "HomeFragment又跑了一遍");
        //读取缓存
        Object object = CacheUtils.getAsObject("home_category_recommend_goods");
        homeCategoryRecommendGoodsModel = (HomeCategoryRecommendGoodsModel) object;
        // With no cache the tabs stay empty until the network reply arrives.
        if (homeCategoryRecommendGoodsModel != null) {
            setData();
        }

        // Both requests reply to the same handler, but it only acts on the recommend-goods reply.
        HomeApis.getHomeApis(getActivity()).getHomeCategoryRecommendGoods(myHandler);
        HomeApis.getHomeApis(getActivity()).getCategoryList(myHandler);
    }

    @Override
    protected void loadData() {

    }


    /**
     * 加载首页的数据，HomeCategoryRecommendGoodsModel
     */
    private void setData() {
        if (homeCategoryRecommendGoodsModel != null) {
            // Fresh lists are built on every call, so the tabs from the cache are replaced rather
            // than extended.
            homeFragments = new ArrayList<>();
            pageTitleList = new ArrayList<>();
            //首页推荐
            HomeRecommendFragment homeRecommendFragment = new HomeRecommendFragment();
            homeFragments.add(homeRecommendFragment);
            // Page 0 is always the recommendation page, so category pages start at index 1.
            pageTitleList.add(getResources().getString(R.string.category));
            List<HomeCategoryRecommendGoodsData> data = homeCategoryRecommendGoodsModel.getData();
            for (HomeCategoryRecommendGoodsData d : data) {
                HomeCategoryFragment homeCategoryFragment = new HomeCategoryFragment();
                homeCategoryFragment.setHomeCategoryRecommendGoodsData(d);
                homeFragments.add(homeCategoryFragment);
                pageTitleList.add(d.getName());
            }
            mypageAdapter = new mypageAdapter(getChildFragmentManager(), homeFragments, pageTitleList);
            // Titles and pages are added in pairs, so index i of one list matches index i of the
            // other.
            if (pageTitleList.size() > 0 && homeFragments.size() > 0 && pageTitleList.size() == homeFragments.size()) {
                viewPager.setAdapter(mypageAdapter);
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE); // 设置tab为可滚动
            }
        }


        // Set again on every rebuild, replacing the previous listener.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads the field, so it uses the titles of the latest rebuild.
                TCAgent.onEvent(getContext(), "首页分类 "+pageTitleList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Replies that arrive after this point still store the model but skip setData.
        flg = false;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Hands out fixed, prebuilt pages rather than creating them in getItem.
     */
    class mypageAdapter extends FragmentPagerAdapter {
        FragmentManager fm;
        List<Fragment> homeFragments;
        List<String> pageTitles;
        long idBase;

        public mypageAdapter(FragmentManager fm, List<Fragment> homeFragments, List<String> pageTitles) {
            super(fm);
            this.fm = fm;
            this.homeFragments = homeFragments;
            this.pageTitles = pageTitles;
            // For example, a first adapter with 5 pages gets ids 0 to 4 and moves pageIdBase to 5,
            // so a second adapter starts at 5.
            this.idBase = pageIdBase;
            pageIdBase += homeFragments.size();
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags each page by this id and reuses a fragment with a matching
            // tag, so new ids make the new pages show instead of pages left over from an older
            // adapter.
            return idBase + position;
        }

        @Override
        public Fragment getItem(int position) {
            return homeFragments.get(position);
        }

        @Override
        public int getCount() {
            return homeFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }
    }


    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The reply must carry both status SUCCESS and the recommend-goods op; any other
            // message is ignored.
            if (msg.getData().getString("status").equals("SUCCESS")
                    && msg.getData().getString("op").equals("gethomeCategoryRecommendGoodsModel")) {
                homeCategoryRecommendGoodsModel = (HomeCategoryRecommendGoodsModel) msg.getData().getSerializable("homeCategoryRecommendGoodsModel");
                if (flg)
                    setData();
            }
        }
    }
}
