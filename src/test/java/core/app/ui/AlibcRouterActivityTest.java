/*
 * Follows a product from search to the Taobao purchase route. The test searches, opens the first
 * result's detail, and logs in through the share button's login prompt. It then taps buy, confirms
 * the tip dialog, and expects AlibcRouterActivity to appear briefly and return to the detail
 * screen with the not-installed toast. Setup marks the launch as not the first and logs out of the
 * Alibc session, so buying starts unauthorised. The final check reads the test server's order
 * data, expecting the sync to assign the known Taobao order to user 10001.
 */
package core.app.ui;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.sydavan.qicaitaoke.ui.dialog.TipDialog;
import com.sydavan.qicaitaoke.ui.shop.OrderActivityTest;
import com.sydavan.qicaitaoke.ui.shop.ProductNewActivityTest;
import com.sydavan.qicaitaoke.ui.shop.ProductNewDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.Host;
import core.app.utils.AKAppService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlibcRouterActivityTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        AKAppService.setFirstLancher(host.app, false);
        // Both callbacks are empty because the test only needs the logout to be requested, not its
        // outcome.
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {   // Taobao not yet authorised in this run
            @Override
            public void onSuccess(int result) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @After
    public void tearDown() {
        host.shutdown();
    }


    @Test
    public void buyAuthorisesTaobaoThenSaysItIsNotInstalledAndSyncsOrders() {
        ProductNewActivityTest.search(host, "碎花");
        host.tap("product_rl", 0);
        assertTrue(host.waitFor(() -> host.find("tv_title", 0) != null, 3000));
        host.tap("btn_share");   // log in on the way
        host.tap("ll_login_account");
        host.type("edt_account", "13800000001");
        host.type("edt_psd", "qicai123");
        host.tap("btn_login");
        // After login the app returns to the detail screen rather than to home, so buying can
        // continue from there.
        assertTrue(host.waitFor(() -> host.top() instanceof ProductNewDetailActivity, 3000));

        host.tap("btn_buy");
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
        host.tap("tip_done_txt");
        assertTrue(host.waitFor(() -> host.top() instanceof AlibcRouterActivity, 3000));
        // The router stays on top only briefly; the pause lets it finish before the detail screen
        // is expected on top again.
        host.waitMs(600);
        assertTrue(host.top() instanceof ProductNewDetailActivity);
        assertEquals("未安装淘宝", ShadowToast.getTextOfLatestToast());
        assertTrue(host.waitFor(() -> OrderActivityTest.orderOwner(host, "284650125530008") == 10001, 5000));   // the sync claimed the Taobao order
    }
}
