/*
 * Tests the mine tab after a password login. loginAndOpenMine and the small helpers are static so
 * other tests can reuse them with their own Host. The first test checks the user's figures, the
 * invite code copy, the user id dialog shown after three taps, and that every row opens its
 * activity, returning to home between rows. The second test clears the stub server's tokens and
 * checks that the next requests log the user out to LoginWaysActivity with the token removed from
 * Hawk.
 */
package core.app.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.sydavan.qicaitaoke.mvp.model.bean.PersonInfoBean;
import com.sydavan.qicaitaoke.ui.personInfo.AboutActivity;
import com.sydavan.qicaitaoke.ui.personInfo.CollectionActivity;
import com.sydavan.qicaitaoke.ui.personInfo.FansActivity;
import com.sydavan.qicaitaoke.ui.personInfo.FeedbackActivity;
import com.sydavan.qicaitaoke.ui.personInfo.InviteFriendsActivity;
import com.sydavan.qicaitaoke.ui.personInfo.MoneyRecordActivity;
import com.sydavan.qicaitaoke.ui.personInfo.NotificationCenterActivity;
import com.sydavan.qicaitaoke.ui.personInfo.OfficeNoticeActivity;
import com.sydavan.qicaitaoke.ui.personInfo.PersonInfoActivity;
import com.sydavan.qicaitaoke.ui.personInfo.WithdrawActivity;
import com.sydavan.qicaitaoke.ui.shop.OrderActivity;
import com.sydavan.qicaitaoke.ui.vip.VipActivity;
import com.sydavan.qicaitaoke.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apphost.Host;
import core.app.ui.LazyHomeActivity;
import core.app.ui.WebMallActivity;
import core.app.ui.loginregister.LoginWaysActivity;
import core.app.utils.AKAppService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IndexMineFragmentTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    /** A later launch, a password login through the mine tab, then the mine tab with the user's figures. */
    public static void loginAndOpenMine(Host host) {
        AKAppService.setFirstLancher(host.app, false);
        host.launch(null);
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000));
        mineTab(host);
        host.tap("ll_login_account");
        host.type("edt_account", "13800000001");
        host.type("edt_psd", "qicai123");
        host.tap("btn_login");
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000));
        mineTab(host);
        // The invite code showing proves that the user info request after login has filled the
        // mine tab.
        assertTrue(host.describe(), host.waitFor(() -> "QC8888".equals(text(host, "invite_code_txt")), 5000));
    }

    /**
     * The mine tab is the fifth child of the bottom bar; it is clicked directly and settled so the
     * fragment is shown before the caller continues.
     */
    static void mineTab(Host host) {
        ((ViewGroup) host.find("alphaIndicator", 0)).getChildAt(4).performClick();
        host.settle();
    }

    static String text(Host host, String id) {
        // Returns null when the view is absent, so callers can compare the result without a
        // separate find.
        return host.find(id, 0) == null ? null : ((TextView) host.find(id, 0)).getText().toString();
    }

    @Test
    public void mineTabShowsTheUserAndOpensEachRow() {
        loginAndOpenMine(host);
        assertEquals("七彩小鱼", text(host, "me_nick_name_txt"));
        assertEquals("QC8888", ((PersonInfoBean) Hawk.get(Constants.USERINFO)).getData().getUser_info().getUser_invitation_code().getCode());
        // The balance is shown with a currency sign and a space before the figure.
        assertTrue(text(host, "money_txt").startsWith("¥ "));
        host.tap("copy_txt");
        assertEquals("QC8888", ((ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // Three taps on txt_vip open a dialog whose content is the user id.
        for (int i = 0; i < 3; i++) host.tap("txt_vip");
        assertEquals("10001", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.sydavan.qicaitaoke.R.id.tip_content_txt)).getText().toString());
        host.back();
        // Each row pairs a view id with the activity its tap must open; several web rows share
        // WebMallActivity.
        Object[][] rows = {{"img_set", PersonInfoActivity.class}, {"take_money", WithdrawActivity.class},
                {"ll_profit", VipActivity.class}, {"ll_fans_num", FansActivity.class}, {"img_msg", NotificationCenterActivity.class},
                {"ll_notice", OfficeNoticeActivity.class}, {"ll_about", AboutActivity.class}, {"ll_feedback", FeedbackActivity.class},
                {"order_ll", OrderActivity.class}, {"ll_collection", CollectionActivity.class}, {"ll_invite", InviteFriendsActivity.class},
                {"ll_withdraw_money", MoneyRecordActivity.class}, {"ll_mall", WebMallActivity.class}, {"ll_address", WebMallActivity.class},
                {"ll_common_question", WebMallActivity.class}, {"ll_fresh", WebMallActivity.class}, {"ll_contact_us", WebMallActivity.class}};
        for (Object[] row : rows) {
            host.tap((String) row[0]);
            Activity top = host.top();
            assertEquals(row[0] + "\n" + host.describe(), row[1], top.getClass());
            // Every activity above home is finished one at a time, with a settle so each finish
            // runs, so the next row is tapped on the mine tab again. A null top ends the loop
            // instead of looping forever.
            while (host.top() != null && !(host.top() instanceof LazyHomeActivity)) {
                host.top().finish();
                host.settle();
            }
        }
    }

    @Test
    public void anExpiredTokenLogsOutToTheLoginScreen() throws Exception {
        loginAndOpenMine(host);
        // Clearing the stub server's private tokens map makes the stored token unknown to the
        // server, so the next request that checks it fails.
        java.lang.reflect.Field tokens = host.server.getClass().getDeclaredField("tokens");
        tokens.setAccessible(true);
        ((java.util.Map<?, ?>) tokens.get(host.server)).clear();
        // The round trip through About brings the mine tab back, and the requests made then meet
        // the unknown token.
        host.tap("ll_about");
        host.back();
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LoginWaysActivity, 5000));
        // The logout removes user_token from Hawk but keeps the first-launch flag false.
        assertNull(Hawk.get("user_token"));
        assertFalse(AKAppService.getIsFirstLancher(host.app));
    }
}
