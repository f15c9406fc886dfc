/*
 * Drives the search flow under Robolectric against the test server that ServerTest provides,
 * building each screen from the Intent the previous screen started and checking the server's
 * answers as text on screen. The first test types a word, lets the delayed suggestion work run,
 * submits, pages the results by scrolling and then re-sorts them by price. The second opens the
 * results screen directly with a word that matches no goods. The third checks that a searched word
 * is kept in the history, is gone once cleared, and stays gone for a search screen opened later
 * from home.
 */
package com.elretec.cn.activity.home;

import static com.elretec.cn.activity.home.HomeFeedJobsTest.launch;
import static com.elretec.cn.activity.home.HomeFeedJobsTest.next;
import static com.elretec.cn.activity.home.HomeFeedJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.elretec.cn.activity.goods.GoodsDetailsActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: search from the home feed: suggested words, results sorted and paged, history kept and cleared. */
public class SearchJobsTest extends ServerTest {

    private static Activity openSearch(Activity from) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // any test types into them.
        return Robolectric.buildActivity(SearchActivity.class, next(from, SearchActivity.class)).setup().get();
    }

    /** Taps into the search box and types. */
    private static EditText type(Activity search, String text) {
        EditText box = search.findViewById(R.id.edi_search_text);
        box.requestFocus();
        // Focus is set on the box and on the shadow activity, so code that asks the activity for
        // its focused view finds the box before the text changes.
        shadowOf(search).setCurrentFocus(box);
        box.setText(text);
        return box;
    }

    private static String firstGoods(Activity results) {
        RecyclerView list = results.findViewById(R.id.search_result_list);
        // Returns "" when the list has no rows yet, so a polling caller keeps waiting instead of
        // failing on a missing child.
        return list.getChildCount() == 0 ? "" : ((TextView) list.getChildAt(0).findViewById(R.id.goods_list_item_name)).getText().toString();
    }

    @Test
    public void searchSuggestsWordsThenSortsAndPagesTheResults() {
        Activity home = launch();
        tap(home, "搜索商品");
        Activity search = openSearch(home);
        EditText box = type(search, "米");
        // Moves the main looper's clock forward 400 ms so that work posted with a delay after
        // typing runs before the test waits for suggestions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the typing pause
        awaitText(search, "五常大米 5kg");
        assertTrue(find(search.getWindow().getDecorView(), "大米") != null); // the category

        // Submitting through the keyboard's search action starts the results screen; the Intent
        // carries the typed word as the search_text extra.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = next(search, SearchResultActivity.class);
        assertEquals("米", results.getStringExtra("search_text"));
        Activity result = Robolectric.buildActivity(SearchResultActivity.class, results).setup().get();
        awaitText(result, "东北大米"); // best selling first, ten a page
        // The first page does not include this item, so the paging check below can only pass if
        // scrolling loads another page.
        assertFalse(shows(result.getWindow().getDecorView(), "珍珠大米 5kg"));
        NestedScrollView scroll = result.findViewById(R.id.scroll);
        // Scrolling to the child's full measured height reaches the bottom, which is what asks for
        // the next page; after it, the end-of-list text shows that no further page exists.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        awaitText(result, "珍珠大米 5kg");
        awaitText(result, "没有更多商品了哦~~");

        result.findViewById(R.id.ll_search_price_btn).performClick();
        // The price button re-sorts the list, so the test polls until the cheapest item is the
        // first row.
        idleUntil("cheapest first", () -> "东北糙米 2kg".equals(firstGoods(result)));
        tap(result, "东北糙米 2kg");
        // The tapped row's goods id reaches the details screen as the goodId extra.
        assertEquals("13", next(result, GoodsDetailsActivity.class).getStringExtra("goodId"));
    }

    @Test
    public void aWordWithoutGoodsShowsNoResults() {
        // Built directly with the extra the search screen would send, so no search screen or
        // history is involved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("search_text", "手机");
        Activity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        idleUntil("no results", () -> result.findViewById(R.id.null_data_layout).isShown());
    }

    @Test
    public void historyIsKeptAndCleared() {
        Activity home = launch();
        tap(home, "搜索商品");
        Activity search = openSearch(home);
        type(search, "花生油").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity result = Robolectric.buildActivity(SearchResultActivity.class, next(search, SearchResultActivity.class)).setup().get();
        awaitText(result, "压榨花生油 5L");

        // The search button on the results screen starts the search screen again, which reads the
        // history back.
        result.findViewById(R.id.ll_search_btn).performClick();
        Activity again = openSearch(result);
        assertTrue(shows(again.findViewById(R.id.search_flebox_layout), "花生油")); // from SQLite
        again.findViewById(R.id.clear_search_btn).performClick();
        // Clearing asks for confirmation in a dialog; the history goes only after its confirm
        // button is tapped.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertFalse(shows(again.findViewById(R.id.search_flebox_layout), "花生油"));

        home.findViewById(R.id.ll_search_btn).performClick();
        // A fresh search screen opened from home also lacks the word, so clearing removed the
        // stored history and not just the rows on one screen.
        assertNull(find(openSearch(home).findViewById(R.id.search_flebox_layout), "花生油"));
    }
}
