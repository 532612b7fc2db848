package core.app.fragment;

import android.content.Intent;
import android.view.ViewGroup;

import com.orhanobut.hawk.Hawk;

import apphost.Host;
import core.app.ui.LazyHomeActivity;
import core.app.ui.loginregister.LoginAccountActivity;
import core.app.utils.AKAppService;

import static org.junit.Assert.assertTrue;

/** For the tab tests: the server's user logged in through the login screen, and a tab of a later launch. */
final class MainTabs {
    private MainTabs() {
    }

    static void login(Host host) {
        host.start(new Intent(host.app, LoginAccountActivity.class));
        host.type("edt_account", "13800000001");
        host.type("edt_psd", "qicai123");
        host.tap("btn_login");
        assertTrue(host.waitFor(() -> Hawk.contains("user_token") && !(host.top() instanceof LoginAccountActivity), 5000));
    }

    /** Launches the app (not for the first time) and taps the bottom bar's tab at this index. */
    static void open(Host host, int tab) {
        AKAppService.setFirstLancher(host.app, false);
        host.launch(null);
        host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000);
        ((ViewGroup) host.find("alphaIndicator", 0)).getChildAt(tab).performClick();
    }
}
