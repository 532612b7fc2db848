/*
 * Robolectric tests cover ShareProductActivity, reached from a goods detail after a login that the
 * share button asks for. The tests check the share code, the text, the commission line, copying,
 * sharing a picked picture, saving the main picture through BrowseImageActivity, and the server
 * error shown when the goods is gone. Each test stores the first-launch flag, grants storage
 * permissions and gets a fresh Host.
 */
package com.sydavan.qicaitaoke.ui.shop;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.sydavan.qicaitaoke.ui.dialog.LoadDialog;
import com.sydavan.qicaitaoke.ui.dialog.ShareDialog;
import com.sydavan.qicaitaoke.ui.dialog.TipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import apphost.Host;
import core.app.utils.AKAppService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareProductActivityTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        AKAppService.setFirstLancher(host.app, false);
        // Storage permissions are granted up front, so saving and sharing pictures proceed without
        // a permission request.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    /** Home tab -> search -> the detail of 1001 -> share, which asks for a login first. */
    private void toDetailAndLogIn() {
        ProductNewActivityTest.search(host, "碎花");
        assertTrue(host.waitFor(() -> host.find("product_rl", 0) != null, 5000));
        host.tap("product_rl", 0);
        assertTrue(host.waitFor(() -> host.find("tv_title", 0) != null, 3000));
        host.tap("btn_share");
        host.tap("ll_login_account");
        host.type("edt_account", "13800000001");
        host.type("edt_psd", "qicai123");
        host.tap("btn_login");
        assertTrue(host.waitFor(() -> host.top() instanceof ProductNewDetailActivity, 3000));
    }

    private String text(String idName) {
        return ((TextView) host.find(idName, 0)).getText().toString();
    }

    @Test
    public void shareGivesTheCodeCopiesItAndSharesAPickedPicture() {
        toDetailAndLogIn();
        host.tap("btn_share");
        assertTrue(host.top() instanceof ShareProductActivity);
        // The code field fills asynchronously; a leading ￥ marks that the server's code arrived.
        assertTrue(host.waitFor(() -> text("edt_tao_code").startsWith("￥"), 3000));
        assertTrue(text("edt_share_txt").contains("花语 夏季新款碎花连衣裙"));
        assertEquals("奖励佣金预估¥ 6.9", text("commission_rule_txt"));
        // A third share check box means at least three pictures are offered.
        assertTrue(host.find("share_check", 2) != null);

        host.tap("btn_copy_order");
        ClipboardManager clip = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text("edt_tao_code"), clip.getPrimaryClip().getItemAt(0).getText().toString());

        host.tap("share_check", 1);
        host.tap("btn_share");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        host.tap("share_wechat");
        // The dialog reference is kept so the wait below watches this loading dialog and not a
        // later one.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadDialog);
        assertTrue(host.waitFor(() -> !loading.isShowing(), 5000));   // saved, shared, cleaned up

        host.tap("common_right_title");
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertEquals("奖励佣金预估", text("tip_title"));
    }

    @Test
    public void mainPictureOpensTheBrowserWhichSavesItToTheGallery() {
        toDetailAndLogIn();
        host.tap("btn_share");
        assertTrue(host.waitFor(() -> text("edt_tao_code").startsWith("￥"), 3000));
        host.tap("main_img_share");
        assertTrue(host.top() instanceof BrowseImageActivity);
        File gallery = new File(Environment.getExternalStorageDirectory(), "ishangyouxuan");
        // The tap sits inside the polled condition, so it repeats until the save-success toast
        // appears or 5000 ms pass; exactly one file is expected in the folder afterwards.
        assertTrue(host.waitFor(() -> {
            host.tap("btn_save_img");
            return "保存成功".equals(ShadowToast.getTextOfLatestToast());
        }, 5000));
        assertEquals(1, gallery.listFiles().length);
    }

    @Test
    public void aFailedTaoCodeShowsTheServerMessage() {
        toDetailAndLogIn();
        JsonArray goods = host.server.data().getAsJsonArray("goods");
        // Removing index 0 assumes 1001 is the first goods in the server data.
        goods.remove(0);   // 1001 leaves the shop
        host.tap("btn_share");
        assertTrue(host.waitFor(() -> "商品不存在或已下架".equals(ShadowToast.getTextOfLatestToast()), 3000));
        // After the failure the code field stays empty.
        assertEquals("", text("edt_tao_code"));
    }
}
