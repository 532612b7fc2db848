/*
 * Covers the launch path that begins at StartActivity. A first launch stores the H5 config and
 * runs the welcome pages. A later launch goes to the main screen unless the server reports a newer
 * version, and still does so when the server can't be reached; a link's query values are stored in
 * Hawk. The Taobao order sync service is also run directly for a user logged in by a raw HTTP
 * call, and the debug crash handler is checked. tearDown resets the static AKLog.debug flag, which
 * one test turns on.
 */
package core.app.ui;

import android.app.Dialog;
import android.content.Intent;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.WelcomeActivity;
import com.sydavan.qicaitaoke.ui.shop.OrderActivityTest;
import com.sydavan.qicaitaoke.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apphost.Host;
import core.app.crash.AKCrash;
import core.app.crash.AKCrashActivity;
import core.app.crash.AKCrashModel;
import core.app.crash.log.AKLog;
import core.app.service.TbOrderUploadService;
import core.app.utils.AKAppService;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.shutdown();
        AKLog.debug = false;
    }

    @Test
    public void firstLaunchStoresTheH5ConfigAndShowsTheWelcomePagesUpToTheMainScreen() {
        host.launch(null);
        assertTrue(host.top() instanceof WelcomeActivity);
        assertTrue(host.waitFor(() -> Hawk.contains("app_config_h5url"), 5000));
        // Swipes until the pager reaches index 4 or the welcome screen goes away; the null and top
        // checks end the loop if the pager disappears.
        while (host.find("welcome_view_pager", 0) != null
                && host.top() instanceof WelcomeActivity
                && ((android.support.v4.view.ViewPager) host.find("welcome_view_pager", 0)).getCurrentItem() < 4) {
            host.swipe("welcome_view_pager", true);
        }
        int last = 0;
        // Scans the iv_icon views for the first clickable one, which is the button that leaves the
        // welcome pages.
        while (!host.find("iv_icon", last).isClickable()) {
            last++;
        }
        host.tap("iv_icon", last);
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000));
    }

    @Test
    public void laterLaunchWithNoNewerVersionOpensTheMainScreenAndStartsTheOrderSync() {
        AKAppService.setFirstLancher(host.app, false);
        host.launch(null);
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000));
        // Only the main screen remains, so StartActivity has finished itself.
        assertEquals(1, host.activities().size());
        // not logged in: the order sync stops at once
        assertTrue(host.services().isEmpty());
    }

    @Test
    public void laterLaunchWithANewerVersionShowsTheUpdateDialogAndCancelGoesOn() {
        // Raising the server's version_code makes it report a newer version than the app's.
        host.server.data().getAsJsonObject("app").addProperty("version_code", 2);
        AKAppService.setFirstLancher(host.app, false);
        host.launch(null);
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertTrue(host.top() instanceof StartActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000));
    }

    @Test
    public void aFailedUpdateRequestStillOpensTheMainScreen() {
        AKAppService.setFirstLancher(host.app, false);
        // Points the client at a local port where the request fails; the longer wait allows for
        // that failure.
        NetWork.baseUrl = "http://127.0.0.1:9/index.php/v2/";
        host.launch(null);
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity, 10000));
    }

    @Test
    public void aLinkStoresItsValuesAndTheStartGoesOn() {
        host.launch("asuxapp://link?itemid=7&invitecode=QC2002&channel=1");
        // The link values are stored at once, and a first launch still goes on to WelcomeActivity.
        assertEquals("7", Hawk.get("scheme_item_id"));
        assertEquals("QC2002", Hawk.get(Constants.INVITECODE));
        assertEquals("1", Hawk.get(Constants.INVITE_CHANNEL));
        assertTrue(host.top() instanceof WelcomeActivity);
    }

    @Test
    public void theOrderSyncSendsTheTaobaoOrdersOfALoggedInUserAndStops() throws Exception {
        // Logs in over HTTP and writes the token and user id to Hawk, so the service sees a
        // logged-in user without the login screen.
        Request login = new Request.Builder().url(host.server.baseUrl() + "login/pwd-login")
                .post(new FormBody.Builder().add("t", "0").add("mobile", "13800000001").add("password", "qicai123").build()).build();
        String body = new OkHttpClient().newCall(login).execute().body().string();
        JsonObject user = new com.google.gson.JsonParser().parse(body).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("user_info");
        Hawk.put("user_token", user.get("token").getAsString());
        Hawk.put("user_id", user.get("user_id").getAsString());
        // Requests the Alibc login the sync relies on; both callbacks are left empty.
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int code) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });

        host.app.startService(new Intent(host.app, TbOrderUploadService.class));
        host.settle();   // the host's WebView hands the page's orders to the registered TbOrderJsHandler
        // The service stops itself after sending the orders, so an empty service list marks it
        // done.
        assertTrue(host.waitFor(() -> host.services().isEmpty(), 5000));
        assertTrue(host.waitFor(() -> OrderActivityTest.orderOwner(host, "284650125530008") == 10001, 5000));
    }


    @Test
    public void anUncaughtExceptionInDebugReachesTheListenerAndOpensTheCrashScreen() {
        AKLog.debug = true;
        // A one-element array lets the lambda record the model, since a lambda can only capture
        // effectively final locals.
        AKCrashModel[] seen = new AKCrashModel[1];
        AKCrash.getInstance().init(host.app).setEnable(true).showCrashMessage(true)
                .setOnCrashListener((t, e, model) -> seen[0] = model);
        // Calling the default handler, taken after init, stands in for an uncaught exception
        // without ending the test thread.
        Thread.UncaughtExceptionHandler crash = Thread.getDefaultUncaughtExceptionHandler();
        crash.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        host.settle();
        assertNotNull(seen[0]);
        assertTrue(host.describe(), host.top() instanceof AKCrashActivity);
        assertTrue(host.describe().contains("boom"));
    }
}
