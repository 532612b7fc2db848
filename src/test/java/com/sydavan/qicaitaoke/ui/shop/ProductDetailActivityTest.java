/*
 * Robolectric tests open ProductDetailActivity from the first home product and check what it shows
 * and what its buttons do. A logged-in test checks the title, coupon text, picture pager and
 * introduction rows. It then walks through collect, uncollect, copy, share and buy in order. A
 * guest test checks that collect and share are refused. Each test builds its own Host and shuts it
 * down afterwards.
 */
package com.sydavan.qicaitaoke.ui.shop;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sydavan.qicaitaoke.ui.MainActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apphost.Host;
import core.app.ui.AlibcRouterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {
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
     * Both tests rely on this path: start the main screen, wait for the first product cell, open
     * it, then wait until the guess list holds exactly 5 rows so later taps hit a loaded page.
     */
    private void openFirstGuess() {
        MainActivityTest.start(host, null);
        assertTrue(host.waitFor(() -> host.find("product_item_layout", 0) != null, 5000));
        host.tap("product_item_layout", 0);
        assertTrue(host.describe(), host.top() instanceof ProductDetailActivity);
        assertTrue(host.describe(), host.waitFor(() -> ((RecyclerView) host.find("product_guess_recycler", 0)).getAdapter().getItemCount() == 5, 5000));
    }

    private void assertToast(String text) {
        // Polls Robolectric's latest toast text because the toast appears only after the server
        // answers.
        assertTrue(host.describe(), host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void detailPicturesGuessCollectShareBuyAndCopy() throws Exception {
        MainActivityTest.logIn(host);
        openFirstGuess();
        assertTrue(((TextView) host.find("product_title", 0)).getText().toString().contains("碎花连衣裙"));
        assertEquals("抢券¥60", ((TextView) host.find("rob_ticket_txt", 0)).getText().toString());
        assertEquals("4 pictures and the loop's two ends", 6, ((ViewPager) host.find("circle_view_pager_vp", 0)).getAdapter().getCount());
        assertEquals(3, ((RecyclerView) host.find("product_introduce", 0)).getAdapter().getItemCount());

        host.tap("collection_goods");
        assertToast("收藏成功");
        // The second tap on the same button toggles back, so the order of the two expected toasts
        // matters.
        host.tap("collection_goods");
        assertToast("已取消收藏");

        // The long press opens the copy popup whose item is tapped next; the check then reads the
        // clipboard.
        host.longPress("product_title", 0);
        host.tap("copy_popup_txt");
        ClipboardManager cm = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains("碎花连衣裙"));

        host.tap("share_money");
        assertTrue(host.describe(), host.top() instanceof ShareProductActivity);
        // Finishing the share screen and settling returns the detail screen to the top before the
        // coupon button is tapped.
        host.top().finish();
        host.settle();
        host.tap("rob_ticket_txt");
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof AlibcRouterActivity, 3000));
    }

    @Test
    public void guestCannotCollectOrShare() {
        // No logIn call here, so collecting shows the login toast and sharing lands on
        // LoginActivity.
        openFirstGuess();
        host.tap("collection_goods");
        assertToast("请先登录");
        host.tap("share_money");
        assertTrue(host.describe(), host.top() instanceof com.sydavan.qicaitaoke.ui.LoginActivity);
    }
}
