/*
 * A Robolectric test reaches ProductSearchActivity from a home classify grid cell, checks which
 * goods ids it lists and opens one goods detail. The cell helper finds a grid cell by its text,
 * because the cell's position depends on what the swiped page shows. The first-launch flag is
 * stored as false before each test, and each test uses its own Host.
 */
package com.sydavan.qicaitaoke.ui.shop;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apphost.Host;
import core.app.utils.AKAppService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductSearchActivityTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        AKAppService.setFirstLancher(host.app, false);
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    /** The position of the classify grid cell with this name among those shown, or -1. */
    private int cell(String name) {
        View v;
        for (int n = 0; (v = host.find("index_item_txt", n)) != null; n++) {
            if (name.contentEquals(((TextView) v).getText())) {
                return n;
            }
        }
        return -1;
    }

    @Test
    public void classifyLinkShowsTheSearchResultsAndOpensTheDetail() {
        host.launch(null);
        assertTrue(host.waitFor(() -> host.find("viewpager", 0) != null, 5000));
        // Four swipes move the pager to the page holding the wanted cell.
        for (int i = 0; i < 4; i++) {
            host.swipe("viewpager", true);
        }
        assertTrue(host.describe(), host.waitFor(() -> cell("充电宝") >= 0, 5000));
        host.tap("index_item_txt", cell("充电宝"));
        assertTrue(host.top() instanceof ProductSearchActivity);
        List<String> ids = new ArrayList<>();
        RecyclerView list = (RecyclerView) host.find("product_recycler_view", 0);
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            ids.add(((ProductListBean.DataBean.ItemBean) item).getGoodsID());
        }
        // Only goods 4002 and 4005 match this keyword, in that order.
        assertEquals(Arrays.asList("4002", "4005"), ids);
        // Index 1 opens 4005.
        host.tap("product_rl", 1);
        assertTrue(host.top() instanceof ProductNewDetailActivity);
    }
}
