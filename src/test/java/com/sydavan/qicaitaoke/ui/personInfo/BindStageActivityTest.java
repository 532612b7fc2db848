/*
 * Drives the bind screen reached from the mine tab's settings row. It checks that the form is
 * prefilled from the server user's current alipay entry, and that binding a new account depends on
 * the pay password. Each test gets a new Host in setUp and shuts it in tearDown. openFilledForm
 * brings the screen up and replaces the account text; each test then types a pay password, taps
 * bind, and compares the toast with the server's live user record.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apphost.Host;

import static com.sydavan.qicaitaoke.ui.personInfo.MineTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BindStageActivityTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    /**
     * Reads the account stored on the server's user right now, so a test can tell whether bind
     * changed it.
     */
    private String boundAccount() {
        return MineTab.user(host).getAsJsonObject("alipay").get("account").getAsString();
    }

    private void openFilledForm() throws Exception {
        MineTab.open(host);
        host.tap("img_set");
        host.tap("rl_bind_alipay");
        assertTrue(host.top() instanceof BindStageActivity);
        // The account field fills in only after the screen loads, so its first value is awaited
        // for up to 5000 instead of being read at once.
        assertTrue(host.waitFor(() -> "xiaoyu@example.com".equals(text(host, "edt_alipay", 0)), 5000));
        assertEquals("李小鱼", text(host, "edt_name", 0));
        host.type("edt_alipay", "yu@example.com");
    }

    @Test
    public void theAlipayFormIsFilledAndBindsTheNewAccountWithThePayPassword() throws Exception {
        openFilledForm();
        host.type("edt_bind_password", "123456");
        host.tap("btn_bind");
        // Leaving the bind screen is the sign that binding finished; the toast and the stored
        // account are checked only after that.
        assertTrue(host.waitFor(() -> !(host.top() instanceof BindStageActivity), 5000));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("yu@example.com", boundAccount());
    }

    @Test
    public void aWrongPayPasswordBindsNothing() throws Exception {
        openFilledForm();
        host.type("edt_bind_password", "111111");
        host.tap("btn_bind");
        assertTrue(host.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A refused bind keeps the form on top and leaves the earlier account in place.
        assertTrue(host.top() instanceof BindStageActivity);
        assertEquals("xiaoyu@example.com", boundAccount());
    }
}
