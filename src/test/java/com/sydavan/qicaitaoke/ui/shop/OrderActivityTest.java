/*
 * Tests the order list reached from the mine tab: paging, the three status tabs, opening through a
 * tabid link, the Taobao order sync, and opening an order's link. rows and showsRows read the
 * RecyclerView adapter's item count, scrollToTheEnd drags the list to its end, and orderOwner
 * looks an order up in the server's live orders array. The seeded user has seven orders: six on
 * tab 1 and one on tab 2.
 */
package com.sydavan.qicaitaoke.ui.shop;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sydavan.qicaitaoke.ui.personInfo.MineTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;
import core.app.ui.AlibcRouterActivity;
import core.app.utils.AKAppService;

import static com.sydavan.qicaitaoke.ui.personInfo.MineTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    private int rows() {
        return ((RecyclerView) host.find("order_recycler_view", 0)).getAdapter().getItemCount();
    }

    private boolean showsRows(int n) {
        // Hands the boolean from waitFor to the caller's assertTrue.
        return host.waitFor(() -> rows() == n, 5000);
    }

    /** A swipe up from the top of the list to its end. */
    private void scrollToTheEnd() {
        RecyclerView list = (RecyclerView) host.find("order_recycler_view", 0);
        // Going to the top first and then down by a distance far past the rows loaded here brings
        // the list to its end from any starting position.
        list.scrollBy(0, -100_000);
        list.scrollBy(0, 100_000);
        host.settle();
    }

    private void selectTab(int position) {
        ((TabLayout) host.find("order_tab_layout", 0)).getTabAt(position).select();
    }

    /** The user an order is booked to, in the replacement's state (0: nobody's yet). */
    public static int orderOwner(Host host, String orderId) {
        for (com.google.gson.JsonElement e : host.server.data().getAsJsonArray("orders")) {
            if (orderId.equals(e.getAsJsonObject().get("orderid").getAsString())) {
                return e.getAsJsonObject().get("user_id").getAsInt();
            }
        }
        // -1 means no order has this id, which keeps it apart from 0, an order not yet booked to
        // anyone.
        return -1;
    }

    @Test
    public void ordersListTheUsersOrdersStartTheTaobaoSyncAndAnOrderOpensItsLink() throws Exception {
        MineTab.open(host);
        host.tap("order_ll");
        assertTrue(host.top() instanceof OrderActivity);
        assertTrue(showsRows(7));
        assertEquals("订单号:284650125530006", text(host, "order_num", 0));

        host.tap("tip_done_txt");   // the sync's page hands the Taobao orders over, and the unclaimed one becomes the user's
        // 10001 is the user MineTab logs in; the order moves to that user only after the sync's
        // answer reaches the server.
        assertTrue(host.waitFor(() -> orderOwner(host, "284650125530008") == 10001, 5000));

        host.tap("order_item", 0);
        assertTrue(host.top() instanceof AlibcRouterActivity);
        // The first order row opens the router screen with a url extra that ends in the coupon
        // path for id 2001.
        assertTrue(host.top().getIntent().getStringExtra("url").endsWith("tb/coupon?id=2001"));
    }

    @Test
    public void theStatusTabsAskForValidAndInvalidOrders() throws Exception {
        MineTab.open(host);
        host.tap("order_ll");
        assertTrue(showsRows(7));
        selectTab(1);
        assertTrue(showsRows(6));
        selectTab(2);
        assertTrue(showsRows(1));
        assertEquals("订单失效", text(host, "order_status_txt", 0));
    }

    @Test
    public void openedWithATabidTheListStartsOnThatTab() throws Exception {
        MineTab.open(host);
        // The push link carries tabid=2, which must select the third tab and its single invalid
        // order.
        AKAppService.startPushSchemeAction(host.app, "asuxapp://link/app/order/list?tabid=2");
        assertTrue(host.waitFor(() -> host.top() instanceof OrderActivity, 5000));
        assertEquals(2, ((TabLayout) host.find("order_tab_layout", 0)).getSelectedTabPosition());
        assertTrue(showsRows(1));
        assertEquals("订单失效", text(host, "order_status_txt", 0));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndATabStartsAgainFromTheFirst() throws Exception {
        // Adds 30 copies of order 5, each with the orderid 9000 followed by k and a time 100 to
        // 129 hours back. The user then has 37 orders: 20 on the first page and 17 more after
        // scrolling.
        for (int k = 0; k < 30; k++) {
            JsonObject order = host.server.data().getAsJsonArray("orders").get(5).getAsJsonObject().deepCopy();
            order.addProperty("orderid", "9000" + k);
            order.addProperty("at", System.currentTimeMillis() - 3600_000L * (100 + k));
            host.server.data().getAsJsonArray("orders").add(order);
        }
        MineTab.open(host);
        host.tap("order_ll");
        assertTrue(showsRows(20));
        scrollToTheEnd();
        assertTrue(showsRows(37));

        selectTab(1);
        // Tab 1 starts again at one page of 20, not at the 37 loaded before.
        assertTrue(showsRows(20));
        // Pauses 300 ms so that the tab's first page is done before scrolling; the 36 (6 seeded
        // plus 30 copies) shows that paging went on from that tab's first page.
        host.waitMs(300);
        scrollToTheEnd();
        assertTrue(showsRows(36));
    }
}
