/*
 * Robolectric tests check the addresses loaded by WebViewActivity and NoticeWebViewActivity. The
 * expected addresses are built from the test server's base URL.
 */
package com.sydavan.qicaitaoke.ui.webView;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;
import core.app.ui.loginregister.LoginWaysActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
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
    public void registerAgreementOpensItsH5Address() {
        host.start(new Intent(host.app, LoginWaysActivity.class));
        host.tap("ll_register_protocol");
        assertTrue(host.top() instanceof WebViewActivity);
        // Waits until any address has loaded before comparing titles and addresses.
        assertTrue(host.waitFor(() -> shadowOf((android.webkit.WebView) host.find("web_view_common", 0)).getLastLoadedUrl() != null, 5000));
        assertEquals("注册协议", ((TextView) host.find("common_center_title", 0)).getText().toString());
        // Expected address: the base URL with its /index.php/v2/ segment swapped for
        // /h5/register_agreement.
        assertEquals(host.server.baseUrl().replace("/index.php/v2/", "/h5/register_agreement"),
                shadowOf((android.webkit.WebView) host.find("web_view_common", 0)).getLastLoadedUrl());
    }

    @Test
    public void noticeShowsTheAddressItIsGiven() {
        String url = host.server.baseUrl().replace("/index.php/v2/", "/notice/1");
        // NoticeWebViewActivity takes the address to load from the "type" extra.
        host.start(new Intent(host.app, NoticeWebViewActivity.class).putExtra("type", url));
        assertEquals(url, shadowOf((android.webkit.WebView) host.find("web_view_common", 0)).getLastLoadedUrl());
    }
}
