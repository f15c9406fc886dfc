/*
 * Calls each HomeApis request against the test server and waits for the Bundle that arrives on the
 * given Handler. The handler stores msg.getData() in the bundle field, which setUp resets to null.
 * await idles the main looper until that field is set, then checks its "op" and "status" entries.
 * Tests cast the Serializable stored under each model key and check values from the server's seed
 * data. The category tests also check the tree CategoryUtils keeps after getCategoryList, and the
 * last test points the server URL at a closed port to reach the failure path.
 */
package com.elretec.cn.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elretec.cn.ServerTest;
import com.elretec.cn.entity.category.CategoryEntity;
import com.elretec.cn.entity.category.ThreeCategoryModel;
import com.elretec.cn.entity.category.TopCategoryModel;
import com.elretec.cn.entity.home.categoryRecommend.HomeCategoryRecommendGoodCategory;
import com.elretec.cn.entity.home.categoryRecommend.HomeCategoryRecommendGoodsData;
import com.elretec.cn.entity.home.categoryRecommend.HomeCategoryRecommendGoodsModel;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendDataModel;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendGoodDataModel;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendGoodModel;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * HomeApis parses the server's home and category answers into the Bundle its screens read
 * ("op", "status" and the model), delivered through the Handler it is given.
 */
public class HomeApisTest extends ServerTest {

    private Application app;
    private Bundle bundle;
    /**
     * Bound to the main looper, so handleMessage runs only while await idles that looper. Each
     * message replaces the stored Bundle.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            bundle = msg.getData();
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Reset so await cannot return a Bundle left over from an earlier test.
        bundle = null;
    }

    /** Idles the main looper until the handler got the message; checks its op and status. */
    private Bundle await(String op, String status) throws InterruptedException {
        // A ten-second wall-clock deadline; past it the test fails instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (bundle == null) {
            if (System.currentTimeMillis() > end) {
                fail("no message");
            }
            // Running posted messages delivers the Handler message, and the sleep gives the
            // network thread time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(op, bundle.getString("op"));
        assertEquals(status, bundle.getString("status"));
        return bundle;
    }

    @Test
    public void bannerBlockGivesBannersHeadlinesActivitiesAndTimeLimited() throws Exception {
        HomeApis.getHomeApis(app).getHomeReCommendData(handler);
        HomeRecommendDataModel model = (HomeRecommendDataModel) await("getHomeRecommendData", "SUCCESS")
                .getSerializable("homeRecommendDataModel");

        // The seed data holds two banners; the first banner's link points at goods id 1.
        assertEquals(2, model.getBannerDataList().size());
        assertEquals("冰箱节", model.getBannerDataList().get(0).getAd_name());
        assertEquals("http://www.shop.example/mobile/index.php?app=goods&id=1", model.getBannerDataList().get(0).getAd_link());
        assertEquals("春季家电节开幕", model.getHeadlinesEntities().get(0).getTitle());
        assertEquals(2, model.getHeadlinesEntities().get(1).getArticle_id());
        assertEquals(2, model.getActivityEntities().size());
        assertEquals("限时抢购", model.getTimeLimitActivity().get(0).getAd_name());
    }

