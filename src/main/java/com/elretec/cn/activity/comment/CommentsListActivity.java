/*
 * Shows a goods item's comments in a ViewPager with TabLayout tabs, one CommentsListFragment per
 * entry of the string array comment_type_page_array. The first four positions get the types "all",
 * "praise", "average" and "badReview", and the same array supplies the tab titles. The goods id
 * from the intent is kept in a public static field so it is reachable without an activity
 * instance.
 */
package com.elretec.cn.activity.comment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.fragment.comments.CommentsListFragment;

/**
 * 评论界面
 */
public class CommentsListActivity extends BaseActivity implements View.OnClickListener {
    private View backBtn;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] commetnType;
    /**
     * Page shown first; onPageSelected would update it to the visible page.
     */
    private int selectPageIndex = 0;
    private CommentsListFragment[] commentsListFragments;
    /**
     * Static, so every instance shares it and a later launch overwrites it; -1 when the "goodID"
     * extra is missing.
     */
    public static int goodID;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comments_list;
    }

    @Override
    protected void initView() {
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.commetn_list_tablayout);
        viewPager = (ViewPager) findViewById(R.id.commetn_list_viewPager);
    }

    @Override
    protected void initData() {
        goodID = getIntent().getIntExtra("goodID", -1);
        commetnType = getResources().getStringArray(R.array.comment_type_page_array);
        commentsListFragments = new CommentsListFragment[commetnType.length];
        for (int i = 0; i < commetnType.length; i++) {
            CommentsListFragment commentsListFragment = new CommentsListFragment();
            // Only indices 0 to 3 get a type, so any array entries beyond four yield fragments
            // with no type set.
            if (i == 0) {
                commentsListFragment.setCommentType("all");
            } else if (i == 1) {
                commentsListFragment.setCommentType("praise");
            } else if (i == 2) {
                commentsListFragment.setCommentType("average");
            } else if (i == 3) {
                commentsListFragment.setCommentType("badReview");
            }
            commentsListFragments[i] = commentsListFragment;
        }
        // All fragments are created up front and kept in an array; the adapter hands them out by
        // index.
        viewPager.setAdapter(new mypageAdapter(getSupportFragmentManager(), commentsListFragments));
        //设置当前界面
        viewPager.setCurrentItem(selectPageIndex);
        // Called after the adapter is set so the tabs take their titles from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {

        }
        // Finishes for any clicked view; only the back button has this listener.
        finish();
    }

    /**
     * viewPager滚动监听
     */
    private class OnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectPageIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * viewPager的适配器
     */
    class mypageAdapter extends FragmentPagerAdapter {
        /**
         * Same array as the activity's, so getCount and getPageTitle cover the same indices.
         */
        CommentsListFragment[] commentsListFragments;

        public mypageAdapter(FragmentManager fm, CommentsListFragment[] commentsListFragments) {
            super(fm);
            this.commentsListFragments = commentsListFragments;
        }

        @Override
        public Fragment getItem(int i) {
            return commentsListFragments[i] != null ? commentsListFragments[i] : null;
        }

        @Override
        public int getCount() {
            return commentsListFragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from commetnType, whose length equals the fragment array's, so each
            // title index matches a page.
            return commetnType[position];
        }
    }
}
