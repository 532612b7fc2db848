/*
 * Robolectric tests cover ApplyVipActivity, opened from the third bottom tab by a logged-in user
 * whose info is stored in Hawk. After the membership page loads, the apply button either shows a
 * tip offering to invite more fans or upgrades the user on the server. The upgrade test adds fans
 * to the server data before opening the page.
 */
package com.sydavan.qicaitaoke.ui.vip;

import android.webkit.WebView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.sydavan.qicaitaoke.ui.MainActivityTest;
import com.sydavan.qicaitaoke.ui.dialog.VipTipDialog;
import com.sydavan.qicaitaoke.ui.personInfo.InviteFriendsActivity;
import com.sydavan.qicaitaoke.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyVipActivityTest {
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
     * Waiting for user info in Hawk before tapping the tab ensures the user's data is in place;
     * the page then has to load its super_member address and label the apply button.
     */
    private void openVip() throws Exception {
        MainActivityTest.logIn(host);
        MainActivityTest.start(host, null);
        assertTrue(host.waitFor(() -> Hawk.get(Constants.USERINFO) != null, 5000));
        host.tap("tab_item", 2);
        assertTrue(host.describe(), host.top() instanceof ApplyVipActivity);
        assertTrue(host.waitFor(() -> String.valueOf(shadowOf((WebView) host.find("web_view_vip", 0)).getLastLoadedUrl())
                .endsWith("/h5/super_member"), 5000));
        assertEquals("升级为金牌会员", ((TextView) host.find("btn_apply", 0)).getText().toString());
    }

    private String tip() {
        return ((TextView) host.find("tip_content_txt", 0)).getText().toString();
    }

    @Test
    public void tooFewFansOffersToShare() throws Exception {
        openVip();
        host.tap("btn_apply");
        assertTrue(host.describe(), host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VipTipDialog, 5000));
        // The tip text is passed as the failure message so a wrong tip shows in the report.
        assertTrue(tip(), tip().startsWith("再邀请"));
        host.tap("txt_vip_share");
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof InviteFriendsActivity, 5000));
    }

    @Test
    public void enoughFansUpgrade() throws Exception {
        // Adds ten level-0 users with parent_id 10001, ids 20000 to 20009, as fans; without them
        // the first test shows the too-few-fans tip.
        for (int i = 0; i < 10; i++) {
            host.server.data().getAsJsonArray("users").add(new com.google.gson.Gson().fromJson(
                    "{\"id\":" + (20000 + i) + ",\"mobile\":\"1370000000" + i + "\",\"parent_id\":10001,\"level\":0}", com.google.gson.JsonObject.class));
        }
        openVip();
        host.tap("btn_apply");
        assertTrue(host.describe(), host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VipTipDialog, 5000));
        assertEquals("恭喜您升级为金牌会员", tip());
        // The first user in server data is expected to be raised to level 2 by the upgrade.
        assertEquals(2, host.server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("level").getAsInt());
    }
}
