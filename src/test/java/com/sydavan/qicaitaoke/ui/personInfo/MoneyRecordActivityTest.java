/*
 * Opens the money record list straight from the mine tab. It checks that withdrawals and
 * commissions share one list: row 0 is a pending withdrawal shown as a negative amount, and row 1
 * is a commission shown as a positive one. Tapping row 1 opens its detail, whose key/value rows
 * have the order number at index 2.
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
public class MoneyRecordActivityTest {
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
    public void moneyRecordsListCommissionsAndWithdrawalsAndARecordOpensItsRows() throws Exception {
        MineTab.open(host);
        host.tap("ll_withdraw_money");
        assertTrue(host.top() instanceof MoneyRecordActivity);
        // Waiting for the second item makes sure both rows are bound before the texts at index 0
        // and 1 are read.
        assertTrue(host.waitFor(() -> host.find("withdraw_record_item", 1) != null, 5000));
        assertEquals("提现-审核中", text(host, "record_content", 0));
        assertEquals("-20.00", text(host, "record_money", 0));
        assertEquals("+13.80", text(host, "record_money", 1));

        host.tap("withdraw_record_item", 1);
        assertTrue(host.top() instanceof MoneyRecordDetailActivity);
        assertTrue(host.waitFor(() -> "+13.80".equals(text(host, "txt_withdraw_money_num", 0)), 5000));
        assertEquals("金额", text(host, "txt_withdraw_content", 0));
        // Index 2 is the third key/value row of the detail; the key and value views are matched by
        // the same index.
        assertEquals("订单号", text(host, "txt_key_name", 2));
        assertEquals("284650125530004", text(host, "txt_value", 2));
    }
}
