package core.app.fragment;

import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexVipFragmentTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    private void tapInvite() {
        MainTabs.open(host, 2);
        assertTrue(host.waitFor(() -> host.find("web_view_vip", 0) != null
                && shadowOf((WebView) host.find("web_view_vip", 0)).getLastLoadedUrl() != null, 5000));
        WebView webView = (WebView) host.find("web_view_vip", 0);
        ShadowWebView web = shadowOf(webView);
        // The page URL is the API base with /index.php/v2/ replaced by /h5/super_member, so the
        // page is served by the same stub host.
        assertEquals(host.server.baseUrl().replace("/index.php/v2/", "/h5/super_member"), web.getLastLoadedUrl());
        // ShadowWebView runs no page script, so the link is delivered by calling
        // shouldOverrideUrlLoading directly, followed by a settle.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "asuxapp://link/app/invite");
        host.settle();
    }

    @Test
    public void inviteLinkNeedsLoginThenNotEligibleSharesThroughTheInviteScreen() {
        tapInvite();
        assertEquals("LoginWaysActivity", host.top().getClass().getSimpleName());
        host.back();
        MainTabs.login(host);
        WebView webView = (WebView) host.find("web_view_vip", 0);
        // After login the same WebView is still shown, so the link is delivered again without
        // reopening the tab.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "asuxapp://link/app/invite");
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertEquals("VipTipDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        host.tap("txt_vip_share");
        assertEquals("InviteFriendsActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void eligibleMemberIsUpgraded() {
        // Setting fans_needed to 1 on levels entry 2 lets the logged-in user qualify for that
        // level.
        JsonObject gold = host.server.data().getAsJsonArray("levels").get(2).getAsJsonObject();
        gold.addProperty("fans_needed", 1);
        MainTabs.login(host);
        tapInvite();
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        // The first user's level on the server becomes 2, and the missing txt_vip_share button
        // shows that the dialog is not the not-eligible tip.
        assertEquals(2, host.server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("level").getAsInt());
        assertEquals(null, host.find("txt_vip_share", 0));
    }
}
