/*
 * Tests the "today" page of the home tab: its header, banner and goods feed, load-more paging,
 * pull-to-refresh, the layout switch kept in Hawk, link handling and the reload after login.
 * openHome launches and waits until both the feed and the header list have items. goods() counts
 * only goods rows, so the paging numbers do not depend on the header, the footer or the chosen
 * layout. Page size is 6 out of 20 stub goods, so pages end at 6, 12, 18 and 20. pull bypasses the
 * refresh animation through reflection.
 */
package core.app.fragment;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.sydavan.qicaitaoke.ui.shop.ProductNewActivity;
import com.sydavan.qicaitaoke.ui.shop.ProductNewDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import apphost.Host;
import core.app.entity.IndexHomeTodayMultipleItem;
import core.app.ui.LazyHomeActivity;
import core.app.ui.RushBuyActivity;
import core.app.utils.AKAppService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IndexHomeTodayFragmentTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        AKAppService.setFirstLancher(host.app, false);
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    private RecyclerView feed() {
        return (RecyclerView) host.find("recyclerview", 0);
    }

    /** Goods rows in the feed (the header row and the load-more footer left out). */
    private int goods() {
        // Only rows of type ITEM_ONE or ITEM_TWO are counted, the two goods layouts. For example,
        // a header, six goods and a footer give 8 rows, and goods() returns 6.
        RecyclerView.Adapter<?> adapter = feed().getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            n += type == IndexHomeTodayMultipleItem.ITEM_TWO || type == IndexHomeTodayMultipleItem.ITEM_ONE ? 1 : 0;
        }
        return n;
    }

    private void openHome() {
        host.launch(null);
        // Both the feed and the header list must have items, since the header list fills
        // separately from the feed.
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity
                && host.find("recyclerview", 0) != null && goods() > 0 && host.find("header_recyclerview", 0) != null
                && ((RecyclerView) host.find("header_recyclerview", 0)).getAdapter().getItemCount() > 0, 5000));
    }

    @Test
    public void todayShowsTheHeaderAndTheFeedAndATapOpensTheGoods() {
        openHome();
        assertEquals("今日推荐", ((TextView) host.find("txt_title_99", 0)).getText().toString());
        assertEquals(4, ((RecyclerView) host.find("header_recyclerview", 0)).getAdapter().getItemCount());
        assertEquals(5, ((ViewPager) host.find("header_vp", 0)).getAdapter().getCount());
        // The scrolling notice with a masked phone number appears later than the feed, hence its
        // own wait.
        assertTrue(host.waitFor(() -> host.describe().contains("138****0001 "), 5000));
        assertEquals(6, goods());
        // Adapter position 0 is the header row, so position 1 is the first goods row.
        feed().scrollToPosition(1);
        host.settle();
        host.tap("item_parent", 0);
        assertTrue(host.describe(), host.top() instanceof ProductNewDetailActivity);
    }

    @Test
    public void loadMorePagesToTheEndAndPullingRefreshesToPageOne() {
        openHome();
        // Each scroll loads the next page: 6 becomes 12, then 18, and the last page holds the
        // remaining 2 for a total of 20.
        for (int expect : new int[]{12, 18, 20}) {
            host.scroll("recyclerview");
            assertTrue(host.waitFor(() -> goods() == expect, 5000));
        }
        // One more scroll after the last page must add nothing; the 300 ms pause gives any stray
        // request time to land before the count is checked.
        host.scroll("recyclerview");
        host.waitMs(300);
        assertEquals(20, goods());
        assertTrue(host.describe().contains("没有更多数据"));
        feed().scrollToPosition(0);
        host.settle();
        // The pull goes through the helper below, because a swipe gesture never reaches the
        // listener here.
        pull(host.find("swipelayout", 0));
        assertTrue(host.waitFor(() -> goods() == 6, 5000));
    }

    /** A pull ends in the refresh listener once the spinner's animation ends (Robolectric draws no frames). */
    private void pull(View swipe) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        host.settle();
    }

    @Test
    public void theLayoutChosenBeforeIsKeptAndTheSwitchFlipsIt() {
        // The stored type decides the layout the feed starts in. Each tap on header_ll_layout
        // flips it, writes it back to Hawk and re-renders row 1, and the label text changes with
        // it.
        Hawk.put("user_multiple_item_type", IndexHomeTodayMultipleItem.ITEM_ONE);
        openHome();
        assertEquals(IndexHomeTodayMultipleItem.ITEM_ONE, feed().getAdapter().getItemViewType(1));
        assertEquals("大图", ((TextView) host.find("change_layout_title", 0)).getText().toString());
        host.tap("header_ll_layout");
        assertEquals(IndexHomeTodayMultipleItem.ITEM_TWO, (int) Hawk.get("user_multiple_item_type"));
        assertEquals(IndexHomeTodayMultipleItem.ITEM_TWO, feed().getAdapter().getItemViewType(1));
        assertEquals("列表", ((TextView) host.find("change_layout_title", 0)).getText().toString());
        host.tap("header_ll_layout");
        assertEquals(IndexHomeTodayMultipleItem.ITEM_ONE, (int) Hawk.get("user_multiple_item_type"));
        assertEquals(IndexHomeTodayMultipleItem.ITEM_ONE, feed().getAdapter().getItemViewType(1));
    }

    @Test
    public void theBannerTitleAndActivityFollowTheirLinks() {
        openHome();
        ViewPager banner = (ViewPager) host.find("header_vp", 0);
        // The banner pages carry different link kinds: an app link opens RushBuyActivity, while a
        // page without a link opens a goods list for its title, which is why that title then
        // shows.
        banner.setCurrentItem(1, false);   // 限时抢购: asuxapp://link/app/rushbuy
        host.settle();
        tapPage(banner);
        assertTrue(host.describe(), host.top() instanceof RushBuyActivity);
        host.back();
        banner.setCurrentItem(3, false);   // 口红: no link
        host.settle();
        tapPage(banner);
        assertTrue(host.describe(), host.top() instanceof ProductNewActivity);
        assertTrue(host.describe(), host.describe().contains("口红"));
        host.back();
        host.tap("header_ll_goods_title");   // more_url: the goods list of 旗舰店
        assertTrue(host.describe(), host.top() instanceof ProductNewActivity);
        host.back();
        host.tap("header_iv");   // the activity's link: goods 2002
        assertTrue(host.describe(), host.top() instanceof ProductNewDetailActivity);
    }

    private void tapPage(ViewPager pager) {
        // The shown page is the child whose left edge equals the pager's scroll offset. ViewPager
        // keeps neighbouring pages as children too, and child order is not page order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        host.settle();
    }

    @Test
    public void loggingInReloadsTheFeed() {
        openHome();
        host.scroll("recyclerview");
        assertTrue(host.waitFor(() -> goods() == 12, 5000));
        feed().scrollToPosition(0);
        host.tap("tab_mine");
        host.tap("ll_login_account");
        host.type("edt_account", "13800000001");
        host.type("edt_psd", "qicai123");
        host.tap("btn_login");
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000));
        host.tap("tab_home");
        assertTrue(host.waitFor(() -> goods() == 6, 5000));
    }
}
