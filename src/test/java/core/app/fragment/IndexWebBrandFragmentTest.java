/*
 * Drives the brand tab's embedded web page under Robolectric. openBrandTab launches the app
 * through MainTabs, switches to bar index 1 and waits until the shared web view has loaded a URL,
 * then returns its shadow so tests can read the last URL and the extra headers. root turns the
 * test server's API base into the site origin used to build expected page addresses. One test
 * starts logged out and covers login links and the reload after login; the other logs in first and
 * covers session headers, the share dialog, poster saving and the orders button.
 */
package core.app.fragment;

import android.Manifest;
import android.widget.ImageView;
import android.webkit.WebView;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import apphost.Host;
import core.app.ui.WebMallActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexWebBrandFragmentTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    private ShadowWebView openBrandTab() {
        MainTabs.open(host, 1);
        // Waits for both the view and a loaded URL, since the view can exist before its first
        // load; asserting the wait makes a timeout fail here rather than later on a null URL.
        assertTrue(host.waitFor(() -> host.find("web_view_common", 0) != null
                && shadowOf((WebView) host.find("web_view_common", 0)).getLastLoadedUrl() != null, 5000));
        return shadowOf((WebView) host.find("web_view_common", 0));
    }

    private String root() {
        // For example, a base of origin + "/index.php/v2/" becomes just the origin, which the h5
        // and mobile pages hang off.
        return host.server.baseUrl().replace("/index.php/v2/", "");
    }

    @Test
    public void withoutLoginTheShopPageHasEmptyHeadersAndOrdersAndLoginLinksOpenLogin() {
        ShadowWebView web = openBrandTab();
        assertEquals(root() + "/h5/web_shop_brand", web.getLastLoadedUrl());
        // Logged out, the APP-TOKEN header is still sent, but with an empty value.
        assertEquals("", web.getLastAdditionalHttpHeaders().get("APP-TOKEN"));
        host.tap("toolbar_right");
        assertEquals("LoginWaysActivity", host.top().getClass().getSimpleName());
        host.back();
        // Feeds the shop's login URL to the client as a page link would, to check the app opens
        // its own login screen instead.
        web.getWebViewClient().shouldOverrideUrlLoading((WebView) host.find("web_view_common", 0), root() + "/mobile/index.php?m=user&c=login");
        host.settle();
        assertEquals("LoginWaysActivity", host.top().getClass().getSimpleName());
        MainTabs.login(host);   // LoginStatusEvent: the page goes through the shop's login bridge with the new session
        // After login the page is reloaded through the applogin bridge with a callback URL, and
        // APP-UID carries the server user 10001.
        assertTrue(web.getLastLoadedUrl().startsWith(root() + "/mobile/index.php?m=applogin&c=login&a=to&callback=http"));
        assertEquals("10001", web.getLastAdditionalHttpHeaders().get("APP-UID"));
    }

    @Test
    public void loggedInOrdersOpenTheWebMallAndTheShareLinkSharesThePoster() {
        // Granted up front so that saving the poster can go ahead.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainTabs.login(host);
        ShadowWebView web = openBrandTab();
        // The token header equals what login stored in Hawk under user_token.
        assertEquals(Hawk.get("user_token"), web.getLastAdditionalHttpHeaders().get("APP-TOKEN"));
        assertEquals("10001", web.getLastAdditionalHttpHeaders().get("APP-UID"));
        web.getWebViewClient().shouldOverrideUrlLoading((WebView) host.find("web_view_common", 0), "asuxapp://link/app/share?type=1");
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && "MallShareDialog".equals(ShadowDialog.getLatestDialog().getClass().getSimpleName()), 5000));
        // The poster loads asynchronously, so this wait is longer than the dialog's.
        assertTrue(host.waitFor(() -> ((ImageView) host.find("img_mall_poster", 0)).getDrawable() != null, 8000));
        host.tap("mall_share_save");   // the first pick checks the storage permission
        host.tap("mall_share_save");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // With a session, the toolbar's right button opens WebMallActivity on the orders page
        // rather than the login screen.
        host.tap("toolbar_right");
        assertTrue(host.top() instanceof WebMallActivity);
        assertEquals(root() + "/h5/web_shop_order", shadowOf((WebView) host.find("web_view_common", 0)).getLastLoadedUrl());
    }
}
