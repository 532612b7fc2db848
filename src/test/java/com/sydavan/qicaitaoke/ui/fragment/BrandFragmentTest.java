/*
 * Checks that the brand tab loads brands a page at a time and that tapping a brand opens its shop
 * with that brand saved in Hawk. The server's brand list is grown before the app starts so that
 * paging has a second page to fetch.
 */
package com.sydavan.qicaitaoke.ui.fragment;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.sydavan.qicaitaoke.mvp.model.bean.BrandBean;
import com.sydavan.qicaitaoke.ui.MainActivityTest;
import com.sydavan.qicaitaoke.ui.shop.BrandShopActivity;
import com.sydavan.qicaitaoke.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BrandFragmentTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    @Test
    public void brandsPageAndABrandOpensItsShop() {
        JsonArray brands = host.server.data().getAsJsonArray("brands");
        // Copies existing brands with new ids and names until there are 25, enough for a first
        // page of 20 and a second of 5.
        for (int i = 0; brands.size() < 25; i++) {
            JsonObject copy = brands.get(i).getAsJsonObject().deepCopy();
            copy.addProperty("shop_id", "x" + i);
            copy.addProperty("shop_name", "品牌" + i);
            brands.add(copy);
        }
        MainActivityTest.start(host, null);
        host.tap("tab_item", 1);
        RecyclerView list = (RecyclerView) host.find("video_buy_recycler_view", 0);
        assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 20, 5000));
        // Scrolling far past the end triggers the next page load, taking the count from 20 to 25.
        list.scrollBy(0, 100000);
        assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 25, 5000));

        // Back at the top and settled so row 0 is laid out before it is tapped.
        list.scrollToPosition(0);
        host.settle();
        host.tap("brand_item_rl", 0);
        assertTrue(host.describe(), host.top() instanceof BrandShopActivity);
        // The first row is the seeded brand whose shop_id is s1, not one of the x copies appended
        // at the end.
        assertEquals("s1", Hawk.<BrandBean.DataBean.ItemBean>get(Constants.BRAND_SHOP).getShop_id());
    }
}
