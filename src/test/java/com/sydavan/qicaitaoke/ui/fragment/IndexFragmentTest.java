/*
 * Tests the home tab: banner pager, classify grid, guess-you-like list with paging, search and
 * message entries, and the no-network panel. openHome starts MainActivity and blocks until the
 * guess list has its first 10 items, so each test begins on a loaded page. Tests that change
 * server data do so before openHome, so the first fetch already sees the change.
 */
package com.sydavan.qicaitaoke.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.sydavan.qicaitaoke.ui.MainActivityTest;
import com.sydavan.qicaitaoke.ui.SearchActivity;
import com.sydavan.qicaitaoke.ui.personInfo.NotificationCenterActivity;
import com.sydavan.qicaitaoke.ui.shop.ProductActivity;
import com.sydavan.qicaitaoke.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;
import core.app.ui.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {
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
     * Looked up on every call; the waitFor lambdas call it repeatedly.
     */
    private RecyclerView guess() {
        return (RecyclerView) host.find("index_guess_grid_view", 0);
    }

    private void openHome() {
        MainActivityTest.start(host, null);
        assertTrue(host.describe(), host.waitFor(() -> guess().getAdapter().getItemCount() == 10, 5000));
    }

    /**
     * Clicks the classify cell at the position through performItemClick, passing the position as
     * the id too, then lets queued work finish.
     */
    private void tapClassify(int position) {
        GridView grid = (GridView) host.find("index_recycler_view", 0);
        grid.performItemClick(grid.getChildAt(position), position, position);
        host.settle();
    }

    @Test
    public void homeShowsBannerClassifiesCentreAndGuessList() {
        openHome();
        assertEquals("3 banners and the loop's two ends", 5, ((ViewPager) host.find("circle_view_pager_vp", 0)).getAdapter().getCount());
        assertEquals(4, ((GridView) host.find("index_recycler_view", 0)).getAdapter().getCount());
        tapClassify(0);
        assertTrue(host.describe(), host.top() instanceof ProductActivity);
        // A classify tap sets IS_CLASSIFY and stores the cell's name as the search word.
        assertEquals(true, Hawk.get(Constants.IS_CLASSIFY));
        assertEquals("女装", Hawk.get(Constants.WORD_ACTIVITY));
        host.back();
        // The food shortcut opens the same product screen with its own stored word.
        host.tap("img_food");
        assertTrue(host.top() instanceof ProductActivity);
        assertEquals("食品", Hawk.get(Constants.WORD_ACTIVITY));
    }

    @Test
    public void classifyWithALinkOpensItsUri() {
        JsonObject classify = host.server.data().getAsJsonArray("classifies").get(1).getAsJsonObject();
        classify.addProperty("link", "asuxapp%3A%2F%2Flink%3Fitemid%3D1001");
        openHome();
        GridView grid = (GridView) host.find("index_recycler_view", 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // peekNextStartedActivity reads the intent without removing it from the queue.
        Intent link = shadowOf(host.app).peekNextStartedActivity();
        assertEquals("asuxapp://link?itemid=1001", link.getData().toString());
        assertEquals(StartActivity.class.getName(), link.resolveActivity(host.app.getPackageManager()).getClassName());
    }

    @Test
    public void guessListPagesUpToItsCap() {
        JsonArray goods = host.server.data().getAsJsonArray("goods");
        // Pads goods to 80 with copies whose goodsID starts at 5000, more than the 60 the list
        // should stop at.
        for (int i = 0; goods.size() < 80; i++) {
            JsonObject copy = goods.get(i).getAsJsonObject().deepCopy();
            copy.addProperty("goodsID", String.valueOf(5000 + i));
            goods.add(copy);
        }
        openHome();
        NestedScrollView scroll = (NestedScrollView) host.find("index_scroll", 0);
        // Each round scrolls to the top and then the bottom so the end is reached anew, waits up
        // to 1.5 s for growth and pauses briefly; eight rounds leave room to reach the cap, and
        // the final count shows paging stops at 60 although the server holds 80.
        for (int i = 0; i < 8; i++) {
            int count = guess().getAdapter().getItemCount();
            scroll.scrollTo(0, 0);
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            host.waitFor(() -> guess().getAdapter().getItemCount() > count, 1500);
            host.waitMs(300);
        }
        assertEquals(60, guess().getAdapter().getItemCount());
    }

    @Test
    public void searchMessagesAndRetryPanel() {
        openHome();
        host.tap("ll_search_index");
        assertTrue(host.top() instanceof SearchActivity);
        host.back();
        host.tap("img_msg_index");
        assertTrue(host.top() instanceof NotificationCenterActivity);
        host.back();

        // The active network is saved, cleared and announced by broadcast so the page shows its
        // no-network panel, then restored and announced again before the panel is tapped to retry.
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle();
        assertEquals(View.VISIBLE, host.top().findViewById(com.sydavan.qicaitaoke.R.id.rl_none_net).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(net);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle();
        host.tap("rl_none_net");
        // After the retry the refresh layout holding the content is visible again.
        assertEquals(View.VISIBLE, host.find("index_refresh_layout", 0).getVisibility());
    }
}
