/*
 * Shows the home recommendation screen: a ListView of category recommendations whose header holds
 * a rolling banner, an activity grid, a time-limited grid, a vertical headline ticker, and new and
 * hot goods grids. getData first draws whatever models CacheUtils holds, then asks HomeApis for
 * fresh copies, which arrive through MyHandler and are sent by their "op" key to updateViewData or
 * updateGoodLisView. Pull-to-refresh waits 1.5 seconds and then runs getData again. initView must
 * run before initData, because every update method writes to the views that initView looks up.
 * Banner and headline clicks open either a goods detail screen or a web page, chosen by the shape
 * of the link.
 */
package com.elretec.cn.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.elretec.cn.R;
import com.elretec.cn.activity.goods.GoodsDetailsActivity;
import com.elretec.cn.activity.other.WebViewActivity;
import com.elretec.cn.activity.view.MyRollpagerView;
import com.elretec.cn.adapter.home.HomeBannerPageAdapter;
import com.elretec.cn.adapter.home.HomeRecommendActivityListAdapter;
import com.elretec.cn.adapter.home.HomeRecommendGoodsAdapter;
import com.elretec.cn.adapter.home.HotGoodListAdapter;
import com.elretec.cn.adapter.home.NewGoodListAdapter;
import com.elretec.cn.adapter.home.TimeLimitListAdapter;
import com.elretec.cn.api.HomeApis;
import com.elretec.cn.customviews.CustomGridView;
import com.elretec.cn.customviews.VpSwipeRefreshLayout;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendActivityEntity;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendBannerData;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendDataModel;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendGoodDataModel;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendHeadlinesEntity;
import com.elretec.cn.fragment.BaseFragment;
import com.elretec.cn.utils.CacheUtils;
import com.elretec.cn.utils.CustomToast;
import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendFragment extends BaseFragment {
    private MyRollpagerView bannPagerView;
    private View view;
    private LayoutInflater inflater;
    /**
     * Last header model drawn; banner clicks read their links from it, so it must be set before
     * any banner is tapped.
     */
    private HomeRecommendDataModel homeRecommendDataModel;
    private VpSwipeRefreshLayout swipeRefreshLayout;
    private List<HomeRecommendBannerData> bannerDatas;
    private CustomGridView activityGridview;
    private CustomGridView timeLimitGridview;
    private View timeLimitView;
    private VerticalTextview verticalTextview;
    private View laHeadlinesView;
    private CustomGridView newGoodListGridview;
    private View newRecommendGoodsView;
    private CustomGridView hotRecommendGoodListGridview;
    private View hotRecommendGoodView;
    private HomeRecommendGoodDataModel homeRecommendGoodDataModel;
    private HomeRecommendGoodsAdapter homeRecommendGoodsAdapter;
    /**
     * Header inflated once and reused; updateViewData attaches it to recommendGoodsList.
     */
    private View pageView;
    /**
     * Footer added once, the first time the list is scrolled to its last row.
     */
    private View footView;
    private ListView recommendGoodsList;
    private XRefreshView xRefreshView;

    @Override
    protected void loadData() {

    }

    /**
     * Builds the fragment with an empty arguments Bundle.
     */
    public static HomeRecommendFragment newInstance(String param1, String param2) {
        HomeRecommendFragment fragment = new HomeRecommendFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public HomeRecommendFragment() {
        // Required empty public constructor
    }


    @Override
    protected int setContentView() {
        return R.layout.fragment_recommend_home;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void initView(View view) {
        swipeRefreshLayout = (VpSwipeRefreshLayout) view.findViewById(R.id.srl);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.top_category_item_txt_select_color, R.color.colorAccent, R.color.green);
        // Pulling down shows the spinner, then a Handler on this thread waits 1500 ms before
        // reloading.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached during the delay, and getData needs
                        // getActivity and its views, so it stops here.
                        if (!isAdded()) { return; }
                        getData();
                        // Stops the spinner right after the requests are sent; MyHandler also
                        // stops it when each reply arrives.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1500);
                System.out.println(Thread.currentThread().getName());
            }
        });

        // Inflated with a null parent, so it has no layout params until the ListView adds it as a
        // header.
        pageView = LayoutInflater.from(getActivity()).inflate(R.layout.home_recomment_head_layou, null);
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.pull_up_load_layout, null);
        bannPagerView = (MyRollpagerView) pageView.findViewById(R.id.home_recomment_rollViewpager);
        //设置播放时间间隔
        bannPagerView.setPlayDelay(3000);
        bannPagerView.setAnimationDurtion(1000);
        bannPagerView.setHintPadding(10,10,10,10);
        bannPagerView.setHintView(new ColorPointHintView(getActivity(), getActivity().getResources().getColor(R.color.viewpager_item_hint_select_color), Color.WHITE));
        DisplayMetrics metric = new DisplayMetrics();
        // Real metrics include system bars, so the banner is sized from the full physical screen.
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metric);
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) bannPagerView.getLayoutParams();
        para.width = metric.widthPixels;
        // Height is a third of the screen height minus 200 px, e.g. 1920 px high gives (1920 -
        // 200) / 3 = 573 px after integer division.
        para.height = (metric.heightPixels-200)/3;
        bannPagerView.setLayoutParams(para);

        activityGridview = (CustomGridView) pageView.findViewById(R.id.home_recommend_activity_gridview);

        timeLimitGridview = (CustomGridView) pageView.findViewById(R.id.home_recommend_timeLimit_gridview);
        timeLimitView = pageView.findViewById(R.id.home_recommend_timeLimit_view);
        verticalTextview = (VerticalTextview) pageView.findViewById(R.id.la_headlines_textview);
        verticalTextview.setText(14, 5, getResources().getColor(R.color.blackb));//设置属性
        verticalTextview.setTextStillTime(6000);//设置停留时长间隔
        verticalTextview.setAnimTime(500);//设置进入和退出的时间间隔
        // The ticker starts hidden, and setLaHeadlinesTxt does not make it visible again.
        verticalTextview.setVisibility(View.GONE);
        laHeadlinesView = pageView.findViewById(R.id.la_headlines_view);
        newRecommendGoodsView = pageView.findViewById(R.id.home_recommend_newRecommendGoodList_view);
        newGoodListGridview = (CustomGridView) pageView.findViewById(R.id.home_recommend_newRecommendGoodList_gridview);
        hotRecommendGoodView = pageView.findViewById(R.id.home_recommend_hotRecommendGoodList_view);
        hotRecommendGoodListGridview = (CustomGridView) pageView.findViewById(R.id.home_recommend_hotRecommendGoodList_gridview);
        // The list lives in the fragment layout, unlike the grids above, which are found in the
        // header view pageView.
        recommendGoodsList = (ListView) view.findViewById(R.id.home_recommend_goods_list);
        recommendGoodsList.setOnScrollListener(new OnScrollStateChanged() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Calls the base listener first so isTop stays up to date as well.
                super.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                // Top of the first visible child, or 0 when nothing is laid out yet. A negative
                // value means the first row is partly scrolled off.
                int topRowVerticalPosition = (absListView == null || absListView.getChildCount() == 0) ? 0 : absListView.getChildAt(0).getTop();
                // 列表第一项完全可见时才允许下拉刷新
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                // 滚动到底部时显示加载更多的footer
                if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount && recommendGoodsList.getFooterViewsCount() == 0) {
                    recommendGoodsList.addFooterView(footView);
                }
            }
        });
    }
    /**
     * Base scroll listener that records whether the list rests at its very top; the anonymous
     * listener in initView extends it.
     */
    private class OnScrollStateChanged implements AbsListView.OnScrollListener{

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Counts as top only when row 0 is first and its y is exactly 0. getHeaderY gives -1
            // when there is no child, which counts as not at top.
            if (firstVisibleItem == 0 && getHeaderY() == 0) {
                // 滚动到顶部
                isTop = true;
            } else {
                isTop = false;
            }
        }
    }

    /*==============================hide 获取headerView顶部距离 start  =================================================*/
    private boolean isTop = false;
    /**
     * Returns the y of the first visible child in list coordinates, or -1 when the list has no
     * children.
     */
    private float getHeaderY() {
        View headerView = recommendGoodsList.getChildAt(0);
        if (headerView != null) {
            return headerView.getY();
        }
        return -1;
    }

    /**
     * Made when the fragment is constructed, so it is bound to that thread's Looper, and replies
     * are handled there.
     */
    private MyHandler myHandler = new MyHandler();
    @Override
    protected void initData() {
        getData();
    }

    /**
     * Cached models are drawn first so the screen fills at once; the two network replies later
     * replace them through myHandler, in either order.
     */
    private void getData() {
        homeRecommendGoodDataModel = (HomeRecommendGoodDataModel) CacheUtils.getAsObject("home_recommend_goods_data");
        updateGoodLisView(homeRecommendGoodDataModel);
        homeRecommendDataModel = (HomeRecommendDataModel) CacheUtils.getAsObject("home_recommend_data");
        updateViewData(homeRecommendDataModel);
        HomeApis.getHomeApis(getActivity()).getHomeRecommendGoods(myHandler);
        HomeApis.getHomeApis(getActivity()).getHomeReCommendData(myHandler);
    }

    private void updateViewData(HomeRecommendDataModel homeRecommendDataModel){
        if(homeRecommendDataModel != null){
            // Removing before adding keeps a single header when this runs twice, once for cache
            // and once for the network reply.
            recommendGoodsList.removeHeaderView(pageView);
            recommendGoodsList.addHeaderView(pageView);
            this.homeRecommendDataModel = homeRecommendDataModel;
            // The model must hold a non-null banner list, since setBannerDatas calls size() on it
            // without a check.
            setBannerDatas(this.homeRecommendDataModel.getBannerDataList());
            setActivityData(this.homeRecommendDataModel.getActivityEntities());
            setLaHeadlinesTxt(this.homeRecommendDataModel.getHeadlinesEntities());
            setTimeLimitData(this.homeRecommendDataModel.getTimeLimitActivity());
        }
    }

    private void updateGoodLisView(HomeRecommendGoodDataModel homeRecommendGoodDataModel){
        // The field is set before the check because setRecommendNewGoodList and
        // setHotRecommendGood read it rather than a parameter.
        this.homeRecommendGoodDataModel = homeRecommendGoodDataModel;
        if(this.homeRecommendGoodDataModel != null && this.homeRecommendGoodDataModel.getGoodListModel() != null && this.homeRecommendGoodDataModel.getGoodListModel().getCategoryRecommend() != null){
            // A new adapter is built on every update, not refreshed in place; its data is the
            // category recommendation model.
            homeRecommendGoodsAdapter = new HomeRecommendGoodsAdapter(getContext(),this.homeRecommendGoodDataModel.getGoodListModel());
            recommendGoodsList.setAdapter(homeRecommendGoodsAdapter);
            setRecommendNewGoodList();
            setHotRecommendGood();
        }else{
            // A null model or missing category data empties the list, and the new and hot grids
            // keep their last state.
            recommendGoodsList.setAdapter(null);
        }
    }


    /**
     * Handles the replies that HomeApis sends for both requests. Each message Bundle must carry
     * "status", and successful ones also "op" plus the matching serializable model.
     */
    private class MyHandler extends Handler {
        public MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the fragment is detached, and getResources and the views
            // would then fail, so they are dropped.
            if (!isAdded()) { return; }
            if(msg.getData().getString("status").equals("SUCCESS")) {
                String op = msg.getData().getString("op");
                if(op.equals("getHomeRecommendData")) {
                    HomeRecommendDataModel homeRecommendDataModel = (HomeRecommendDataModel) msg.getData().getSerializable("homeRecommendDataModel");
                    updateViewData(homeRecommendDataModel);
                } else if(op.equals("getHomeRecommendGoods")) {
                    HomeRecommendGoodDataModel homeRecommendGoodDataModel = (HomeRecommendGoodDataModel) msg.getData().getSerializable("homeRecommendGoodDataModel");
                    updateGoodLisView(homeRecommendGoodDataModel);
                }
                swipeRefreshLayout.setRefreshing(false);
            }else{  // error
                swipeRefreshLayout.setRefreshing(false);
                // Every failed reply shows its own long toast, so two failed requests show two
                // toasts.
                CustomToast.makeText(getActivity(), getResources().getString(R.string.load_data_fail), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void setLaHeadlinesTxt(final List<HomeRecommendHeadlinesEntity> headlinesEntities) {
        // With no headlines only the headline block is hidden and the ticker gets no new text.
        if(headlinesEntities != null && headlinesEntities.size() > 0){
            laHeadlinesView.setVisibility(View.GONE);
            ArrayList<String> handLinesTxt = new ArrayList<>();
            for(HomeRecommendHeadlinesEntity homeRecommendHeadlinesEntity:headlinesEntities){
                // Null or empty titles are left out of the ticker text.
                if(homeRecommendHeadlinesEntity.getTitle() != null && !homeRecommendHeadlinesEntity.getTitle().equals("")){
                    handLinesTxt.add(homeRecommendHeadlinesEntity.getTitle());
                }
            }

            verticalTextview.setTextList(handLinesTxt);
            verticalTextview.startAutoScroll();

            verticalTextview.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Each headline link is an article URL built from article_id. The goods branch
                    // fires only if that URL holds "app=goods&id=".
                    if(("http://www.shop.example/mobile/index.php?app=article&act=view&article_id="+headlinesEntities.get(position).getArticle_id()).indexOf("app=goods&id=") != -1){
                        String adLink = "http://www.shop.example/mobile/index.php?app=article&act=view&article_id="+headlinesEntities.get(position).getArticle_id();
                        String id = ("http://www.shop.example/mobile/index.php?app=article&act=view&article_id="+headlinesEntities.get(position).getArticle_id()).substring(adLink.indexOf("app=goods&id="),adLink.length());
                        String goodId = id.substring(id.indexOf("="),id.length());
                        Log.e("goodId",goodId+"    "+goodId);
                        Intent intent = new Intent(getContext(),GoodsDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        // Same id extraction as the banner: "=goods&id=123" minus "=goods&id="
                        // leaves "123".
                        bundle.putString("goodId",goodId.replace("=goods&id=",""));
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);
                    }else{
                        // Opens the article page in WebViewActivity, titled with the headline.
                        Intent intent = new Intent();
                        intent.setClass(getContext(), WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("goToUri","http://www.shop.example/mobile/index.php?app=article&act=view&article_id="+headlinesEntities.get(position).getArticle_id());
                        bundle.putString("title",headlinesEntities.get(position).getTitle());
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);
                    }
                }
            });

        }else{
            laHeadlinesView.setVisibility(View.GONE);
        }

    }

    private void setHotRecommendGood() {
        // Shown only when every nested level of hot recommendations exists and the content list
        // has at least one item; otherwise the whole block is hidden.
        if(homeRecommendGoodDataModel != null && homeRecommendGoodDataModel.getHotRecommend() != null && homeRecommendGoodDataModel.getHotRecommend().getHotRecommend() != null && homeRecommendGoodDataModel.getHotRecommend().getHotRecommend().getContent() != null && homeRecommendGoodDataModel.getHotRecommend().getHotRecommend().getContent().size() >0 ){
            hotRecommendGoodView.setVisibility(View.VISIBLE);
            hotRecommendGoodListGridview.setAdapter(new HotGoodListAdapter(getContext(),homeRecommendGoodDataModel.getHotRecommend()));
        }else{
            hotRecommendGoodView.setVisibility(View.GONE);
        }
    }

    private void setRecommendNewGoodList() {
        // Same rule as the hot block: any missing level or empty content hides the new goods
        // section.
        if(homeRecommendGoodDataModel != null && homeRecommendGoodDataModel.getNewGoodModel() != null && homeRecommendGoodDataModel.getNewGoodModel().getNewRecommend() != null && homeRecommendGoodDataModel.getNewGoodModel().getNewRecommend().getContent() != null && homeRecommendGoodDataModel.getNewGoodModel().getNewRecommend().getContent().size() >0 ) {
            newRecommendGoodsView.setVisibility(View.VISIBLE);
            newGoodListGridview.setAdapter(new NewGoodListAdapter(getContext(),homeRecommendGoodDataModel.getNewGoodModel()));
        }else{
            newRecommendGoodsView.setVisibility(View.GONE);
        }
    }


    private void setTimeLimitData(List<HomeRecommendActivityEntity> timeLimitActivity) {
        // Shown only for a non-empty list, and the visibility is set again on each update, so an
        // empty reply hides a section filled by an earlier one.
        if(timeLimitActivity == null || timeLimitActivity.size() <= 0){
            timeLimitView.setVisibility(View.GONE);
        }else {
            timeLimitView.setVisibility(View.VISIBLE);
            timeLimitGridview.setAdapter(new TimeLimitListAdapter(getContext(),timeLimitActivity));

        }

    }

    private void setActivityData(List<HomeRecommendActivityEntity> activityEntities) {
        // An empty or null list hides the grid; the else branch only swaps the adapter.
        if(activityEntities == null || activityEntities.size() <= 0){
            activityGridview.setVisibility(View.GONE);
        }else {
            activityGridview.setAdapter(new HomeRecommendActivityListAdapter(getContext(),activityEntities));
        }
    }


    private void setBannerDatas(List<HomeRecommendBannerData> bannerDataList) {
        // The list size sets both the page count and the number of hint dots, so they always
        // match.
        int size = bannerDataList.size();
        HomeBannerPageAdapter adapter = new HomeBannerPageAdapter(bannerDataList,getActivity(),size);
        bannPagerView.setHintViewLength(size);
        bannPagerView.setAdapter(adapter);
        // The listener reads links from homeRecommendDataModel when tapped, not from the list
        // given here, so it follows the latest model.
        bannPagerView.setOnItemClickListener(new BannerOnItemClickListener(getActivity(),bannerDatas));
    }

    private class BannerOnItemClickListener implements OnItemClickListener {
        private Context context;
        public BannerOnItemClickListener(Context context, List<HomeRecommendBannerData> bannerDatas) {
            this.context = context;
        }

        /**
         * Logs a TalkingData event with a 1-based index, e.g. position 0 logs "首页_banner1", then
         * routes by the link's shape.
         */
        @Override
        public void onItemClick(int position) {
            //跳转到详情页面
            TCAgent.onEvent(getContext(), "首页_banner" + (position + 1));
            // Links holding "app=goods&id=" open the native goods page; all others open in
            // WebViewActivity.
            if(homeRecommendDataModel.getBannerDataList().get(position).getAd_link().indexOf("app=goods&id=") != -1){
                String adLink = homeRecommendDataModel.getBannerDataList().get(position).getAd_link();
                String id = homeRecommendDataModel.getBannerDataList().get(position).getAd_link().substring(adLink.indexOf("app=goods&id="),adLink.length());
                // For a link ending in "app=goods&id=123", id is "app=goods&id=123", and the first
                // "=" gives goodId "=goods&id=123".
                String goodId = id.substring(id.indexOf("="),id.length());
                Log.e("goodId",goodId+"    "+goodId);
                Intent intent = new Intent(context,GoodsDetailsActivity.class);
                Bundle bundle = new Bundle();
                // Removing the "=goods&id=" prefix leaves the bare id, "123" in the example above.
                bundle.putString("goodId",goodId.replace("=goods&id=",""));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }else{
                Intent intent = new Intent();
                intent.setClass(context, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title",homeRecommendDataModel.getBannerDataList().get(position).getAd_name());
                bundle.putString("goToUri",homeRecommendDataModel.getBannerDataList().get(position).getAd_link());
                // The logo path is appended to the site root to form an absolute image URL for the
                // web page.
                bundle.putString("imageUrl","http://www.shop.example/"+homeRecommendDataModel.getBannerDataList().get(position).getAd_logo());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

        }
    }


    /**
     * Callback contract that a host may implement to receive a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
