/*
 * Drives the app's login and registration screens end to end under Robolectric, against the
 * in-process server reached through host.server. Each test gets a new Host from setUp, which
 * tearDown shuts down. Each test reaches the login-ways screen through openLogin, then taps and
 * types views by their id names and awaits asynchronous replies with waitFor. SMS codes are read
 * back from the server's private codes map. A login counts as done when the Hawk-stored user id
 * and token match the server's user record for that mobile.
 */
package core.app.ui.loginregister;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.ui.webView.WebViewActivity;
import com.sydavan.qicaitaoke.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import apphost.Host;
import core.app.ui.LazyHomeActivity;
import core.app.utils.AKAppService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    /** A later launch, then the mine tab, which asks for a login. */
    private void openLogin() {
        // Marks the app as already launched, so this launch skips the first-launch path and the
        // home screen can be awaited below.
        AKAppService.setFirstLancher(host.app, false);
        host.launch(null);
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000));
        ((ViewGroup) host.find("alphaIndicator", 0)).getChildAt(4).performClick();
        host.settle();
        assertTrue(host.describe(), host.top() instanceof LoginWaysActivity);
    }

    /** Asks for a code on this screen and types the one the server sent (SMS stand-in). */
    @SuppressWarnings("unchecked")
    private void typeCode(String mobile, int type) throws Exception {
        host.type("edt_mobile_num", mobile);
        host.tap("txt_get_code");
        // The server keeps each sent code in a private map named codes, keyed by mobile and code
        // type joined with a bar, for example 13800000001|3. Reflection reads it directly. The
        // type is whatever the current screen sends: 3 on SMS login, 1 on register, 4 on reset in
        // these tests.
        Field f = host.server.getClass().getDeclaredField("codes");
        f.setAccessible(true);
        Map<String, String[]> codes = (Map<String, String[]>) f.get(host.server);
        // The code request is asynchronous, so the key is polled for up to 5000 ms before element
        // 0 of its array is typed.
        assertTrue(host.waitFor(() -> codes.containsKey(mobile + "|" + type), 5000));
        host.type("edt_code", codes.get(mobile + "|" + type)[0]);
    }

    private void assertToast(String text) {
        // Only the latest toast text is compared, and it is polled because toasts follow
        // asynchronous server replies.
        assertTrue(host.describe(), host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    private void assertLoggedInAs(String mobile) {
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000));
        JsonObject user = null;
        // The last user whose mobile matches wins; with no match, user stays null.
        for (com.google.gson.JsonElement e : host.server.data().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) user = e.getAsJsonObject();
        }
        // The app must store the server's id under user_id, and the same token both under
        // user_token and inside the LoginBean kept under Constants.ISLOGIN.
        assertEquals(user.get("id").getAsString(), Hawk.get("user_id"));
        assertEquals(Hawk.get("user_token"), ((LoginBean) Hawk.get(Constants.ISLOGIN)).getData().getUser_info().getToken());
        assertTrue(Hawk.get(Constants.LOGIN));
    }

    @Test
    public void loginWays() {
        openLogin();
        host.tap("ll_register_protocol");
        assertTrue(host.top() instanceof WebViewActivity);
        host.back();
        host.tap("ll_login_weichat");
        assertToast("未安装微信");
        host.back();
        // Clears the first WeChat toast so the next assertToast cannot pass on the old message.
        ShadowToast.reset();
        // With an invite channel stored, the login screen shows the same WeChat toast by itself,
        // with no tap, once the main looper has been idled 1100 ms.
        Hawk.put(Constants.INVITE_CHANNEL, "2");
        openLogin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertToast("未安装微信");
    }

    @Test
    public void passwordLogin() {
        openLogin();
        host.tap("ll_login_account");
        host.tap("toolbar_right");
        assertTrue(host.top() instanceof RegisterWaysActivity);
        host.back();
        host.tap("tv_forget_psd");
        assertTrue(host.top() instanceof ResetPsdActivity);
        host.back();
        host.type("edt_account", "13800000001");
        host.type("edt_psd", "wrong1");
        host.tap("btn_login");
        assertToast("账号或密码错误");
        host.type("edt_psd", "qicai123");
        host.tap("btn_login");
        assertLoggedInAs("13800000001");
        // The device info reaches the server's first user record after the home screen appears, so
        // it is polled.
        assertTrue(host.waitFor(() -> host.server.data().getAsJsonArray("users").get(0).getAsJsonObject().has("device"), 5000));
    }

    @Test
    public void smsLoginWithCountdown() throws Exception {
        openLogin();
        host.tap("ll_login_phone");
        typeCode("13800000001", 3);
        TextView getCode = (TextView) host.find("txt_get_code", 0);
        assertTrue(host.waitFor(() -> {
            // Each poll advances the main looper 100 ms so the countdown can tick; the label with
            // 59 is its first shown value.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return getCode.getText().toString().equals("获取验证码( 59 )");
        }, 5000));
        assertFalse(getCode.isClickable());
        // 61 s is past the end of the countdown, after which the label and clickability must come
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());
        String right = ((TextView) host.find("edt_code", 0)).getText().toString();
        // Picks a wrong code that cannot equal the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        host.type("edt_code", right.equals("000000") ? "111111" : "000000");
        host.tap("btn_go");
        assertToast("验证码错误或已过期");
        host.type("edt_code", right);
        host.tap("btn_go");
        assertLoggedInAs("13800000001");
    }

    @Test
    public void smsLoginOfANewMobileRegistersWithTheInviteCode() throws Exception {
        openLogin();
        host.tap("ll_login_phone");
        typeCode("13900000009", 3);
        host.tap("btn_go");
        // For an unknown mobile the same screen turns into an invite-code step: edt_code is
        // reused, and the step is detected by its hint.
        assertTrue(host.describe(), host.waitFor(() -> "请输入邀请码".equals(((TextView) host.find("edt_code", 0)).getHint().toString()), 5000));
        host.type("edt_code", "NOPE01");
        host.tap("btn_go");
        // Each btn_go in the invite step is followed by a cancel_txt tap on the screen it opens,
        // before the toast or the login can be checked.
        host.tap("cancel_txt");
        assertToast("邀请码不正确，请填写邀请人的邀请码");
        host.type("edt_code", "QC8888");
        host.tap("btn_go");
        host.tap("cancel_txt");
        assertLoggedInAs("13900000009");
    }

    @Test
    public void smsLoginWithAStoredInviteCodeGoesOnToSetAPassword() throws Exception {
        Hawk.put(Constants.INVITECODE, "QC8888");
        openLogin();
        host.tap("ll_login_phone");
        typeCode("13900000008", 3);
        host.tap("btn_go");
        // A stored invite code is prefilled into the invite step, so btn_go is tapped without
        // typing one.
        assertTrue(host.describe(), host.waitFor(() -> "QC8888".equals(((TextView) host.find("edt_code", 0)).getText().toString()), 5000));
        host.tap("btn_go");
        // setting_txt, unlike cancel_txt, leads on to SetPswdActivity.
        host.tap("setting_txt");
        assertTrue(host.top() instanceof SetPswdActivity);
        host.type("edt_psd", "secret9");
        host.tap("btn_go");
        assertLoggedInAs("13900000008");
        // Only the home activity may remain: the login, code and password screens must all have
        // finished.
        assertEquals(1, host.activities().size());
        assertEquals("secret9", user("13900000008").get("password").getAsString());
    }

    private JsonObject user(String mobile) {
        for (com.google.gson.JsonElement e : host.server.data().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void register() throws Exception {
        openLogin();
        host.tap("ll_login_account");
        host.tap("toolbar_right");
        host.tap("btn_go");
        assertToast("手机号不能为空");
        // An empty mobile must give the toast without leaving the latest dialog showing.
        assertFalse("no spinner left over the screen", ShadowDialog.getLatestDialog().isShowing());
        typeCode("13900000007", 1);
        host.tap("btn_go");
        // ll_1 leaving the screen marks the move from the code step to the invite step.
        assertTrue(host.describe(), host.waitFor(() -> host.find("ll_1", 0) == null, 5000));
        host.type("edt_code", "QC8888");
        host.tap("btn_go");
        host.tap("setting_txt");
        host.type("edt_psd", "secret7");
        host.tap("btn_go");
        assertLoggedInAs("13900000007");
        assertEquals(1, host.activities().size());
        // Registering with invite code QC8888 must give the new user parent_id 10001 in the
        // server's data.
        assertEquals("10001", user("13900000007").get("parent_id").getAsString());
    }

    @Test
    public void resetPasswordThenLoginWithIt() throws Exception {
        openLogin();
        host.tap("ll_login_account");
        host.tap("tv_forget_psd");
        typeCode("13800000001", 4);
        // typeCode has filled edt_code, so its clear button must be visible.
        assertTrue(host.find("img_search_del_code", 0).isShown());
        String right = ((TextView) host.find("edt_code", 0)).getText().toString();
        host.type("edt_psd", "newpass1");
        host.type("edt_code", right.equals("000000") ? "111111" : "000000");
        host.tap("btn_go");
        assertToast("验证码错误或已过期");
        host.type("edt_code", right);
        host.tap("btn_go");
        assertLoggedInAs("13800000001");
        // Dropping all Hawk data removes the stored login so the mine tab asks again. The
        // first-launch flag is set again before the tap.
        Hawk.deleteAll();
        AKAppService.setFirstLancher(host.app, false);
        ((ViewGroup) host.find("alphaIndicator", 0)).getChildAt(4).performClick();
        host.settle();
        host.tap("ll_login_account");
        host.type("edt_account", "13800000001");
        host.type("edt_psd", "newpass1");
        host.tap("btn_login");
        assertLoggedInAs("13800000001");
    }
}
