/*
 * Checks the search history kept in SQLite under Robolectric. Before each test, SearchHelper is
 * passed to AppReset.singletons. Each test then adds beans through SearchDao and reads them back
 * with queryAll. The tests expect three things: the same bean saved twice is kept once, rows come
 * back in the order they were saved, and delete and deleteAll return how many rows they removed.
 */
package com.elretec.cn.model.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elretec.cn.AppReset;
import com.elretec.cn.model.db.bean.SearchItemBean;
import com.elretec.cn.model.db.dao.SearchDao;
import com.elretec.cn.model.db.helper.SearchHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Search history kept in SQLite: SearchDao over the table SearchHelper creates.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {
    private Application app;

    @Before
    public void setUp() {
        AppReset.singletons(SearchHelper.class);
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Only the name is set; the id is assigned on saving and is read back through queryAll.
     */
    private static SearchItemBean item(String name) {
        SearchItemBean item = new SearchItemBean();
        item.setName(name);
        return item;
    }

    @Test
    public void anItemIsSavedOnceAndListedInTheOrderOfSaving() {
        SearchDao dao = new SearchDao(app);
        SearchItemBean phone = item("手机");
        dao.add(phone);
        // The same bean object a second time; three add calls must still leave two rows.
        dao.add(phone);
        dao.add(item("电视"));

        // a second SearchDao reads the same database
        List<SearchItemBean> all = new SearchDao(app).queryAll();
        assertEquals(2, all.size());
        assertEquals("手机", all.get(0).getName());
        assertEquals("电视", all.get(1).getName());
    }

    @Test
    public void oneItemOrAllItemsAreDeleted() {
        SearchDao dao = new SearchDao(app);
        dao.add(item("手机"));
        dao.add(item("电视"));
        dao.add(item("冰箱"));

        // Index 1 holds 电视, the second one saved, because queryAll lists rows in saving order.
        int tv = dao.queryAll().get(1).getId();
        assertEquals(1, dao.delete(tv));
        // An id that is already gone deletes nothing and returns 0, without an error.
        assertEquals(0, dao.delete(tv));
        List<SearchItemBean> left = dao.queryAll();
        assertEquals(2, left.size());
        // With 电视 gone, 冰箱 moves up from index 2 to index 1.
        assertEquals("冰箱", left.get(1).getName());

        // deleteAll takes the listed beans and returns 2, the count it removed.
        assertEquals(2, dao.deleteAll(left));
        assertEquals(0, dao.queryAll().size());
    }
}
