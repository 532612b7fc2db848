/*
 * Robolectric tests drive ProductNewActivity, the search and category goods list. They check
 * result order by reading goods ids from the adapter data. They cover sorting, the coupon filter,
 * the two layouts, paging, and the empty and no-network panels. The static search helper is shared
 * with other test classes to reach the list from the home tab. Every test first stores the
 * first-launch flag as false, then gets a fresh Host that tearDown shuts down.
 */
package com.sydavan.qicaitaoke.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apphost.Host;
import core.app.adapter.ProductNewHAdapter;
import core.app.utils.AKAppService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductNewActivityTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        // The flag is stored before any screen opens, so every test starts from the same saved
        // state.
        AKAppService.setFirstLancher(host.app, false);
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    /** Home tab -> search -> the results of word. */
    public static void search(Host host, String word) {
        host.launch(null);
        assertTrue(host.waitFor(() -> host.find("btn_search", 0) != null, 5000));
        host.tap("btn_search");
        host.type("edt_search_content", word);
        host.tap("cancel_txt");
        assertTrue(host.top() instanceof ProductNewActivity);
    }

    private RecyclerView list() {
        return (RecyclerView) host.find("product_recycler_view", 0);
    }

    /**
     * Reads ids from the adapter data, not the views, so rows that are off screen count too; the
     * casts assume a BaseQuickAdapter holding ItemBean rows.
     */
    private List<String> shown() {
        List<String> ids = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list().getAdapter()).getData()) {
            ids.add(((ProductListBean.DataBean.ItemBean) item).getGoodsID());
        }
        return ids;
    }

    private String text(String idName) {
        return ((TextView) host.find(idName, 0)).getText().toString();
    }

    @Test
    public void searchResultsOpenTheGoodsDetail() {
        search(host, "花语");
        assertEquals(Arrays.asList("1001", "1002", "1003"), shown());
        // Index 1 is the second row, goods 1002.
        host.tap("product_rl", 1);
        assertTrue(host.top() instanceof ProductNewDetailActivity);
        assertTrue(host.waitFor(() -> host.find("tv_title", 0) != null && text("tv_title").contains("纯棉短袖T恤"), 3000));
    }

    @Test
    public void categoryBannerListsTheGoodsOfItsCategory() {
        host.launch(null);
        assertTrue(host.waitFor(() -> host.find("header_vp", 0) != null, 5000));
        // Two swipes bring the banner to its third page, the one named in the next line's comment.
        host.swipe("header_vp", true);
        host.swipe("header_vp", true);   // 女装上新: asuxapp://link/app/item/list?cid=1&ctitle=女装
        host.tap("iv_icon", 0);
        assertTrue(host.top() instanceof ProductNewActivity);
        assertEquals("女装", text("common_center_title"));
        assertEquals(Arrays.asList("1001", "1002", "1003", "1004", "1005"), shown());

        // A link that asks for the list layout shows the same goods in the list.
        host.back();
        // The viewtype=2 parameter selects the list layout, which is expected to show
        // ProductNewHAdapter.
        ARouter.getInstance().build(Uri.parse("asuxapp://link/app/item/list?cid=1&ctitle=女装&viewtype=2")).navigation();
        host.settle();
        assertTrue(list().getAdapter() instanceof ProductNewHAdapter);
        assertEquals(Arrays.asList("1001", "1002", "1003", "1004", "1005"), shown());
    }

    @Test
    public void sortBarAndCouponSwitchOrderAndFilterTheList() {
        search(host, "花语");   // prices 69 / 29.90 / 59, sales 15230 / 8421 / 3302, commission 20 / 15 / 25
        host.tap("ll_discount");
        // Price ascending: 29.90 (1002), 59 (1003), 69 (1001); a second tap reverses it.
        assertEquals(Arrays.asList("1002", "1003", "1001"), shown());
        host.tap("ll_discount");
        assertEquals(Arrays.asList("1001", "1003", "1002"), shown());
        host.tap("ll_sale");
        // Sales order traced: 3302 (1003), 8421 (1002), 15230 (1001).
        assertEquals(Arrays.asList("1003", "1002", "1001"), shown());
        host.tap("ll_synthesize");
        host.tap("rbtn_sort_commission");
        // Commission descending: 25 (1003), 20 (1001), 15 (1002).
        assertEquals(Arrays.asList("1003", "1001", "1002"), shown());

        host.back();
        host.type("edt_search_content", "连衣裙");   // 1004 has no coupon
        host.tap("cancel_txt");
        assertEquals(Arrays.asList("1001", "1004"), shown());
        // The coupon switch hides 1004, which has no coupon, and a second tap brings it back.
        host.tap("switch_button");
        assertEquals(Arrays.asList("1001"), shown());
        host.tap("switch_button");
        assertEquals(Arrays.asList("1001", "1004"), shown());
    }

    @Test
    public void listLayoutFollowsTheBoxAfterAPriceSort() {
        search(host, "花语");
        host.tap("ll_discount");
        host.tap("change_video_layout");
        assertTrue(list().getAdapter() instanceof ProductNewHAdapter);
        assertEquals(Arrays.asList("1002", "1003", "1001"), shown());
        host.tap("ll_discount");
        assertEquals(Arrays.asList("1001", "1003", "1002"), shown());
    }

    @Test
    public void pagingLoadsTheNextPageUntilTheEnd() {
        JsonArray goods = host.server.data().getAsJsonArray("goods");
        // Adds 25 copies of the first goods with ids "90" + (10 + i), from 9010 to 9034, and a
        // shared title prefix, so the search finds 25 goods: 20 on the first page and 5 on the
        // second.
        for (int i = 0; i < 25; i++) {
            JsonObject g = goods.get(0).getAsJsonObject().deepCopy();
            g.addProperty("goodsID", "90" + (10 + i));
            g.addProperty("title", "分页测试商品" + i);
            goods.add(g);
        }
        search(host, "分页测试");
        assertEquals(20, shown().size());
        host.scroll("product_recycler_view");
        assertTrue(host.waitFor(() -> shown().size() == 25, 3000));
        // A scroll at the real end must not add anything, so after a 300 ms wait the count stays
        // 25.
        host.scroll("product_recycler_view");
        host.waitMs(300);
        assertEquals(25, shown().size());
    }

    @Test
    public void emptyResultAndNoNetworkPanelWithRetry() {
        search(host, "没有这种商品");
        assertEquals("没有找到相关宝贝", text("tv_1"));

        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports a disconnected Wi-Fi network; the broadcast makes the app react, and
        // settle runs the resulting main-thread work.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.DISCONNECTED));
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle();
        assertEquals("重试", text("tv_empty"));
        assertTrue(host.find("rl_none_net", 0).isClickable());
        // While disconnected, tapping the panel only shows the not-connected toast.
        host.tap("rl_none_net");
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());

        // Reconnecting and broadcasting again is expected to bring the refresh layout back.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle();
        assertNotNull(host.find("product_refresh_layout", 0));
    }
}
