/*
 * Shows a filter panel whose list is built from the GoodListFilterModel given to the constructor,
 * and lets the user clear or confirm the choices made in that list. Closing the panel hides the
 * fragment with a transaction and does not remove it, so the adapter and its selections remain for
 * the next time it is shown. On confirm, the adapter's filter string is passed to the FilterData
 * callback, so setFilterData must be called before the OK button can be pressed.
 */
package com.elretec.cn.fragment.goods;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.adapter.goods.goodlist.GoodListFiterListAdapter;
import com.elretec.cn.entity.googds.filter.GoodListFilterModel;
import com.elretec.cn.fragment.BaseFragment;
import com.elretec.cn.utils.MessageEvent;

/**
 * The lint check is silenced because the only constructor takes the filter model as an argument.
 */
@SuppressLint("ValidFragment")
public class GoodsFilterFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout back;
    private TextView titleName , resetBtn, okBtn;
    private ListView listView;
    private GoodListFiterListAdapter goodsadapter ;
    private MessageEvent messageEvent;
    private GoodListFilterModel goodFilter;
    /**
     * Receives the confirmed filter string and is assigned only through setFilterData.
     */
    private FilterData filterData;


    /**
     * The model is only stored here; initView builds the list adapter from it.
     */
    public GoodsFilterFragment(GoodListFilterModel mgoodFilter) {

        goodFilter = mgoodFilter;

    }

    @Override
    protected int setContentView() {
        return R.layout.popup_filter;
    }

    @Override
    protected void initView(View view) {
        back = (LinearLayout) view.findViewById(R.id.title_back_btn);
        titleName = (TextView) view.findViewById(R.id.title_name);
        resetBtn = (TextView) view.findViewById(R.id.tv_reset_filter_btn);
        okBtn = (TextView) view.findViewById(R.id.tv_ok_filter_btn);
        listView = (ListView) view.findViewById(R.id.lv_filter_list);

        titleName.setText(getResources().getText(R.string.filter));


        back.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        // The adapter supplies the filter string on confirm and is cleared on reset, so it holds
        // the user's current choices.
        goodsadapter = new GoodListFiterListAdapter(getContext(), goodFilter);


        listView.setAdapter(goodsadapter);

    }

    @Override
    protected void initData() {
        messageEvent = new MessageEvent();
        messageEvent.setType(66);

    }

    @Override
    protected void loadData() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.title_back_btn:
                getFragmentManager().beginTransaction().hide(this).commit();
                break;

            case R.id.tv_ok_filter_btn:

                // The panel is hidden before the callback runs, and the callback gets the
                // adapter's current filter string.
                getFragmentManager().beginTransaction().hide(this).commit();
                filterData.getFilterData(goodsadapter.getFilter());
                break;

            case R.id.tv_reset_filter_btn:

                // Reset only clears the adapter and redraws the list; the panel stays open and the
                // callback is not called.
                goodsadapter.clearFilter();
                goodsadapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    public interface FilterData {
         void getFilterData(String filter);
    }

    public void setFilterData(FilterData filter) {
        filterData = filter;
    }
}
