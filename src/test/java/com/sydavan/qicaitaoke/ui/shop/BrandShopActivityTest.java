/*
 * Starts MainActivity, selects the second bottom tab and opens the first brand's shop. It then
 * checks the shop's name, its three goods, a change of sort order, a goods detail and the layout
 * switch. first reads the goods id of the adapter's first item, so the order is checked by which
 * id leads rather than by shown text.
 */
package com.sydavan.qicaitaoke.ui.shop;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BrandShopActivityTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    private String first(RecyclerView list) {
        // Casts the adapter to BaseQuickAdapter and its first item to the product list bean, so
        // the list must be backed by that bean and hold at least one item.
        return ((ProductListBean.DataBean.ItemBean) ((BaseQuickAdapter) list.getAdapter()).getData().get(0)).getGoodsID();
    }

    @Test
    public void brandOpensItsShopWithSortsLayoutsAndGoodsDetail() {
        host.start(new Intent(host.app, MainActivity.class));
        ((TabLayout) host.find("tab_bottom", 0)).getTabAt(1).select();
        assertTrue(host.describe(), host.waitFor(() -> host.find("brand_item_rl", 0) != null, 5000));
        host.tap("brand_item_rl", 0);
        assertTrue(host.top() instanceof BrandShopActivity);
        assertEquals("花语女装旗舰店", ((TextView) host.find("shop_name", 0)).getText().toString());
        RecyclerView list = (RecyclerView) host.find("brand_shop_recycler_view", 0);
        // The goods arrive after the screen opens, so a size of 3 is awaited before the first id
        // is read.
        assertTrue(host.describe(), host.waitFor(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 3, 5000));
        assertEquals("1001", first(list));   // original price, highest first
        host.tap("ll_discount");
        assertTrue(host.waitFor(() -> "1002".equals(first(list)), 5000));   // price, lowest first
        host.tap("product_rl", 0);
        // Checked by simple class name only.
        assertEquals("ProductNewDetailActivity", host.top().getClass().getSimpleName());
        host.back();
        host.tap("change_layout");
        // change_layout switches away from the grid. The order set by the discount sort must
        // survive the switch, so 1002 still leads.
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("1002", first(list));
    }
}