    @Test
    public void recommendBlockGivesNewestHotAndEachCategorysRecommendedGoods() throws Exception {
        HomeApis.getHomeApis(app).getHomeRecommendGoods(handler);
        HomeRecommendGoodDataModel model = (HomeRecommendGoodDataModel) await("getHomeRecommendGoods", "SUCCESS")
                .getSerializable("homeRecommendGoodDataModel");

        // newest first, best selling first
        assertEquals("压榨花生油 5L", model.getNewGoodModel().getNewRecommend().getContent().get(0).getGoods_name());
        assertEquals("东北大米", model.getHotRecommend().getHotRecommend().getContent().get(0).getGoods_name());
        assertEquals("39.90", model.getHotRecommend().getHotRecommend().getContent().get(0).getPrice());
        assertEquals("当季新米", model.getHotRecommend().getHotRecommend().getContent().get(0).getGoods_subname());

        List<HomeRecommendGoodModel> groups = model.getGoodListModel().getCategoryRecommend();
        assertEquals(2, groups.size());
        assertEquals("家用电器", groups.get(0).getTitle());
        // Here the category id is an int, whereas TopCategoryModel in the category tree gives its
        // cate_id as the String "1".
        assertEquals(1, groups.get(0).getCate_id());
        // the vacuum cleaner is not recommended
        assertEquals(2, groups.get(0).getGoods().size());
        // Goods ids in this model are Strings.
        assertEquals("2", groups.get(0).getGoods().get(1).getGoods_id());
    }

    @Test
    public void homeCategoriesCarryTheirGoodsOnTheThirdLevel() throws Exception {
        HomeApis.getHomeApis(app).getHomeCategoryRecommendGoods(handler);
        HomeCategoryRecommendGoodsModel model = (HomeCategoryRecommendGoodsModel)
                await("gethomeCategoryRecommendGoodsModel", "SUCCESS").getSerializable("homeCategoryRecommendGoodsModel");

        List<HomeCategoryRecommendGoodsData> tops = model.getData();
        assertEquals(2, tops.size());
        assertEquals("粮油食品", tops.get(1).getName());
        // The image path is kept relative, as the server sends it.
        assertEquals("data/files/cate/1b.jpg", tops.get(0).getSecond_image());
        HomeCategoryRecommendGoodCategory fridges = tops.get(0).getSubs().get(0).getSubs().get(0);
        assertEquals("冰箱", fridges.getName());
        assertEquals("双门冰箱 260L", fridges.getGoods().get(0).getGoods_name());
        // A third-level category with no goods has an empty list, not null.
        assertEquals(0, tops.get(0).getSubs().get(1).getSubs().get(0).getGoods().size());
    }

    @Test
    public void categoryTreeIsDeliveredAndCachedForTheSameLevelLookup() throws Exception {
        HomeApis.getHomeApis(app).getCategoryList(handler);
        CategoryEntity entity = (CategoryEntity) await("getCategoryList", "SUCCESS").getSerializable("categoryEntity");

        TopCategoryModel top = entity.getData().get(0);
        assertEquals("家用电器", top.getName());
        assertEquals("1", top.getCate_id());
        assertEquals("大家电", top.getSubs().get(0).getName());
        ThreeCategoryModel washer = top.getSubs().get(0).getSubs().get(1);
        assertEquals("洗衣机", washer.getName());
        assertEquals(11, washer.getParent_id());
        // An unknown id yields null rather than an empty list.
        assertNull(CategoryUtils.getCategoryUtils(app).getSameLevelCategory("999", "无此类"));

        // the goods list finds the siblings of a third-level category in the cached tree
        List<ThreeCategoryModel> siblings = CategoryUtils.getCategoryUtils(app).getSameLevelCategory("112", "洗衣机");
        assertEquals(2, siblings.size());
        assertEquals("冰箱", siblings.get(0).getName());
    }

    @Test
    public void withNoServerTheHandlerGetsFaie() throws Exception {
        int port;
        // Binding port 0 picks a free port; closing the socket leaves nothing listening, so
        // requests there are refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The shop.server property redirects the requests, and the finally block restores it so
        // later tests reach the server again.
        System.setProperty("shop.server", "http://127.0.0.1:" + port);
        try {
            HomeApis.getHomeApis(app).getHomeCategoryRecommendGoods(handler);
            // On a failed request the status is "FAIE" and no model is stored.
            assertNull(await("gethomeCategoryRecommendGoodsModel", "FAIE").getSerializable("homeCategoryRecommendGoodsModel"));
        } finally {
            System.setProperty("shop.server", server.url());
        }
    }
}
