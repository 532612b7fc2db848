/*
 * Tests the mine tab: with a session its user info fills the page and each row opens its screen,
 * without one the profile opens the login, and a token the server rejects clears the stored
 * session. openMine starts MainActivity and taps tab 4. MainActivityTest.logIn runs first whenever
 * a session is needed.
 */
package com.sydavan.qicaitaoke.ui.fragment;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.ui.LoginActivity;
import com.sydavan.qicaitaoke.ui.MainActivityTest;
import com.sydavan.qicaitaoke.ui.personInfo.AboutActivity;
import com.sydavan.qicaitaoke.ui.personInfo.FansActivity;
import com.sydavan.qicaitaoke.ui.shop.OrderActivity;
import com.sydavan.qicaitaoke.ui.vip.VipActivity;
import com.sydavan.qicaitaoke.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;
import core.app.utils.AKAppService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    private void openMine() {
        MainActivityTest.start(host, null);
        host.tap("tab_item", 4);
    }

    @Test
    public void userInfoFillsThePageAndEachRowOpensItsScreen() throws Exception {
        MainActivityTest.logIn(host);
        openMine();
        // USERINFO appears in Hawk once the user-info request returns; the invite code is read
        // only after that.
        assertTrue(host.describe(), host.waitFor(() -> Hawk.get(Constants.USERINFO) != null, 5000));
        assertEquals("QC8888", ((android.widget.TextView) host.find("invite_code_txt", 0)).getText().toString());
        // Each pair is a row id and the activity class expected on top after tapping it; the row
        // id doubles as the assertion message.
        String[][] rows = {{"order_ll", OrderActivity.class.getName()}, {"fans_ll", FansActivity.class.getName()},
                {"ll_profit", VipActivity.class.getName()}, {"ll_about", AboutActivity.class.getName()}};
        for (String[] row : rows) {
            host.tap(row[0]);
            assertEquals(row[0], row[1], host.top().getClass().getName());
            // Finishing the opened screen returns to the mine tab for the next row.
            host.top().finish();
            host.settle();
        }
    }

    @Test
    public void withoutALoginTheProfileOpensTheLogin() {
        openMine();
        host.tap("me_nick_name_txt");
        assertTrue(host.describe(), host.top() instanceof LoginActivity);
    }

    @Test
    public void expiredTokenClearsTheSessionAndOpensTheLogin() throws Exception {
        MainActivityTest.logIn(host);
        LoginBean bean = Hawk.get(Constants.ISLOGIN);
        Gson gson = new Gson();
        String token = bean.getData().getUser_info().getToken();
        // Rewrites the stored bean through a JSON round trip, replacing every occurrence of the
        // token with stale, so requests built from the bean carry a token the server does not
        // know.
        Hawk.put(Constants.ISLOGIN, gson.fromJson(gson.toJson(bean).replace(token, "stale"), LoginBean.class));
        MainActivityTest.start(host, null);
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LoginActivity, 5000));
        // The session bean is deleted from Hawk.
        assertNull(Hawk.get(Constants.ISLOGIN));
        assertFalse("a later launch, not the welcome pages", AKAppService.getIsFirstLancher(host.app));
    }
}
