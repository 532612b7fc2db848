/*
 * Drives the app's WeChat login from end to end under Robolectric, using the Host harness and its
 * stub server. setUp installs WeChat in the host, clears the first-launch flag and launches to
 * LazyHomeActivity. It then clicks the fifth child of the bottom bar to reach LoginWaysActivity
 * and taps the WeChat row, so each test starts with a login pending and only supplies the code
 * through host.wechat. A known code ends on the home screen with the user stored in Hawk. Fresh
 * codes end on RegisterWaysActivity, where a phone must be bound with an SMS code read from the
 * server, plus an invite code unless one is already stored.
 */
package com.sydavan.qicaitaoke.wxapi;

import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import apphost.Host;
import core.app.ui.LazyHomeActivity;
import core.app.ui.loginregister.LoginWaysActivity;
import core.app.ui.loginregister.RegisterWaysActivity;
import core.app.utils.AKAppService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.installWeChat();
        // With the first-launch flag false, launch is expected to reach LazyHomeActivity directly,
        // which the next wait checks within 5000 ms.
        AKAppService.setFirstLancher(host.app, false);
        host.launch(null);
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000));
        ((ViewGroup) host.find("alphaIndicator", 0)).getChildAt(4).performClick();
        host.settle();
        // The fifth bottom tab leads to the login screen here because no user is logged in yet in
        // a fresh host.
        assertTrue(host.describe(), host.top() instanceof LoginWaysActivity);
        host.tap("ll_login_weichat");
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    @Test
    public void knownWeChatUserIsLoggedIn() {
        host.wechat("wx-code-demo");
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000));
        // Both results of the login are checked: the user id written to Hawk and the code inside
        // the LoginBean stored under WXINFO.
        assertEquals("10001", Hawk.get("user_id"));
        assertEquals("1", ((LoginBean) Hawk.get(Constants.WXINFO)).getCode());
    }

    @SuppressWarnings("unchecked")
    private void bindPhone(String mobile) throws Exception {
        host.type("edt_mobile_num", mobile);
        host.tap("txt_get_code");
        Field f = host.server.getClass().getDeclaredField("codes");
        f.setAccessible(true);
        Map<String, String[]> codes = (Map<String, String[]>) f.get(host.server);
        assertTrue(host.waitFor(() -> codes.containsKey(mobile + "|1"), 5000));
        host.type("edt_code", codes.get(mobile + "|1")[0]);
        host.tap("btn_go");
    }

    @Test
    public void newWeChatUserBindsAPhoneWithAnInviteCode() throws Exception {
        host.wechat("fresh1");
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof RegisterWaysActivity, 5000));
        // For an unknown code the stored LoginBean carries "-502", and the app moves to
        // RegisterWaysActivity instead of home.
        assertEquals("-502", ((LoginBean) Hawk.get(Constants.WXINFO)).getCode());
        bindPhone("13900000006");
        // The ll_1 panel disappearing marks a successful phone binding; the same screen then takes
        // the invite code in edt_code.
        assertTrue(host.describe(), host.waitFor(() -> host.find("ll_1", 0) == null, 5000));
        host.type("edt_code", "QC8888");
        host.tap("btn_go");
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000));
        // Only the home activity remains, so the registration screens were finished rather than
        // left under it.
        assertEquals(1, host.activities().size());
        // Clearing all of Hawk and logging in again with the same code shows the server now knows
        // the account: user_id is stored without going through the register flow.
        Hawk.deleteAll();
        host.wechat("fresh1");
        assertTrue(host.waitFor(() -> Hawk.get("user_id") != null, 5000));
    }

    @Test
    public void newWeChatUserWithAStoredInviteCodeIsRegisteredAtOnce() throws Exception {
        // With an invite code already stored, the register screen's button shows the
        // confirm-and-login text, and binding the phone alone completes registration.
        Hawk.put(Constants.INVITECODE, "QC8888");
        host.wechat("fresh2");
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof RegisterWaysActivity, 5000));
        assertEquals("确认并登录", ((TextView) host.find("btn_go", 0)).getText().toString());
        bindPhone("13900000005");
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000));
        assertEquals(1, host.activities().size());
    }
}
