/*
 * Robolectric tests cover VipActivity, the earnings screen. One starts it directly with no stored
 * user info and checks that withdraw keeps it on top. The other reaches it from the mine tab and
 * checks the earnings figures, a help tip and the explain web page.
 */
package com.sydavan.qicaitaoke.ui.vip;

import android.content.Intent;
import android.webkit.WebView;

import com.sydavan.qicaitaoke.ui.personInfo.MineTab;
import com.sydavan.qicaitaoke.ui.webView.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;

import static com.sydavan.qicaitaoke.ui.personInfo.MineTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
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
    public void withdrawingWithoutStoredUserInfoStaysOnTheScreen() {
        host.start(new Intent(host.app, VipActivity.class));
        host.tap("txt_withdraw_vip");
        assertTrue(host.describe(), host.top() instanceof VipActivity);
    }

    @Test
    public void earningsShowTheUsersFiguresWithHelpOnEachAndTheExplainPage() throws Exception {
        MineTab.open(host);
        host.tap("ll_profit");
        // Waits because the figures arrive from the test server after the screen opens.
        assertTrue(host.waitFor(() -> "¥ 13.18".equals(text(host, "total_money_txt", 0)), 5000));
        assertEquals("累计结算收益：¥ 83.18", text(host, "vip_balance", 0));

        host.tap("img_today_money");
        assertEquals("今日预估佣金", text(host, "tip_title", 0));
        assertEquals("今日内创建的有效订单预估收益", text(host, "tip_content_txt", 0));
        // Closing the tip first keeps the next tap from landing on the dialog.
        host.tap("tip_done_txt");

        host.tap("img_vip_about");
        assertTrue(host.top() instanceof WebViewActivity);
        // The about icon opens WebViewActivity, which must load an address ending in /h5/explain.
        assertTrue(host.waitFor(() -> String.valueOf(shadowOf((WebView) host.find("web_view_common", 0)).getLastLoadedUrl())
                .endsWith("/h5/explain"), 5000));
    }
}
