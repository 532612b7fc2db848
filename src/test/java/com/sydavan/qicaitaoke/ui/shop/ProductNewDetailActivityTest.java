/*
 * Robolectric tests open ProductNewDetailActivity through the shared search helper. One test
 * checks pictures, recommendation rows, title copy and the menu dialog. The other checks that
 * collecting asks a guest to log in, and that after login each tap changes the server's collection
 * list exactly once. Rows are counted from adapter data by item type, and collections are read
 * directly from the test server's data.
 */
package com.sydavan.qicaitaoke.ui.shop;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.sydavan.qicaitaoke.ui.dialog.ProductDetailDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.Host;
import core.app.entity.ProductDetailMultipleItem;
import core.app.ui.loginregister.LoginWaysActivity;
import core.app.utils.AKAppService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductNewDetailActivityTest {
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

    /** Home tab -> search for word -> the detail of the first goods found. */
    private void detail(String word) {
        ProductNewActivityTest.search(host, word);
        openFirst();
    }

    /**
     * Also used after login to reopen the same first goods, so the detail reloads with the
     * logged-in state.
     */
    private void openFirst() {
        host.tap("product_rl", 0);
        assertTrue(host.waitFor(() -> host.find("tv_title", 0) != null, 3000));
    }

    /**
     * Counts rows of one item type across the whole adapter data, not just the views laid out on
     * screen.
     */
    private int rows(int type) {
        RecyclerView rv = (RecyclerView) host.find("rv_product_detail", 0);
        int n = 0;
        for (Object row : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            n += ((ProductDetailMultipleItem) row).getItemType() == type ? 1 : 0;
        }
        return n;
    }

    private CheckBox box() {
        return (CheckBox) host.find("btn_collection", 0);
    }

    private JsonArray collections() {
        // The collection list of the first user in server data; ids are stored as strings, which
        // is why the checks compare against a string JsonPrimitive.
        return host.server.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("collections");
    }

    @Test
    public void detailShowsPicturesAndRecommendationsCopiesTheTitleAndOpensTheMenu() {
        detail("碎花");
        assertTrue(((TextView) host.find("tv_title", 0)).getText().toString().contains("花语 夏季新款碎花连衣裙"));
        host.swipe("vp_banner", true);
        assertEquals("1/4", ((TextView) host.find("tv_num", 0)).getText().toString());
        assertTrue(host.waitFor(() -> rows(ProductDetailMultipleItem.IMG) == 3, 3000));

        // Scrolling to the bottom is what loads the recommendation rows.
        host.scroll("rv_product_detail");
        assertTrue(host.waitFor(() -> rows(ProductDetailMultipleItem.ITEM_MORE) == 5, 3000));   // the 5 goods of its category

        host.longPress("tv_title", 0);
        ClipboardManager clip = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("花语 夏季新款碎花连衣裙"));
        host.tap("titlebar_more");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProductDetailDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void collectNeedsALoginAndThenEachTapCollectsOrUncollectsOnce() {
        // As a guest the box starts unchecked even though this user has collected 2002, and the
        // tap goes to login instead of changing anything.
        detail("玻尿酸");   // 2002, which the user has collected
        host.tap("btn_collection");
        assertTrue(host.top() instanceof LoginWaysActivity);
        host.back();
        assertFalse(box().isChecked());

        host.tap("btn_collection");
        host.tap("ll_login_account");
        host.type("edt_account", "13800000001");
        host.type("edt_psd", "qicai123");
        host.tap("btn_login");
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof ProductNewDetailActivity, 3000));
        // Leaves and reopens the detail so it loads as the logged-in user; clearing the toasts
        // first means the check below only sees toasts raised by that load.
        host.back();
        ShadowToast.reset();
        openFirst();
        assertTrue(box().isChecked());
        assertNotEquals("已收藏", ShadowToast.getTextOfLatestToast());   // loading sent no collect

        // Each tap must flip both the server record and the box once: first uncollect, then
        // collect again.
        host.tap("btn_collection");
        assertTrue(host.waitFor(() -> "已取消".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertFalse(collections().contains(new JsonPrimitive("2002")));
        assertFalse(box().isChecked());
        host.tap("btn_collection");
        assertTrue(host.waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertTrue(collections().contains(new JsonPrimitive("2002")));
        assertTrue(box().isChecked());
    }
}
