/*
 * Checks the consumer commission list under the earnings page and the earnings detail that one
 * commission opens. Before logging in, the test rewrites the time stamps of two seeded orders so
 * the screen's monthly view includes them. It then opens the mine tab through MineTab, moves on by
 * view id, and compares the shown texts with the server's seed.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;

import static com.sydavan.qicaitaoke.ui.personInfo.MineTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConsumerCommissionActivityTest {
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
    public void commissionsShowTheTotalAndACommissionOpensItsEarningsDetail() throws Exception {
        com.google.gson.JsonArray orders = host.server.data().getAsJsonArray("orders");   // on any day, its two unsettled orders are this month's
        // Index 4 is dated a minute back and index 5 to the current time, so the total below does
        // not depend on the seed's fixed dates.
        orders.get(4).getAsJsonObject().addProperty("at", System.currentTimeMillis() - 60000);
        orders.get(5).getAsJsonObject().addProperty("at", System.currentTimeMillis());
        MineTab.open(host);
        host.tap("ll_profit");
        host.tap("rl_consumer_commission");
        assertTrue(host.top() instanceof ConsumerCommissionActivity);
        // The header shows the total of the listed commissions, and the first row shows its own
        // amount; that first row is the one tapped below.
        assertTrue(host.waitFor(() -> "¥ 29.45".equals(text(host, "consumer_commission_money", 0)), 5000));
        assertEquals("+ 14.70", text(host, "commission_money", 0));

        host.tap("consumer_commission_item", 0);
        assertTrue(host.top() instanceof WithdrawRecordDetailActivity);
        assertEquals("收益明细", text(host, "common_center_title", 0));
        assertTrue(host.waitFor(() -> "¥14.70".equals(text(host, "txt_withdraw_money_num", 0)), 5000));
        // The detail shows the order id behind the tapped commission, which ties the row to its
        // order.
        assertEquals("284650125530006", text(host, "txt_value", 0));
    }
}
