/*
 * Opens goods detail by id, as a list would, then works the spec picker, which is read from the
 * latest popup window, to add goods to the cart or to buy now. The cart is checked and seeded
 * straight through the server's carts array, so tests can put rows in before the screen opens and
 * read quantity and spec afterwards. A logged-out add must start the login screen and add no row;
 * once logged in, the same open picker is pressed again. Buy now must start CreateOrderActivity
 * with the chosen line and leave the cart empty.
 */
package com.elretec.cn.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.elretec.cn.activity.login.AccLoginActivity;
import com.elretec.cn.activity.order.CreateOrderActivity;
import com.elretec.cn.customviews.ProgressWebview;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 8, from goods detail: add to cart and buy now with a spec and a quantity; login asked when logged out. */
public class BuyJobsTest extends ServerTest {

    /** As the lists open it. */
    private static Activity detail(int goodsId, String name) {
        // The goods id goes in as a string extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class)
                .putExtra("goodId", String.valueOf(goodsId));
        Activity a = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
        // Waiting for the name means the goods has loaded before any button is pressed.
        awaitText(a, name);
        return a;
    }

    private static View picker() {
        // This gives whatever popup was shown last, so it must be called after the button that
        // opens the picker.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Clicks the view findAny returns as it is, with no walk up to a clickable parent or a list
     * row.
     */
    static void tap(View root, String text) {
        View v = findAny(root, text);
        v.performClick();
    }

    private static JsonArray carts() {
        // Rows added to this array are what the server then holds, which the stock test relies on.
        return server.data().getAsJsonArray("carts");
    }

    @Test
    public void addToCartWithSpecAndQuantityAsksLoginFirst() {
        Activity detail = detail(4, "东北大米");
        detail.findViewById(R.id.goods_details_add_shop_car_btn).performClick();
        tap(picker(), "10kg");
        // One press above the starting amount gives the quantity 2 checked at the end.
        picker().findViewById(R.id.amount_inc_btn).performClick(); // 2 bags
        picker().findViewById(R.id.goods_details_add_shop_car_select_ok_add_shop_car_btn).performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(AccLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("home_login", login.getStringExtra("login_op"));
        // No row means the logged-out press added nothing.
        assertEquals(0, carts().size());

        logIn();
        // The picker stays open across logIn, so the same add button is pressed again without
        // reopening it.
        picker().findViewById(R.id.goods_details_add_shop_car_select_ok_add_shop_car_btn).performClick();
        idleUntil("added", () -> ShadowToast.showedToast("加入购物车成功"));
        assertEquals(1, carts().size());
        // 10kg of goods 4 is spec 42.
        assertEquals(42, carts().get(0).getAsJsonObject().get("spec_id").getAsInt());
        assertEquals(2, carts().get(0).getAsJsonObject().get("quantity").getAsInt());
        // The badge shows the number of cart rows, here one.
        idleUntil("badge", () -> "1".contentEquals(((TextView) detail.findViewById(R.id.tv_nav_number)).getText()));
    }

    @Test
    public void moreThanTheStockIsRefused() {
        logIn();
        JsonObject row = new JsonObject();
        row.addProperty("rec_id", 1);
        row.addProperty("user_id", 1);
        row.addProperty("goods_id", 2);
        row.addProperty("spec_id", 21);
        row.addProperty("quantity", 5); // all 5 in stock already in the cart
        carts().add(row);
        // Opening after the seeded row is added lets the screen see the full cart.
        Activity detail = detail(2, "滚筒洗衣机 10kg");
        detail.findViewById(R.id.goods_details_add_shop_car_btn).performClick();
        // its one spec comes chosen
        picker().findViewById(R.id.goods_details_add_shop_car_select_ok_add_shop_car_btn).performClick();
        idleUntil("refused", () -> ShadowToast.showedToast("库存不足"));
        // The refused add leaves the seeded row at 5.
        assertEquals(5, carts().get(0).getAsJsonObject().get("quantity").getAsInt());
    }

    @Test
    public void buyNowChecksOutTheChosenSpec() {
        logIn();
        Activity detail = detail(1, "双门冰箱 260L");
        detail.findViewById(R.id.good_detail_buy_now).performClick();
        // 白色 comes chosen: 银色 is sold out
        picker().findViewById(R.id.goods_details_add_shop_car_select_buy_nowok_btn).performClick();
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<ShopCarDataEntity> lines = (ArrayList<ShopCarDataEntity>) order.getSerializableExtra("buyGoodList");
        assertEquals(1, lines.size());
        // Spec 11, quantity 1 with no increment, and the price 2999.00 are all carried as strings.
        assertEquals("11", lines.get(0).getSpec_id());
        assertEquals("1", lines.get(0).getQuantity());
        assertEquals("2999.00", lines.get(0).getPrice());
        // Buying now adds no cart row.
        assertEquals(0, carts().size());
    }

    @Test
    public void goodsOpenedFromTheDetailPageAreBoughtWithTheirOwnSpec() {
        logIn();
        Activity detail = detail(1, "双门冰箱 260L");
        detail.findViewById(R.id.goods_details_add_shop_car_btn).performClick();
        picker().findViewById(R.id.goods_details_add_shop_car_select_ok_add_shop_car_btn).performClick(); // 白色
        idleUntil("added", () -> ShadowToast.showedToast("加入购物车成功"));
        // Closes the refrigerator's picker before the page switches to other goods.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // 大家都在买 in the detail page opens 东北大米 in the same screen
        ((ProgressWebview.JavaScriptInterface) shadowOf((WebView) detail.findViewById(R.id.goods_details_webview))
                .getJavascriptInterface("JSInterface")).toGoodDetails("4");
        // The same activity must now show the rice.
        awaitText(detail, "东北大米");
        detail.findViewById(R.id.good_detail_buy_now).performClick();
        picker().findViewById(R.id.goods_details_add_shop_car_select_buy_nowok_btn).performClick(); // 5kg
        Intent order = shadowOf(detail).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        ArrayList<ShopCarDataEntity> lines = (ArrayList<ShopCarDataEntity>) order.getSerializableExtra("buyGoodList");
        // The order carries goods 4 and spec 41, not the spec 11 chosen for the refrigerator in
        // this screen earlier.
        assertEquals("4", lines.get(0).getGoods_id());
        assertEquals("41", lines.get(0).getSpec_id());
    }
}
