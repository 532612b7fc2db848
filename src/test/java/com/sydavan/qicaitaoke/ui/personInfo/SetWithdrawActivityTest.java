/*
 * Covers setting a pay password on SetWithdrawActivity, reached from the earnings screen's
 * withdraw link by a user whose pay_password is blanked on the server first.
 * openWithoutPayPassword opens the screen, requests an SMS code and returns that code from the
 * server; confirm fills in the code, the password and its repeat, then taps confirm. One test
 * shows that success goes on to the bind screen and stores the password. The other shows that a
 * mismatch and a wrong code both leave the stored password empty.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SetWithdrawActivityTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    /** A user without a pay password who taps withdraw on the earnings screen, and the code sent to the mobile. */
    private String openWithoutPayPassword() throws Exception {
        // The blank is set before MineTab.open logs in, so the withdraw link leads to this setup
        // screen rather than to WithdrawActivity as it does for the seeded user.
        MineTab.user(host).addProperty("pay_password", "");
        MineTab.open(host);
        host.tap("ll_profit");
        host.tap("txt_withdraw_vip");
        assertTrue(host.top() instanceof SetWithdrawActivity);
        host.tap("txt_get_pay_code");
        // String.valueOf turns a missing toast into the text null, so the check does not throw
        // before any toast is shown. The code is read only after the sent toast appears.
        assertTrue(host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送到13800000001"), 5000));
        return MineTab.smsCode(host, "5");
    }

    private void confirm(String code, String password, String again) {
        host.type("edt_set_pay_code", code);
        host.type("edt_set_pay_psd", password);
        host.type("edt_set_pay_psd_again", again);
        host.tap("btn_confirm");
    }

    @Test
    public void aNewPayPasswordNeedsTheCodeSentToTheMobileAndGoesOnToTheAlipayBinding() throws Exception {
        String code = openWithoutPayPassword();
        host.tap("check_show");
        // check_show switches the password field to visible text.
        assertTrue(((EditText) host.find("edt_set_pay_psd", 0)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        confirm(code, "654321", "654321");
        assertTrue(host.waitFor(() -> host.top() instanceof BindStageActivity, 5000));
        assertEquals("设置支付密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", MineTab.user(host).get("pay_password").getAsString());
    }

    @Test
    public void aWrongCodeOrTwoDifferentPasswordsSetNothing() throws Exception {
        String code = openWithoutPayPassword();
        confirm(code, "654321", "654320");
        // This toast is read at once without waiting, so the mismatch has to be refused before any
        // server answer.
        assertEquals("前后两次密码不一致", ShadowToast.getTextOfLatestToast());
        // Picks a code that surely differs from the real one: 000000, or 111111 when the real code
        // is 000000.
        confirm(code.equals("000000") ? "111111" : "000000", "654321", "654321");
        assertTrue(host.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(host.top() instanceof SetWithdrawActivity);
        // Both refusals keep the stored password at the blank set in openWithoutPayPassword.
        assertEquals("", MineTab.user(host).get("pay_password").getAsString());
    }
}
