/*
 * Places each circle fragment in the main screen's pager container and drives its rows: collecting
 * toggles with toasts, sharing, buying, a second tab whose share shows a dialog, and article rows
 * opening a web page. show is the shared setup for every test, and a test that needs a session
 * calls MainActivityTest.logIn before it. Screens opened from a row are finished and settled so
 * later taps land on the fragment again.
 */
package com.sydavan.qicaitaoke.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.ui.MainActivityTest;
import com.sydavan.qicaitaoke.ui.dialog.ShareDialog;
import com.sydavan.qicaitaoke.ui.shop.ShareProductActivity;
import com.sydavan.qicaitaoke.ui.webView.CircleWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.Host;
import core.app.ui.AlibcRouterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older circle fragments, shown in the older home screen that hosts them. */
@RunWith(RobolectricTestRunner.class)
public class CircleFragmentsTest {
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
     * Swaps the given fragment in with commitNow so its views exist at once, then waits up to five
     * seconds for the list to reach the expected row count and returns it.
     */
    private RecyclerView show(Fragment fragment, int items) {
        MainActivityTest.start(host, null);
        ((AppCompatActivity) host.top()).getSupportFragmentManager().beginTransaction().replace(R.id.main_pager, fragment).commitNow();
        RecyclerView list = (RecyclerView) host.find("circle_recycler_view", 0);
        assertTrue(host.describe(), host.waitFor(() -> list.getAdapter().getItemCount() == items, 5000));
        return list;
    }

    @Test
    public void recommendCollectShareBuyAndMaterials() throws Exception {
        MainActivityTest.logIn(host);
        RecyclerView list = show(new NewCircleFragment(), 10);
        // The first item starts out collected, so the first tap reports the collection cancelled
        // and the second reports it collected again.
        host.tap("img_circle_collection");
        assertTrue(host.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()), 3000));
        host.tap("img_circle_collection");
        assertTrue(host.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
        host.tap("img_circle_share");
        assertTrue(host.describe(), host.top() instanceof ShareProductActivity);
        // Finishing the share screen and settling puts the fragment back on top for the next tap.
        host.top().finish();
        host.settle();
        host.tap("img_shop_car");
        // The buy button reaches the router activity only after asynchronous work, hence waitFor
        // rather than a direct check.
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof AlibcRouterActivity, 3000));
        host.top().finish();
        host.settle();

        ((TabLayout) host.find("new_circle_tab", 0)).getTabAt(1).select();
        // Selecting the second tab reloads the same list with 4 rows.
        assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 4, 5000));
        host.tap("ll_share");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void recommendWithoutALoginOpensTheLogin() {
        show(new NewCircleFragment(), 10);
        // Without logIn, collecting sends the user to the login screen.
        host.tap("img_circle_collection");
        assertTrue(host.describe(), host.top() instanceof com.sydavan.qicaitaoke.ui.LoginActivity);
    }

    @Test
    public void articlesOpenTheirPage() {
        show(new CircleFragment(), 3);
        host.tap("circle_item_layout", 0);
        // Waits until the web view screen is on top and its title has been filled in.
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof CircleWebViewActivity
                && ((TextView) host.find("circle_detail_title", 0)).getText().length() > 0, 5000));
    }
}
