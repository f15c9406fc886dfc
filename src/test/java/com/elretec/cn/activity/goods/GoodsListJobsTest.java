/*
 * Opens the rice category's goods list with the intent CategoryJobsTest.openGoodsList builds, then
 * works on the page of the tab shown: shown finds a view id in the visible page, and firstGoods
 * reads the name in its first row. Tests cover paging by scrolling, price sort in both directions,
 * switching tabs, filtering by properties, and a tab list built by hand where a sibling with id 0
 * must get no tab.
 */
package com.elretec.cn.activity.goods;

import static com.elretec.cn.activity.home.HomeFeedJobsTest.next;
import static com.elretec.cn.activity.home.HomeFeedJobsTest.tap;
import static com.elretec.cn.fragment.home.CategoryJobsTest.openGoodsList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.elretec.cn.entity.category.ThreeCategoryModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 5: the goods list of a category: a tab per sibling category, sorting, paging, filtering. */
public class GoodsListJobsTest extends ServerTest {

    /**
     * setup runs the activity through create, start and resume.
     */
    private static GoodsListActivity riceList() {
        return Robolectric.buildActivity(GoodsListActivity.class, openGoodsList("粮油食品", "大米")).setup().get();
    }

    /** The shown page's view of this id. */
    private static <T> T shown(GoodsListActivity list, int id) {
        // Only a fragment that is visible, has a view and holds the id counts; the first such one
        // wins.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null && f.getView().findViewById(id) != null) {
                // The cast to T is unchecked; a wrong type at the caller fails with
                // ClassCastException there.
                return (T) f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String firstGoods(GoodsListActivity list) {
        RecyclerView goods = shown(list, R.id.rec_goods_list);
        // An empty string while the list has no rows lets idleUntil keep waiting instead of
        // failing.
        return goods.getChildCount() == 0 ? "" : ((TextView) goods.getChildAt(0).findViewById(R.id.goods_list_item_name)).getText().toString();
    }

    @Test
    public void riceSortsByPriceLoadsTheNextPageAndTabsSwitchCategory() {
        GoodsListActivity list = riceList();
        awaitText(list, "东北大米"); // best selling first, ten a page
        assertFalse(shows(list.getWindow().getDecorView(), "珍珠大米 5kg"));
        NestedScrollView scroll = shown(list, R.id.scroll);
        // Scrolling to the content's measured height reaches the bottom, after which the second
        // page with 珍珠大米 5kg must load.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        awaitText(list, "珍珠大米 5kg");

        // The first press sorts cheapest first and the second dearest first, so the order of the
        // presses matters.
        list.findViewById(R.id.ll_filter_price_btn).performClick();
        idleUntil("cheapest first", () -> "东北糙米 2kg".equals(firstGoods(list)));
        list.findViewById(R.id.ll_filter_price_btn).performClick();
        idleUntil("dearest first", () -> "稻花香大米 10kg".equals(firstGoods(list)));

        tap(list, "食用油");
        awaitText(list, "压榨花生油 5L");
        tap(list, "压榨花生油 5L");
        assertEquals("5", next(list, GoodsDetailsActivity.class).getStringExtra("goodId"));
    }

    @Test
    public void filterKeepsTheGoodsOfTheChosenProperty() {
        GoodsListActivity list = riceList();
        awaitText(list, "东北大米");
        list.findViewById(R.id.ll_filter_btn).performClick();
        awaitText(list, "泰国");
        tap(list, "泰国");
        tap(list, "确定");
        awaitText(list, "泰国香米 5kg");
        assertFalse(shows(list.getWindow().getDecorView(), "东北大米"));

        list.findViewById(R.id.ll_filter_btn).performClick();
        awaitText(list, "田园");
        tap(list, "田园");
        tap(list, "辽宁"); // instead of 泰国
        tap(list, "金象"); // instead of 田园: 辽宁 stays chosen
        tap(list, "确定");
        awaitText(list, "珍珠大米 5kg"); // 金象 from 辽宁, the only one
        // One item means only one goods matches both chosen properties.
        assertEquals(1, ((RecyclerView) shown(list, R.id.rec_goods_list)).getAdapter().getItemCount());
    }

    @Test
    public void aSiblingWithoutIdGetsNoTabAndTheChosenOneOpens() {
        List<ThreeCategoryModel> tabs = new ArrayList<>();
        // The id 0 sibling, 新品, must get no tab, which the check at the end confirms.
        for (int id : new int[]{0, 211, 212}) {
            ThreeCategoryModel tab = new ThreeCategoryModel();
            tab.setId(id);
            tab.setName(id == 0 ? "新品" : id == 211 ? "大米" : "食用油");
            tabs.add(tab);
        }
        // as ThreeCategoryListAdapter sends it for a tap on 食用油
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class)
                .putExtra("loadDateIndex", 2).putExtra("topCategoryName", "粮油食品")
                .putExtra("towCategoryModelList", (Serializable) tabs);
        // loadDateIndex 2 points at 食用油 in the three-entry list, and the oil page must still open
        // although 新品 has no tab.
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        idleUntil("the oil page", () -> "压榨花生油 5L".equals(firstGoods(list)));
        assertFalse(shows(list.getWindow().getDecorView(), "新品"));
        list.findViewById(R.id.ll_filter_price_btn).performClick();
        // Sorting by price must stay on the oil page, with the same goods first.
        idleUntil("oil by price", () -> "压榨花生油 5L".equals(firstGoods(list)));
    }
}
