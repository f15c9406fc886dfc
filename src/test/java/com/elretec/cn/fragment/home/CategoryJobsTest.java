/*
 * Walks the Category tab using helpers from HomeFeedJobsTest: launch starts home, tap clicks a
 * text, near finds a view beside a text, and next takes the started Intent for a class.
 * openGoodsList is public and static so other tests can reach a goods list the same way. It
 * returns the Intent instead of starting the goods list.
 */
package com.elretec.cn.fragment.home;

import static com.elretec.cn.activity.home.HomeFeedJobsTest.launch;
import static com.elretec.cn.activity.home.HomeFeedJobsTest.near;
import static com.elretec.cn.activity.home.HomeFeedJobsTest.next;
import static com.elretec.cn.activity.home.HomeFeedJobsTest.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.elretec.cn.activity.goods.GoodsListActivity;
import com.elretec.cn.activity.home.SearchActivity;
import com.elretec.cn.entity.category.ThreeCategoryModel;

import java.util.List;

import org.junit.Test;

/** Job 4: the Category tab's three levels open the goods list of a category, or search. */
public class CategoryJobsTest extends ServerTest {

    /** From the start: Category tab, a top category, one of its third-level categories. */
    public static Intent openGoodsList(String top, String third) {
        Activity home = launch();
        home.findViewById(R.id.home_nav_class_btn).performClick();
        // Waiting for a second-level name shows the tab's category data has loaded before anything
        // is tapped.
        awaitText(home, "大家电");
        tap(home, top);
        awaitText(home, third);
        // Clicks the item icon found next to the third-level name.
        near(home, third, R.id.three_category_item_icon).performClick();
        return next(home, GoodsListActivity.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void thirdLevelCategoryOpensItsGoodsListAmongItsSiblings() {
        Intent list = openGoodsList("粮油食品", "食用油");
        assertEquals("粮油食品", list.getStringExtra("topCategoryName"));
        // Index 1 matches the chosen 食用油 being the second sibling tab, the one with id 212.
        assertEquals(1, list.getIntExtra("loadDateIndex", -1));
        // The siblings travel as one Serializable list, hence the unchecked cast.
        List<ThreeCategoryModel> tabs = (List<ThreeCategoryModel>) list.getSerializableExtra("towCategoryModelList");
        assertEquals(2, tabs.size());
        assertEquals("大米", tabs.get(0).getName());
        assertEquals(212, tabs.get(1).getId());
    }

    @Test
    public void searchBarOpensSearch() {
        Activity home = launch();
        home.findViewById(R.id.home_nav_class_btn).performClick();
        awaitText(home, "大家电");
        tap(home, "搜索商品");
        next(home, SearchActivity.class);
    }
}
