/*
 * Tests withdrawing from the earnings screen as the server's seeded user, whose withdrawable
 * balance shows as 13.18. withdraw types an amount, taps withdraw and enters the pay password
 * digit by digit on the dialog's keyboard. Results are read from toasts, the balance text, and the
 * size of the server's withdrawals array, which starts at 2. The last test first removes the
 * alipay entry and the pay password to check that the user is sent to set them up.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import android.app.Dialog;

import com.sydavan.qicaitaoke.ui.dialog.PasswordDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.Host;

import static com.sydavan.qicaitaoke.ui.personInfo.MineTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    private void openWithdraw() throws Exception {
        MineTab.open(host);
        host.tap("ll_profit");
        host.tap("txt_withdraw_vip");
        assertTrue(host.top() instanceof WithdrawActivity);
        assertTrue(host.waitFor(() -> "可提现金额¥ 13.18".equals(text(host, "txt_withdraw_money", 0)), 5000));
    }

    private void withdraw(String amount, String payPassword) {
        host.type("edt_withdraw_money", amount);
        host.tap("btn_withdraw");
        // Each digit taps the view named keyboard_ plus that digit; for example, 123456 taps
        // keyboard_1 through keyboard_6 in order.
        for (char digit : payPassword.toCharArray()) {
            host.tap("keyboard_" + digit);
        }
    }

    private int withdrawals() {
        return host.server.data().getAsJsonArray("withdrawals").size();
    }

    @Test
    public void aWithdrawalWithThePayPasswordLeavesARecordAndReloadsTheBalance() throws Exception {
        openWithdraw();
        withdraw("5", "123456");
        // 13.18 minus 5 leaves 8.18 after the reload. The server holds one more record (2 becomes
        // 3), and the amount field is emptied.
        assertTrue(host.waitFor(() -> "可提现金额¥ 8.18".equals(text(host, "txt_withdraw_money", 0)), 5000));
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, withdrawals());
        assertEquals("", text(host, "edt_withdraw_money", 0));
    }

    @Test
    public void aWrongPayPasswordOrMoreThanTheBalanceIsRefusedWithTheAnswersMessage() throws Exception {
        openWithdraw();
        withdraw("5", "111111");
        assertTrue(host.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After the refusal the password dialog must be closed, so the next withdraw call works on
        // a new dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // 13.19 is one cent over the 13.18 balance, the smallest amount that must be refused.
        // Neither attempt adds a record, so the count stays at 2.
        withdraw("13.19", "123456");
        assertTrue(host.waitFor(() -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(2, withdrawals());
    }

    @Test
    public void withoutAlipayOrAPayPasswordTheUserIsSentToSetThemFirst() throws Exception {
        // Both are changed on the server before login, so the app loads a user without them.
        MineTab.user(host).remove("alipay");
        MineTab.user(host).addProperty("pay_password", "");
        MineTab.open(host);
        host.tap("take_money");
        // The result of this wait is not asserted; it only lets the balance load before the amount
        // is typed.
        host.waitFor(() -> host.find("txt_withdraw_money", 0) != null && text(host, "txt_withdraw_money", 0).contains("13.18"), 5000);
        host.type("edt_withdraw_money", "5");
        host.tap("btn_withdraw");
        // With no alipay entry, the first press only shows this toast and must not open the
        // password dialog.
        assertEquals("请你先绑定支付宝", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog instanceof PasswordDialog && dialog.isShowing());

        // With check_alipay ticked, the missing pay password sends the user to SetWithdrawActivity
        // instead.
        host.tap("check_alipay");
        host.tap("btn_withdraw");
        assertTrue(host.top() instanceof SetWithdrawActivity);
    }
}
