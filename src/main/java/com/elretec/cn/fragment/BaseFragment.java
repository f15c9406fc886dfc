/*
 * Base for fragments. onCreateView inflates the subclass's layout without attaching it to the
 * container, then runs the three setup hooks before returning the view.
 */
package com.elretec.cn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：加载布局，再依次 initView、initData、loadData
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(setContentView(), container, false);
        // initView runs first, so views are found before the data hooks touch them.
        initView(view);
        initData();
        loadData();
        return view;
    }

    /**
     * Returns the layout resource id to inflate.
     */
    protected abstract int setContentView();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void loadData();

    /**
     * 加载过数据的页面对用户不可见时调用，需要停止加载的子类重写
     */
    protected void stopLoad() {
    }
}
