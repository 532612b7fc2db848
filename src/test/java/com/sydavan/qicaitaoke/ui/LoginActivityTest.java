/*
 * Robolectric tests of login, code login, registration and password reset against the host's API
 * replacement, with one Host per test. openLogin reaches the login screen from the main screen.
 * typeCode requests an SMS code and reads it back from the server's private code map. user looks a
 * mobile up in the server's data to check what the app saved there. Several tests then stop the
 * server to check that a failed request shows 网络错误 and leaves no progress dialog showing.
 */
package com.sydavan.qicaitaoke.ui;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.sydavan.qicaitaoke.mvp.model.bean.AccountBean;
import com.sydavan.qicaitaoke.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The older login, register and password screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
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
     * Starts the main screen and taps the tab at index 4, then the nick name there. It must open
     * LoginActivity, and the check describes the screen if it fails.
     */
    private void openLogin() {
        MainActivityTest.start(host, null);
        host.tap("tab_item", 4);
        host.tap("me_nick_name_txt");
        assertTrue(host.describe(), host.top() instanceof LoginActivity);
    }

    /**
     * Linear search of the server's users array by mobile. It returns null when the mobile is
     * absent, and a caller's get would then throw.
     */
    private JsonObject user(String mobile) {
        for (JsonElement e : host.server.data().getAsJsonArray("users")) {
            if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Asks for a code and types the one the server sent (its SMS). */
    @SuppressWarnings("unchecked")
    private void typeCode(String mobile, int type) throws Exception {
        host.type("edt_mobile_num", mobile);
        host.tap("txt_get_code");
        // The server keeps sent codes in a private field, read here by reflection. Keys are
        // mobile|type, and the first element of the value is the code.
        Field f = host.server.getClass().getDeclaredField("codes");
        f.setAccessible(true);
        Map<String, String[]> codes = (Map<String, String[]>) f.get(host.server);
        // The code request completes asynchronously, so this waits up to 5000 ms for the entry.
        // The types used here are 1 for register, 3 for code login and 4 for a forgotten password.
        assertTrue(host.waitFor(() -> codes.containsKey(mobile + "|" + type), 5000));
        host.type("edt_code", codes.get(mobile + "|" + type)[0]);
    }

    private void assertToast(String text) {
        // Passes once the latest toast's text equals the given one within 5000 ms.
        assertTrue(host.describe(), host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    private void assertLoggedIn() {
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof MainActivity, 5000));
        // A login must leave the LOGIN flag true and a user_token in Hawk.
        assertEquals(true, Hawk.get(Constants.LOGIN));
        assertTrue(Hawk.contains("user_token"));
    }

    @Test
    public void passwordLoginStoresTheSessionAndTheDevice() {
        openLogin();
        host.type("edt_login_mobile", "13800000001");
        host.type("edt_login_password", "qicai123");
        host.tap("btn_login");
        assertLoggedIn();
        assertTrue(new Gson().toJson(Hawk.<AccountBean>get(Constants.PSD_ACCOUNT)).contains("13800000001"));
        assertEquals("10001", Hawk.get("user_id"));
        // The device record may reach the server after the main screen is up, so this waits up to
        // 3000 ms for it.
        assertTrue(host.waitFor(() -> user("13800000001").has("device"), 3000));
    }

    @Test
    public void wrongPasswordAndWeChatWithoutItsApp() {
        openLogin();
        host.type("edt_login_mobile", "13800000001");
        host.type("edt_login_password", "wrong1");
        host.tap("btn_login");
        assertToast("账号或密码错误");
        assertFalse(Hawk.contains("user_token"));
        // With the server stopped, the same login must fail with 网络错误 rather than the
        // wrong-password message.
        host.server.stop();
        host.tap("btn_login");
        assertToast("网络错误");
        assertFalse("no spinner left over the screen", ShadowDialog.getLatestDialog().isShowing());
        // This Host never installed WeChat, so the WeChat button only shows 未安装微信.
        host.tap("wechat_login");
        assertToast("未安装微信");
    }

    @Test
    public void codeLogin() throws Exception {
        openLogin();
        host.tap("img_login_code");
        assertEquals("验证码登录", ((TextView) host.find("common_center_title", 0)).getText().toString());
        typeCode("13800000001", 3);
        host.tap("btn_register_next");
        assertLoggedIn();
    }

    @Test
    public void codeLoginOfANewMobileTurnsToRegisterWhichCreatesTheUser() throws Exception {
        openLogin();
        host.tap("img_login_code");
        typeCode("13900000009", 3);
        host.tap("btn_register_next");
        // Code login of an unknown mobile switches the screen to 手机号注册, which then asks for a type
        // 1 code.
        assertTrue(host.waitFor(() -> "手机号注册".equals(((TextView) host.find("common_center_title", 0)).getText().toString()), 5000));
        typeCode("13900000009", 1);
        host.type("edt_invite_code", "QC8888");
        host.tap("btn_register_next");
        assertLoggedIn();
        // The invite code ties the new user to parent 10001, the same id the password login stores
        // for 13800000001.
        assertEquals("10001", user("13900000009").get("parent_id").getAsString());
    }

    @Test
    public void forgottenPasswordSetsANewOne() throws Exception {
        openLogin();
        host.tap("txt_to_forget_psd");
        typeCode("13800000001", 4);
        host.tap("btn_register_next");
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof SettingPasswordActivity, 5000));
        host.type("edt_new_password", "newpass1");
        host.type("edt_new_password_again", "newpass2");
        host.tap("btn_register_done");
        assertToast("前后密码不一致");
        host.type("edt_new_password_again", "newpass1");
        host.tap("btn_register_done");
        assertToast("修改密码成功");
        assertTrue(host.waitFor(() -> host.top() instanceof LoginActivity, 5000));
        // The new password is saved on the server only after the mismatched pair was refused.
        assertEquals("newpass1", user("13800000001").get("password").getAsString());
        host.server.stop();   // the reset of type 2, with the server gone
        host.start(new Intent(host.app, SettingPasswordActivity.class).putExtra("code", "123456")
                .putExtra("mobile", "13800000001").putExtra("typeTag", 2));
        host.type("edt_new_password", "newpass2");
        host.type("edt_new_password_again", "newpass2");
        host.tap("btn_register_done");
        assertToast("网络错误");
        assertFalse("no spinner left over the screen", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registerWithAWrongCodeShowsTheMessage() throws Exception {
        host.start(new Intent(host.app, RegisterActivity.class).putExtra("type", 1));
        typeCode("13900000008", 1);
        // Overwrites the real code with one the server does not accept.
        host.type("edt_code", "000000x");
        host.tap("btn_register_next");
        assertToast("验证码错误或已过期");
        host.server.stop();
        host.tap("btn_register_next");
        assertToast("网络错误");
        assertFalse("no spinner left over the screen", ShadowDialog.getLatestDialog().isShowing());
        host.start(new Intent(host.app, RegisterActivity.class).putExtra("type", 1));
        // Clears the earlier 网络错误 toast, so the next check only passes on a new one.
        ShadowToast.reset();
        host.type("edt_mobile_num", "13900000008");
        host.tap("txt_get_code");
        assertToast("网络错误");   // the code was not sent
    }
}
