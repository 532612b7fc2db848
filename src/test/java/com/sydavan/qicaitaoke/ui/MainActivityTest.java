/*
 * Robolectric tests of the main screen's bottom tabs, deep links, clipboard search prompt and
 * update install, each run against a fresh Host that is created before and shut down after every
 * test. logIn posts credentials to the host's test server, parses the reply with Gson and fills
 * Hawk, so it is called before start whenever the launched activity should see a logged-in user.
 * Other test classes reuse logIn and start. start launches MainActivity with an optional data Uri,
 * and shown asks the fragment manager which tab page is visible.
 */
package com.sydavan.qicaitaoke.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.ui.fragment.BrandFragment;
import com.sydavan.qicaitaoke.ui.fragment.IndexFragment;
import com.sydavan.qicaitaoke.ui.fragment.MeFragment;
import com.sydavan.qicaitaoke.ui.shop.ProductActivity;
import com.sydavan.qicaitaoke.ui.vip.ApplyVipActivity;
import com.sydavan.qicaitaoke.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import apphost.Host;
import core.app.fragment.IndexCircleFragment;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Created fresh for each test; every step drives the app through it, and tearDown releases it.
     */
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    /** Stores the session as the login screens do, with a token the server issued. */
    public static void logIn(Host host) throws Exception {
        // Blocking call on the test thread to the host's own server; the reply body is the JSON
        // that LoginBean is parsed from.
        String body = new OkHttpClient().newCall(new Request.Builder().url(host.server.baseUrl() + "login/pwd-login")
                .post(new FormBody.Builder().add("t", "1").add("mobile", "13800000001").add("password", "qicai123").build())
                .build()).execute().body().string();
        LoginBean bean = new Gson().fromJson(body, LoginBean.class);
        Hawk.put(Constants.ISLOGIN, bean);
        Hawk.put(Constants.LOGIN, true);
        // Token and user id are also stored as strings under plain keys, the numeric id converted
        // with String.valueOf.
        Hawk.put("user_token", bean.getData().getUser_info().getToken());
        Hawk.put("user_id", String.valueOf(bean.getData().getUser_info().getUser_id()));
    }

    /**
     * A null link starts the activity with no data, so it opens on its default tab.
     */
    public static void start(Host host, Uri link) {
        host.start(new Intent(host.app, MainActivity.class).setData(link));
    }

    /**
     * Returns the first fragment that is not hidden, or null if all are; the checks rely on only
     * the current tab's page being visible.
     */
    private Fragment shown() {
        for (Fragment f : ((MainActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchTheFragmentsAndTheVipTabNeedsALogin() {
        start(host, null);
        assertTrue(shown() instanceof IndexFragment);
        // Tab indexes used here: 0 home, 1 brands, 3 circle, 4 mine; index 2 is tapped last
        // because it leaves MainActivity.
        host.tap("tab_item", 1);
        assertTrue(shown() instanceof BrandFragment);
        host.tap("tab_item", 3);
        assertTrue(shown() instanceof IndexCircleFragment);
        host.tap("tab_item", 4);
        assertTrue(shown() instanceof MeFragment);
        host.tap("tab_item", 2);
        // Without a session the vip tab opens the login screen instead of a page; host.describe()
        // serves as the failure message.
        assertTrue(host.describe(), host.top() instanceof LoginActivity);
        // Closing the login with its left title returns to MainActivity, whose selection stays on
        // tab 4, the last tab chosen before the vip tap.
        host.tap("common_left_title");
        assertEquals(4, ((TabLayout) host.find("tab_bottom", 0)).getSelectedTabPosition());
    }

    @Test
    public void vipTabOpensTheMemberPageWhenLoggedIn() throws Exception {
        logIn(host);
        start(host, null);
        host.tap("tab_item", 2);
        assertTrue(host.describe(), host.top() instanceof ApplyVipActivity);
    }

    @Test
    public void tabidLinkSelectsItsTab() {
        start(host, Uri.parse("asuxapp://main?tabid=1"));
        assertTrue(shown() instanceof BrandFragment);
        assertEquals(1, ((TabLayout) host.find("tab_bottom", 0)).getSelectedTabPosition());

        // The first activity is finished and the looper settled so the second link starts on a
        // clear stack; the count then checks that tabid=2 raises exactly one LoginActivity.
        host.top().finish();
        host.settle();
        start(host, Uri.parse("asuxapp://main?tabid=2"));
        assertEquals("the vip tab asks for a login once", 1, host.activities().stream().filter(a -> a instanceof LoginActivity).count());
    }

    @Test
    public void copiedTitleOpensTheGoodsList() {
        // The clipboard is filled before start so MainActivity finds the text on launch; tapping
        // setting_txt searches it and stores the word under WORD_ACTIVITY.
        host.copy("碎花雪纺连衣裙夏季新款女装");
        start(host, null);
        host.tap("setting_txt");
        assertTrue(host.describe(), host.top() instanceof ProductActivity);
        assertEquals("碎花雪纺连衣裙夏季新款女装", Hawk.get(Constants.WORD_ACTIVITY));
    }

    @Test
    public void finishedDownloadIsInstalled() throws Exception {
        start(host, null);
        MainActivity main = (MainActivity) host.top();
        // An empty file with this name must exist in external storage before the handler runs;
        // createNewFile returns false when it already exists, hence the exists fallback.
        File apk = new File(Environment.getExternalStorageDirectory(), "isyouxuan.apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile() || apk.exists());
        // The install-packages permission is granted on the shadow package manager before the
        // message is handled.
        shadowOf(host.app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Message 0 is sent straight to the handler and the main looper idled so it runs; the next
        // started activity must carry the APK MIME type.
        new MainActivity.UpdateHandler(main).sendEmptyMessage(0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent install = shadowOf(host.app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
