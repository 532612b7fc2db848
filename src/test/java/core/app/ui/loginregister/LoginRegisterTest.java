package core.app.ui.loginregister;

import android.view.ViewGroup;

import com.orhanobut.hawk.Hawk;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import apphost.Host;
import core.app.ui.LazyHomeActivity;
import core.app.utils.AKAppService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        AKAppService.setFirstLancher(host.app, false);
        host.launch(null);
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000));
        ((ViewGroup) host.find("alphaIndicator", 0)).getChildAt(4).performClick();
        host.settle();
        assertTrue(host.describe(), host.top() instanceof LoginWaysActivity);
    }

    /** The live SMS code the server sent to this mobile under this type. */
    @SuppressWarnings("unchecked")
    private String sms(String mobile, int type) throws Exception {
        Field f = host.server.getClass().getDeclaredField("codes");
        f.setAccessible(true);
        Map<String, String[]> codes = (Map<String, String[]>) f.get(host.server);
        assertTrue(host.waitFor(() -> codes.containsKey(mobile + "|" + type), 5000));
        return codes.get(mobile + "|" + type)[0];
    }

    @Test
    public void passwordLogin() {
        openLogin();
        host.tap("ll_login_account");
        host.type("edt_account", "13800000001");
        host.type("edt_psd", "wrong1");
        host.tap("btn_login");
        assertTrue(host.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        host.type("edt_psd", "qicai123");
        host.tap("btn_login");
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000));
        assertEquals("10001", Hawk.get("user_id"));
        assertEquals("1", ((LoginBean) Hawk.get(Constants.ISLOGIN)).getCode());
        assertTrue(host.waitFor(() -> host.server.data().getAsJsonArray("users").get(0).getAsJsonObject().has("device"), 5000));
    }

    @Test
    public void smsLogin() throws Exception {
        openLogin();
        host.tap("ll_login_phone");
        host.type("edt_mobile_num", "13800000001");
        host.tap("txt_get_code");
        host.type("edt_code", sms("13800000001", 3));
        host.tap("btn_go");
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000));
        assertEquals("10001", Hawk.get("user_id"));
    }
}
