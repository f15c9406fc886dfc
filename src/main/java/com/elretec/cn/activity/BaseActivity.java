/*
 * Base for the app's screens. onCreate inflates the subclass layout, applies a white status bar
 * with dark icons, then calls the four hooks in a fixed order, and onDestroy releases the bar.
 */
package com.elretec.cn.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elretec.cn.R;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 所有界面的基类：设置布局，再依次 initView、initData、initListener、loadData
 */
public abstract class BaseActivity extends AppCompatActivity {
    //沉浸式状态栏
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The bar is built after setContentView so it covers the inflated layout, and is kept in a
        // field so onDestroy can release it.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        // Views exist only after setContentView, so subclasses can use bound views in every later
        // hook.
        initView();
        initData();
        initListener();
        loadData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void loadData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
