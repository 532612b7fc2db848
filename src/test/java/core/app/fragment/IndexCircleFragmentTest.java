/*
 * Exercises the circle tab (bottom tab index 3) against the stub server's JSON data. Tests edit
 * that data through host.server.data() before opening the tab, or read it afterwards to see what
 * requests changed. The tab holds a ViewPager whose second page is a goods detail list, plus a
 * materials tab in its TabLayout. The tests cover the guide dialog shown on the first visit,
 * paging to the end marker, collecting with and without login, sharing, copying titles and the
 * route to AlibcRouterActivity.
 */
package core.app.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.Host;
import core.app.event.IndexCircleSetPageEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IndexCircleFragmentTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    private void openCircle() {
        // The collection checkbox only appears once the card page has loaded, so waiting for it
        // marks the tab as ready.
        MainTabs.open(host, 3);
        assertTrue(host.describe(), host.waitFor(() -> host.find("img_circle_collection", 0) != null, 5000));
    }

    private JsonArray collections() {
        // Reads the first stub user's collected goods ids fresh on every call, so waits see
        // changes made by the server after a tap.
        return host.server.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("collections");
    }

    @Test
    public void goodsPageShowsTheCardInViewAndBothEventsSwitchPages() {
        openCircle();
        ViewPager pager = (ViewPager) host.find("vp_circle", 0);
        // Swiping forward moves the pager to the goods page of the current card; the buy button
        // then shows the coupon amount from the data.
        host.swipe("vp_circle", true);
        assertTrue(host.describe(), host.waitFor(() -> "抢券¥30".equals(((TextView) host.find("btn_buy", 0)).getText().toString()), 5000));
        RecyclerView list = (RecyclerView) host.find("rv_product_detail", 0);
        host.waitFor(() -> list.getAdapter().getItemCount() > 5, 5000);   // header, 3 pictures, marker, load-more
        // The first scroll to the end fires a load-more whose results are appended to the
        // adapter's data, so the item-type check waits instead of checking at once.
        host.scroll("rv_product_detail");
        java.util.List<?> items = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        assertTrue(host.waitFor(() -> items.stream().anyMatch(i -> ((com.chad.library.adapter.base.entity.MultiItemEntity) i).getItemType() == 103), 5000));   // goods of its category
        // The second scroll asks for the next page, which the server returns empty.
        host.scroll("rv_product_detail");
        assertTrue(host.describe(), host.describe().contains("没有更多数据"));   // the empty next page ends the list
        // titlebar_more opens the detail dialog; back closes it before the left arrow returns the
        // pager to page 0.
        host.tap("titlebar_more");
        assertEquals("ProductDetailDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        host.back();
        host.tap("titlebar_arrow_left");
        assertEquals(0, pager.getCurrentItem());
        // A posted IndexCircleSetPageEvent also switches pages, so the fragment must be subscribed
        // on the default EventBus while shown; settle lets the delivery run.
        EventBus.getDefault().post(new IndexCircleSetPageEvent(1));
        host.settle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void goodsWithoutACouponPriceStillShowsItsPictures() {
        // Removing quan_price from every goods entry before the tab opens tests the missing-coupon
        // path: pictures still load and the buy button shows its plain text.
        for (com.google.gson.JsonElement goods : host.server.data().getAsJsonArray("goods")) {
            goods.getAsJsonObject().remove("quan_price");
        }
        openCircle();
        host.tap("txt_circle_guide_ok");
        host.swipe("vp_circle", true);
        RecyclerView list = (RecyclerView) host.find("rv_product_detail", 0);
        assertTrue(host.describe(), host.waitFor(() -> list.getAdapter().getItemCount() > 5, 5000));   // header, pictures, marker
        assertEquals("立即购买", ((TextView) host.find("btn_buy", 0)).getText().toString());
    }

    @Test
    public void guideShowsOnceAndLoadMoreReachesTheEnd() {
        openCircle();
        assertEquals("CircleGuideDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        host.tap("txt_circle_guide_ok");
        // Dismissing the guide stores app_first_circle_guide in Hawk, so the pull refresh below
        // must not show the dialog again.
        assertTrue(Hawk.get("app_first_circle_guide", false));
        host.pull("swipelayout");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = (RecyclerView) host.find("recyclerview", 0);
        // Five scrolls page through all 20 goods. Any scroll past the last page must add no row,
        // which the exact count of 21 checks.
        for (int k = 0; k < 5; k++) {
            host.scroll("recyclerview");
        }
        assertEquals(21, list.getAdapter().getItemCount());   // all 20 goods and the end marker
        assertTrue(host.describe(), host.describe().contains("没有更多数据"));
    }

    @Test
    public void cardCollectsOnceAndUncollectsOnceAfterLogin() {
        openCircle();
        host.tap("txt_circle_guide_ok");
        // Collecting while logged out opens the login screen instead of sending a request, and the
        // box stays unchecked after returning.
        host.tap("img_circle_collection");
        assertEquals("LoginWaysActivity", host.top().getClass().getSimpleName());
        host.back();
        assertFalse(((CheckBox) host.find("img_circle_collection", 0)).isChecked());
        MainTabs.login(host);
        host.pull("swipelayout");
        // This wait is not asserted; if 2002 never shows as collected, the following toggle
        // assertions fail instead.
        host.waitFor(() -> ((CheckBox) host.find("img_circle_collection", 0)).isChecked(), 5000);   // 2002 is collected
        host.tap("img_circle_collection");
        // Each tap sends exactly one toggle: the first removes 2002 from the server's list, the
        // second adds it back, and the toast confirms the add.
        assertTrue(host.waitFor(() -> !collections().contains(new JsonPrimitive("2002")), 5000));
        host.tap("img_circle_collection");
        assertTrue(host.waitFor(() -> collections().contains(new JsonPrimitive("2002")), 5000));
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        host.tap("img_circle_share");
        assertEquals("ShareProductActivity", host.top().getClass().getSimpleName());
        host.back();
        // The cart button first shows an authorisation tip, which must be confirmed before the
        // router activity opens.
        host.tap("img_shop_car");
        host.tap("tip_done_txt");   // Taobao authorisation
        assertEquals("AlibcRouterActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void goodsPageCollectsOnlyOnTapAndLoadingSendsNothing() {
        MainTabs.login(host);
        openCircle();
        host.swipe("vp_circle", true);
        CheckBox box = (CheckBox) host.find("btn_collection", 0);
        // The box is checked from the loaded data, not by a tap; the server list still holding
        // 2002 shows that setting it did not fire an uncollect.
        assertTrue(host.waitFor(box::isChecked, 5000));
        assertTrue(collections().contains(new JsonPrimitive("2002")));   // loading sent no uncollect
        host.tap("btn_collection");
        assertTrue(host.waitFor(() -> !collections().contains(new JsonPrimitive("2002")), 5000));
        host.tap("btn_collection");
        assertTrue(host.waitFor(() -> collections().contains(new JsonPrimitive("2002")), 5000));
        host.tap("btn_share");
        assertEquals("ShareProductActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void materialsOpenPicturesCopyTitlesAndShare() {
        openCircle();
        host.tap("txt_circle_guide_ok");
        ((TabLayout) host.find("tablayout", 0)).getTabAt(1).select();
        // Tab 1 lists materials; waiting for a title view shows that its list has loaded.
        assertTrue(host.describe(), host.waitFor(() -> host.find("circle_title_txt", 0) != null, 5000));
        // Permission prompts raised by the following actions are answered with a grant.
        host.answerPermissions(true);
        host.longPress("circle_title_txt", 0);
        ClipboardManager cm = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A long press copies the material's title to the clipboard under the label is_copy.
        assertEquals("is_copy", cm.getPrimaryClip().getDescription().getLabel());
        assertEquals("夏天必备的碎花裙，领券只要69元！", cm.getPrimaryClip().getItemAt(0).getText().toString());
        host.tap("img_share", 0);
        assertEquals("BrowseImageActivity", host.top().getClass().getSimpleName());
        host.back();
        // The share row opens a share panel; choosing moments copies the text, which the toast
        // reports.
        host.tap("ll_share", 0);
        host.tap("share_moments");
        assertEquals("分享内容已复制", ShadowToast.getTextOfLatestToast());
    }
}
