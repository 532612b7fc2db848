/*
 * Robolectric UI tests drive ProductActivity through a Host harness. The harness launches the app
 * against a test server, taps views by id name and polls for conditions. setUp makes a fresh Host
 * for each test and tearDown shuts it down, so server data added inside one test never reaches the
 * next. One test enters from the home food icon and checks sorting, the coupon switch, the layout
 * change and opening a goods. The other seeds extra goods and enters through copied search text to
 * check paging.
 */
package com.sydavan.qicaitaoke.ui.shop;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sydavan.qicaitaoke.adapter.ProductTwoAdapter;
import com.sydavan.qicaitaoke.ui.MainActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    private RecyclerView list() {
        return (RecyclerView) host.find("product_recycler_view", 0);
    }

    private void assertCount(int n) {
        // The failure message joins the harness description with the current item count, so a
        // timeout after 5000 ms shows what the list actually held.
        assertTrue(host.describe() + list().getAdapter().getItemCount(), host.waitFor(() -> list().getAdapter().getItemCount() == n, 5000));
    }

    private String firstTitle() {
        return ((TextView) host.find("product_title", 0)).getText().toString().trim();
    }

    @Test
    public void categoryListSortsFiltersSwitchesLayoutAndOpensAGoods() {
        MainActivityTest.start(host, null);
        host.tap("img_food");
        assertTrue(host.top() instanceof ProductActivity);
        assertCount(5);
        host.waitMs(300);
        host.tap("ll_discount");
        assertTrue(host.waitFor(() -> firstTitle().endsWith("网红辣条"), 5000));
        host.tap("ll_sale");
        assertTrue(host.waitFor(() -> firstTitle().endsWith("夏威夷果500g"), 5000));
        host.tap("switch_button");
        // The switch button drops one of the five goods, leaving 4.
        assertCount(4);
        host.tap("change_video_layout");
        assertTrue(list().getAdapter() instanceof ProductTwoAdapter);
        // The count is still 4 after the adapter swap, so the filter survives the layout change.
        assertCount(4);
        host.tap("product_item_layout", 0);
        assertTrue(host.describe(), host.top() instanceof ProductNewDetailActivity);
    }

    @Test
    public void searchModePagesTheResults() {
        JsonArray goods = host.server.data().getAsJsonArray("goods");
        // Adds 25 copies of the first 20 goods (i % 20), with ids 6000 to 6024 and titles sharing
        // the searched phrase, so the data must already hold at least 20 goods; 25 matches make a
        // first page of 20 and a second page of 5.
        for (int i = 0; i < 25; i++) {
            JsonObject copy = goods.get(i % 20).getAsJsonObject().deepCopy();
            copy.addProperty("goodsID", String.valueOf(6000 + i));
            copy.addProperty("title", "夏日清凉好物推荐专区特价款 " + i);
            goods.add(copy);
        }
        // The phrase is put on the clipboard before start, and the checks below expect it to reach
        // the search box once setting_txt is tapped.
        host.copy("夏日清凉好物推荐专区特价款");
        MainActivityTest.start(host, null);
        host.tap("setting_txt");
        assertTrue(host.top() instanceof ProductActivity);
        assertEquals("夏日清凉好物推荐专区特价款", ((TextView) host.find("edt_search_content", 0)).getText().toString());
        assertCount(20);
        host.waitMs(300);
        // Scrolling far past the end loads the next page, taking the count from 20 to 25.
        list().scrollBy(0, 100000);
        assertCount(25);
    }
}
