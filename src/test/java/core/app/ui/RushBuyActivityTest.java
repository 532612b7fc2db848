/*
 * Tests the timed-sale screen, reached from a home banner, against the slots in the test server's
 * rushbuy data. open launches past the first-run pages and clicks banners in turn until one opens
 * RushBuyActivity, backing out of any other screen a banner opens. It then waits for five slot
 * tabs. Each test edits slot data before opening, so the outcome does not depend on the clock: one
 * checks the selected tab and the first item's progress text, the other the remind button's login
 * gate, its toggle and the empty view.
 */
package core.app.ui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import apphost.Host;
import core.app.ui.loginregister.LoginAccountActivity;
import core.app.utils.AKAppService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RushBuyActivityTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    private JsonArray slots() {
        return host.server.data().getAsJsonArray("rushbuy");
    }

    private TabLayout open() {
        AKAppService.setFirstLancher(host.app, false);
        host.launch(null);
        assertTrue(host.waitFor(() -> host.find("header_vp", 0) != null
                && ((ViewGroup) host.find("header_vp", 0)).getChildCount() > 0, 5000));
        ViewGroup banners = (ViewGroup) host.find("header_vp", 0);
        // Stops as soon as RushBuyActivity is on top, so no banner order is assumed.
        for (int i = 0; i < banners.getChildCount() && !(host.top() instanceof RushBuyActivity); i++) {
            banners.getChildAt(i).performClick();   // the banner "限时抢购"
            host.settle();
            // Any other screen is backed out of so the next banner is clicked from home.
            if (!(host.top() instanceof RushBuyActivity) && !(host.top() instanceof LazyHomeActivity)) {
                host.back();
            }
        }
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof RushBuyActivity
                && ((TabLayout) host.find("rushbuy_tablayout", 0)).getTabCount() == 5, 5000));
        return (TabLayout) host.find("rushbuy_tablayout", 0);
    }

    @Test
    public void slotUnderWayIsSelectedAndItsGoodsOnSaleOpenTheirDetail() {
        slots().get(0).getAsJsonObject().addProperty("hour_minute", "00:00");   // a slot is under way at any hour
        TabLayout tabs = open();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The tab the test expects for the current hour: at 14 o'clock hour >= 13 picks tab 2, and
        // any hour before 10 picks tab 0.
        int current = hour >= 20 ? 4 : hour >= 16 ? 3 : hour >= 13 ? 2 : hour >= 10 ? 1 : 0;
        assertEquals(current, tabs.getSelectedTabPosition());
        assertTrue(host.describe(), host.waitFor(() -> host.find("tv_coupon_progressbar", 0) != null, 5000));
        JsonObject first = slots().get(current).getAsJsonObject().getAsJsonArray("goods").get(0).getAsJsonObject();
        // For example, 3 received out of 10 shows as "3/10".
        assertEquals(first.get("receive_number").getAsInt() + "/" + first.get("all_number").getAsInt(),
                ((TextView) host.find("tv_coupon_progressbar", 0)).getText().toString());
        host.tap("item_parent", 0);
        assertEquals("ProductNewDetailActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void remindNeedsLoginThenTogglesAndAnEmptySlotShowsTheEmptyView() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Slot 4 is set an hour ahead so it has not started and offers the remind button; at 9
        // o'clock %02d gives "10:59".
        slots().get(4).getAsJsonObject().addProperty("hour_minute", String.format("%02d:59", hour + 1));   // after 23:00, "24:59" starts tomorrow
        // Slot 0 is emptied so that selecting it at the end shows the empty view.
        slots().get(0).getAsJsonObject().add("goods", new JsonArray());
        TabLayout tabs = open();
        tabs.getTabAt(4).select();
        assertTrue(host.describe(), host.waitFor(() -> host.find("btn_remind_me", 0) != null, 5000));
        host.tap("btn_remind_me", 0);
        assertEquals("LoginWaysActivity", host.top().getClass().getSimpleName());
        // Login is started directly, and after success RushBuyActivity is on top again.
        host.start(new Intent(host.app, LoginAccountActivity.class));
        host.type("edt_account", "13800000001");
        host.type("edt_psd", "qicai123");
        host.tap("btn_login");
        assertTrue(host.waitFor(() -> Hawk.contains("user_token") && host.top() instanceof RushBuyActivity, 5000));
        // This array is read again after each toggle to see the server add and then remove the
        // reminder.
        JsonArray reminds = host.server.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("reminds");
        host.tap("btn_remind_me", 0);
        assertTrue(host.waitFor(() -> "取消提醒".equals(((TextView) host.find("btn_remind_me", 0)).getText().toString()), 5000));
        assertTrue(reminds.contains(new JsonPrimitive("4001")));
        host.tap("btn_remind_me", 0);
        assertTrue(host.waitFor(() -> "提醒我".equals(((TextView) host.find("btn_remind_me", 0)).getText().toString()), 5000));
        assertEquals(0, reminds.size());
        tabs.getTabAt(0).select();
        assertTrue(host.waitFor(() -> host.find("empty_parent", 0) != null, 5000));
    }
}
