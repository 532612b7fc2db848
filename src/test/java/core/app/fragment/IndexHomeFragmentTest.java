/*
 * Covers the home tab's top bar and its failure handling. tabTitles and TITLES are public static
 * so other tests can check the category tabs: the first tab plus the four categories served by the
 * stub server. The retry test stops the stub server so the first load fails. It then binds a plain
 * JDK HttpServer on the same port that answers every path with code "0" and a message. Finally it
 * restarts an ApiServer there, checking that the retry panel stays after the refusal and goes away
 * once data loads.
 */
package core.app.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.sydavan.qicaitaoke.ui.SearchActivity;
import com.sydavan.qicaitaoke.ui.personInfo.NotificationCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apphost.Host;
import core.app.ui.LazyHomeActivity;
import core.app.utils.AKAppService;
import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IndexHomeFragmentTest {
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

    public static List<String> tabTitles(Host host) {
        TabLayout tabs = (TabLayout) host.find("tabs", 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a null tab text into "null", so a tab without text fails the
            // comparison instead of throwing.
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    public static final List<String> TITLES = Arrays.asList("今日优选", "女装", "美妆", "食品", "数码");

    @Test
    public void homeTabShowsTheCategoryTabsAndOpensSearchAndMessages() {
        host.launch(null);
        host.waitFor(() -> host.top() instanceof LazyHomeActivity && host.find("tabs", 0) != null, 5000);
        assertEquals(host.describe(), TITLES, tabTitles(host));
        host.tap("btn_search");
        assertTrue(host.describe(), host.top() instanceof SearchActivity);
        host.back();
        host.tap("btn_msg");
        assertTrue(host.describe(), host.top() instanceof NotificationCenterActivity);
    }

    @Test
    public void withoutAnAnswerOrOnARefusalTheRetryPanelShowsAndATapLoadsAgain() throws Exception {
        // The port is cut out of baseUrl by regex so that the replacement servers listen where the
        // app already sends its requests.
        String port = host.server.baseUrl().replaceAll("^http://[^:]+:(\\d+)/.*$", "$1");
        host.server.stop();
        // With the server stopped, the first request fails and the panel rl_none_net is expected
        // within 5000 ms.
        host.start(new Intent(host.app, LazyHomeActivity.class));
        assertTrue(host.describe(), host.waitFor(() -> host.find("rl_none_net", 0) != null, 5000));
        com.sun.net.httpserver.HttpServer refusing = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", Integer.parseInt(port)), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"code\":\"0\",\"message\":\"系统维护中\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        host.tap("rl_none_net");
        // The server is stopped right after the tap, so the tap must have handled the response
        // before returning for the toast check to pass.
        refusing.stop(0);
        assertEquals("系统维护中", ShadowToast.getTextOfLatestToast());
        assertTrue("a refusal offers the retry too", host.find("rl_none_net", 0) != null);
        // try/finally stops the restarted server even when an assertion fails, which frees the
        // port.
        ApiServer again = ApiServer.start(Integer.parseInt(port));
        try {
            host.tap("rl_none_net");
            assertTrue(host.waitFor(() -> host.find("rl_none_net", 0) == null && host.find("viewpager", 0) != null, 5000));
            assertEquals(TITLES, tabTitles(host));
        } finally {
            again.stop();
        }
    }
}
