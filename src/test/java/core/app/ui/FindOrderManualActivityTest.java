/*
 * Checks manual order recovery, reached from the Mine tab's orders row. openFromTheOrders
 * navigates there. search types an id, taps search, and waits for both the expected toast and that
 * id in the first listed row; statusColour reads that row's status text colour. One test recovers
 * a known order, checks the success text and colour, confirms in the server data that the order
 * now belongs to user 10001, and follows the Taobao link. The other tries an empty field and then
 * an unknown id.
 */
package core.app.ui;

import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.ui.personInfo.MineTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apphost.Host;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.sydavan.qicaitaoke.ui.personInfo.MineTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindOrderManualActivityTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    private void openFromTheOrders() throws Exception {
        MineTab.open(host);
        host.tap("order_ll");
        host.tap("common_right_title");
        assertTrue(host.top() instanceof FindOrderManualActivity);
    }

    private void search(String orderId, String answer) {
        host.type("edt_find_order", orderId);
        host.tap("text_find");
        // Both conditions are required: the toast confirms the answer, and the row confirms the
        // list was updated with this id.
        assertTrue(host.waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast())
                && orderId.equals(text(host, "order_id", 0)), 5000));
    }

    private int statusColour() {
        return ((TextView) host.find("textView3", 0)).getCurrentTextColor();
    }

    @Test
    public void aSearchedOrderIsClaimedAndListedWithTheGuideAndTheWayToTaobao() throws Exception {
        openFromTheOrders();
        String guide = shadowOf((WebView) host.find("guide_web", 0)).getLastLoadedUrl();
        // Fetches the guide URL over HTTP, because the shadow web view only records which URL was
        // loaded, and checks that the body carries the guide heading.
        assertTrue(new OkHttpClient().newCall(new Request.Builder().url(guide).build()).execute().body().string()
                .contains("找回订单说明"));

        search("284650125530008", "订单找回成功");
        assertEquals("找回成功", text(host, "textView3", 0));
        assertEquals(host.app.getResources().getColor(R.color.order_status_succeed), statusColour());
        // Asserts only on the entry whose orderid matches; other orders are passed over.
        for (JsonElement o : host.server.data().getAsJsonArray("orders")) {
            if (o.getAsJsonObject().get("orderid").getAsString().equals("284650125530008")) {
                assertEquals(10001, o.getAsJsonObject().get("user_id").getAsInt());
            }
        }

        host.tap("ll_go_to_taobao");
        assertTrue(host.top() instanceof AlibcRouterActivity);
        // The router is started with pagetype 1; the default of 0 would be read back if the extra
        // were missing.
        assertEquals(1, host.top().getIntent().getIntExtra("pagetype", 0));
    }

    @Test
    public void anUnknownOrderIdIsListedAsFailed() throws Exception {
        openFromTheOrders();
        // With an empty field the search is refused with a toast, before any order is listed.
        host.tap("text_find");
        assertEquals("请输入订单号", ShadowToast.getTextOfLatestToast());
        search("123456789", "未找到该订单，请确认订单号");
        assertEquals("未找到", text(host, "textView3", 0));
        assertEquals(host.app.getResources().getColor(R.color.order_status_fail), statusColour());
    }
}
