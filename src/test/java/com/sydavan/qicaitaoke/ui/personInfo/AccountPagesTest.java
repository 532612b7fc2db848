/*
 * Walks the account pages reached from the mine screen: feedback with and without pictures,
 * notices, fans filtered by level, invite posters and link copying, collections, and the about
 * page. setUp grants camera and storage permissions, then logs in and opens the mine screen
 * through IndexMineFragmentTest.loginAndOpenMine, so each test starts there. Several tests read
 * the host server's data after the app posts to it. shows searches the text of host.describe() for
 * what is on screen.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sydavan.qicaitaoke.ui.shop.ProductNewDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apphost.Host;
import core.app.fragment.IndexMineFragmentTest;
import core.app.ui.WebMallActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        // Granted before the login and mine screen open, so later screens find the permissions
        // already held.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        IndexMineFragmentTest.loginAndOpenMine(host);
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    /**
     * Waits up to five seconds for the latest toast to equal the text; host.describe() is the
     * failure message.
     */
    private void assertToast(String text) {
        assertTrue(host.describe(), host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    private boolean shows(String text) {
        return host.describe().contains(text);
    }

    private JsonArray feedbacks() {
        return host.server.data().getAsJsonArray("feedbacks");
    }

    @Test
    public void feedbackWithAndWithoutPictures() throws Exception {
        // Server feedback count before sending; each accepted submit adds one.
        int before = feedbacks().size();
        host.tap("ll_feedback");
        host.tap("btn_feed_back");
        // An empty box is refused with a toast and nothing reaches the server.
        assertToast("反馈内容不能为空");
        host.type("edt_feed_back", "希望增加更多品牌");
        // The counter shows characters typed against the 300 limit: the eight-character text gives
        // 8/300.
        assertEquals("8/300", ((TextView) host.find("content_length_txt", 0)).getText().toString());
        host.tap("btn_feed_back");
        assertToast("提交成功");
        assertEquals(before + 1, feedbacks().size());

        host.tap("ll_feedback");
        host.type("edt_feed_back", " ");
        host.tap("img_feed_back");
        PersonInfoActivityTest.pickInAlbum(host, 2);
        host.tap("btn_feed_back");
        // A lone space with two album pictures is refused with a different toast than the empty
        // case.
        assertToast("请填写反馈内容");
        // Sent again, the two pictures go once more, and only they.
        host.type("edt_feed_back", "图片里的问题");
        host.tap("btn_feed_back");
        assertTrue(host.describe(), host.waitFor(() -> feedbacks().size() == before + 2, 5000));
        JsonObject sent = feedbacks().get(before + 1).getAsJsonObject();
        // The image field must be a brace-wrapped pair of two quoted upload URLs, each with a path
        // ending in Camera and digits.
        assertTrue(sent.toString(), sent.get("image").getAsString().matches("\\{\"[^\"]+/qiniu/Camera\\d+\",\"[^\"]+/qiniu/Camera\\d+\"\\}"));
    }

    @Test
    public void notices() {
        host.tap("img_msg");
        host.tap("rl_office_notice");
        // Notices load asynchronously, so the test waits for the notice title to appear in the
        // view dump.
        assertTrue(host.describe(), host.waitFor(() -> shows("系统升级公告"), 5000));
        host.tap("office_notice_content");
        assertTrue(host.describe(), host.top() instanceof WebMallActivity);
        // Two backs leave the web page and the notice list, returning to the message centre.
        host.back();
        host.back();
        host.tap("rl_profit_notice");
        // The profit list shows the amount with a plus sign and two decimals.
        assertTrue(host.describe(), host.waitFor(() -> shows("+ 14.70"), 5000));
    }

    /**
     * The fans pager holds one list per page; the argument picks which list to find.
     */
    private RecyclerView fans(int page) {
        return (RecyclerView) host.find("fans_recycler_view", page);
    }

    @Test
    public void fansByLevelLayerAndFan() {
        host.tap("ll_fans_num");
        assertTrue(host.describe(), host.waitFor(() -> shows("阿强"), 5000));
        // The unfiltered first page holds 7 fans.
        assertEquals(7, fans(0).getAdapter().getItemCount());
        // ll_center opens the level filter; each radio button reloads the list with that level.
        host.tap("ll_center");
        host.tap("rbtn_super");
        assertTrue(host.describe(), host.waitFor(() -> fans(0).getAdapter().getItemCount() == 1, 5000));
        // The short waits let the recycler lay out its rows before child 0 is read.
        host.waitMs(300);
        assertEquals("大伟", ((TextView) fans(0).getChildAt(0).findViewById(com.sydavan.qicaitaoke.R.id.fans_name)).getText().toString());
        host.tap("ll_center");
        host.tap("rbtn_king");
        host.waitMs(300);
        assertTrue(host.describe(), host.waitFor(() -> "老张".equals(((TextView) fans(0).getChildAt(0).findViewById(com.sydavan.qicaitaoke.R.id.fans_name)).getText().toString()), 5000));
        host.tap("ll_center");
        host.tap("rbtn_all");
        assertTrue(host.describe(), host.waitFor(() -> fans(0).getAdapter().getItemCount() == 7, 5000));
        // Tapping the first fan opens that fan's sub list, which shows a masked phone number.
        fans(0).getChildAt(0).performClick();
        host.settle();
        assertTrue(host.describe(), host.top() instanceof FansSubActivity);
        assertTrue(host.describe(), host.waitFor(() -> shows("138****0007"), 5000));
    }

    @Test
    public void inviteFriends() {
        host.tap("ll_invite");
        ViewPager pager = (ViewPager) host.find("invite_view_pager", 0);
        assertTrue(host.describe(), host.waitFor(() -> pager.getChildCount() > 0, 5000));
        // Two swipes move the pager to page 2.
        host.swipe("invite_view_pager", true);
        host.swipe("invite_view_pager", true);
        // The left edge of page 3 is 3 × (width + margin); a child within one pixel of it proves
        // the pager has laid out the page after the current one.
        int next = 3 * (pager.getWidth() + pager.getPageMargin());   // page 3 shows the first of the three posters again
        assertTrue("a poster stands on the next page", java.util.stream.IntStream.range(0, pager.getChildCount())
                .anyMatch(i -> Math.abs(pager.getChildAt(i).getLeft() - next) <= 1));
        host.tap("btn_copy");
        // Copy places the invite link ending with the user's code on the clipboard.
        assertTrue(((ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString().endsWith("/h5/invite?code=QC8888"));
        host.waitMs(3000);
        host.tap("btn_share_poster");
        host.tap("share_wechat");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());   // and no share failure
    }

    @Test
    public void collection() {
        host.tap("ll_collection");
        assertTrue(host.describe(), host.waitFor(() -> shows("降噪蓝牙耳机") && shows("玻尿酸补水面膜"), 5000));
        // Tapping txt_sale on the first row removes that item from the collection; the server's
        // user record then keeps only the other id.
        host.tap("txt_sale", 0);
        assertTrue(host.describe(), host.waitFor(() -> !shows("降噪蓝牙耳机"), 5000));
        assertEquals("[\"2002\"]", host.server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("collections").toString());
        host.tap("product_item_layout", 0);
        assertTrue(host.describe(), host.top() instanceof ProductNewDetailActivity);
        host.back();
        host.tap("txt_sale", 0);
        // Removing the last item empties both the list and the stored array.
        assertTrue(host.describe(), host.waitFor(() -> ((RecyclerView) host.find("collection_recycler_view", 0)).getAdapter().getItemCount() == 0, 5000));
        assertEquals("[]", host.server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("collections").toString());
    }

    @Test
    public void about() {
        host.tap("ll_about");
        assertEquals("当前版本 1.0", ((TextView) host.find("app_version_txt", 0)).getText().toString());
        host.waitMs(500);
        host.tap("rl_share");
        host.tap("share_qq");
        // Choosing a share target closes the panel and leaves the about page on top.
        assertTrue(host.describe(), host.top() instanceof AboutActivity && host.find("share_qq", 0) == null);
        // With activity checking on, starting an intent that no activity resolves fails, so the
        // store link falls back to a toast and the about page stays on top.
        shadowOf(host.app).checkActivities(true);   // no app store on this device
        host.tap("rl_comment");
        assertEquals("请安装应用市场", ShadowToast.getTextOfLatestToast());
        assertTrue(host.describe(), host.top() instanceof AboutActivity);
    }
}
