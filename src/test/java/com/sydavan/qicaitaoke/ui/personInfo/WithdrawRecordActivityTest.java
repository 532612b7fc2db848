/*
 * Opens the withdrawal record list from the earnings screen and checks its second row, a
 * withdrawal of 50.00 that has arrived, then opens that row's detail. The detail is
 * WithdrawRecordDetailActivity with its withdrawal title; it shows the amount with a ¥ prefix and
 * the account in the third value row.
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
public class WithdrawRecordActivityTest {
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
    public void withdrawalRecordsListTheUsersWithdrawalsAndARecordOpensItsDetail() throws Exception {
        MineTab.open(host);
        host.tap("ll_profit");
        host.tap("rl_withdraw_record");
        assertTrue(host.top() instanceof WithdrawRecordActivity);
        // Waiting for item 1 makes sure two rows exist before index 1 is read.
        assertTrue(host.waitFor(() -> host.find("withdraw_record_item", 1) != null, 5000));
        assertEquals("已到账", text(host, "record_content", 1));
        assertEquals("50.00", text(host, "record_money", 1));

        host.tap("withdraw_record_item", 1);
        assertTrue(host.top() instanceof WithdrawRecordDetailActivity);
        assertEquals("提现明细", text(host, "common_center_title", 0));
        assertTrue(host.waitFor(() -> "¥50.00".equals(text(host, "txt_withdraw_money_num", 0)), 5000));
        // Index 2 of txt_value is the third value row, which holds the account the money went to.
        assertEquals("xiaoyu@example.com", text(host, "txt_value", 2));
    }
}
