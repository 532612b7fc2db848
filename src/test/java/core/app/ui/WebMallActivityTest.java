/*
 * Logs in, relaunches to the main screen, opens the bar item at index 4, and taps its help row to
 * open WebMallActivity on the novice page. It then feeds URLs to the web view's client. A pay page
 * with an alipay parameter loads in the view, and the refresh title keeps that page. A share link
 * opens MallShareDialog, and the close title returns to the main screen.
 */
package core.app.ui;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import apphost.Host;
import core.app.ui.loginregister.LoginAccountActivity;
import core.app.utils.AKAppService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebMallActivityTest {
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
    public void helpRowOfTheMineTabOpensTheWebMallWhichRefreshesSharesOffersPaymentAndCloses() {
        host.start(new Intent(host.app, LoginAccountActivity.class));
        host.type("edt_account", "13800000001");
        host.type("edt_psd", "qicai123");
        host.tap("btn_login");
        // The login screen was started on its own, so after success nothing is left on top; the
        // wait needs both the token and the empty stack.
        assertTrue(host.waitFor(() -> Hawk.contains("user_token") && host.top() == null, 5000));
        AKAppService.setFirstLancher(host.app, false);
        host.launch(null);
        host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000);
        ((ViewGroup) host.find("alphaIndicator", 0)).getChildAt(4).performClick();
        assertTrue(host.describe(), host.waitFor(() -> host.find("ll_fresh", 0) != null, 5000));
        host.tap("ll_fresh");
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof WebMallActivity, 5000));
        assertEquals("新手攻略", ((TextView) host.find("common_center_title", 0)).getText().toString());
        WebView webView = (WebView) host.find("web_view_common", 0);
        ShadowWebView web = shadowOf(webView);
        String root = host.server.baseUrl().replace("/index.php/v2/", "");
        assertEquals(root + "/h5/novice", web.getLastLoadedUrl());
        web.getWebViewClient().shouldOverrideUrlLoading(webView, root + "/h5/pay?alipay=1");   // Alipay does not take it
        assertEquals(root + "/h5/pay?alipay=1", web.getLastLoadedUrl());
        host.tap("common_right_sub_title");
        // Refreshing stays on the current pay page instead of returning to the novice page.
        assertEquals(root + "/h5/pay?alipay=1", web.getLastLoadedUrl());
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "asuxapp://link/app/share?type=1");
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && "MallShareDialog".equals(ShadowDialog.getLatestDialog().getClass().getSimpleName()), 5000));
        // Back dismisses the share dialog before the close title is tapped.
        host.back();
        host.tap("common_right_title");
        assertTrue(host.top() instanceof LazyHomeActivity);
    }
}
