/*
 * Exercises the personal info screen: nickname and gender edits, a mobile change confirmed by an
 * SMS code, cache clearing, the rows that open other settings screens, logout, an avatar upload
 * from the album, and WeChat binding. setUp grants camera and storage permissions, logs in through
 * IndexMineFragmentTest and taps the settings icon, so every test starts on PersonInfoActivity as
 * the server's first user. Results are checked through toasts, shown texts, and the server's live
 * user record read by me().
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import apphost.Host;
import core.app.fragment.IndexMineFragmentTest;
import core.app.ui.loginregister.LoginWaysActivity;
import core.app.ui.loginregister.ResetPsdActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        // The permissions are granted before anything opens, so the avatar tests find them already
        // in place when they reach the album.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        IndexMineFragmentTest.loginAndOpenMine(host);
        host.tap("img_set");
        assertTrue(host.describe(), host.top() instanceof PersonInfoActivity);
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    /**
     * The same record as MineTab.user: the first entry of the server's users array, read live so
     * that edits made through the app show up.
     */
    private JsonObject me() {
        return host.server.data().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    private void assertToast(String text) {
        // Polls the latest toast text for up to 5000. Because the latest toast stays readable
        // until it is reset, expecting the same text twice needs a reset in between.
        assertTrue(host.describe(), host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /** Picks a picture in the album (as the album screen hands back the chosen files). */
    static void pickInAlbum(Host host, int count) throws Exception {
        ArrayList<AlbumFile> files = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each file gets its own name and ends with its index as the last byte, so several
            // picks are distinct files; the first eight bytes are the PNG signature.
            File png = new File(host.app.getFilesDir(), "pic" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, (byte) i});
            }
            AlbumFile file = new AlbumFile();
            file.setPath(png.getPath());
            file.setBucketName("Camera");
            files.add(file);
        }
        // Must be called while the album screen is on top; the files are handed straight to
        // onThumbnailCallback instead of being chosen in its grid.
        assertTrue(host.describe(), host.top() instanceof AlbumActivity);
        ((AlbumActivity) host.top()).onThumbnailCallback(files);
        host.settle();
    }

    @Test
    public void accountPagesChangeTheProfile() throws Exception {
        assertEquals("七彩小鱼", ((TextView) host.find("txt_nick_name", 0)).getText().toString());
        host.tap("rl_change_name");
        host.type("edt_user_info", "小鱼儿");
        host.tap("common_right_title");
        assertToast("修改成功");
        host.back();
        assertEquals("小鱼儿", ((TextView) host.find("txt_nick_name", 0)).getText().toString());
        host.tap("rl_change_gender");
        host.tap("check_men");
        // The nickname step already left the same success toast, so without this reset the next
        // assertToast would pass before the gender save answers.
        ShadowToast.reset();
        host.tap("common_right_title");
        assertToast("修改成功");
        host.back();
        assertEquals("男", ((TextView) host.find("txt_gender", 0)).getText().toString());
        // The server stores the men choice as sex 1.
        assertEquals("1", me().get("sex").getAsString());

        host.tap("rl_mobile");
        host.type("edt_mobile_num", "13900000001");
        host.tap("txt_get_code");
        // The server keeps the codes it sent in its private codes field, keyed by mobile and type.
        // The key here is the new number with type 5, read by reflection as MineTab.smsCode does.
        Field f = host.server.getClass().getDeclaredField("codes");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String[]> codes = (Map<String, String[]>) f.get(host.server);
        // The code request runs in the background, so the key is awaited before its first code is
        // typed.
        assertTrue(host.waitFor(() -> codes.containsKey("13900000001|5"), 5000));
        host.type("edt_code", codes.get("13900000001|5")[0]);
        host.tap("btn_modify_mobile");
        assertToast("手机号修改成功");
        assertEquals("13900000001", me().get("mobile").getAsString());
        host.back();

        // Writes 4096 bytes into the cache directory so the cache row has a size to show.
        new FileOutputStream(new File(host.app.getCacheDir(), "big")).write(new byte[4096]);
        // Opening and leaving the about page means the cache row is read after a return to this
        // screen rather than from its first display.
        host.tap("rl_about_us");
        host.back();
        assertTrue(((TextView) host.find("txt_clear_cache", 0)).getText().toString().endsWith("KB"));
        host.tap("rl_clear_cache");
        confirm();
        assertEquals("0K", ((TextView) host.find("txt_clear_cache", 0)).getText().toString());

        // Each of these three rows only has to open its screen; back returns to the info page for
        // the next row.
        host.tap("rl_change_password");
        assertTrue(host.top() instanceof ResetPsdActivity);
        host.back();
        host.tap("rl_set_withdraw_psd");
        assertTrue(host.top() instanceof SetWithdrawActivity);
        host.back();
        host.tap("rl_bind_alipay");
        assertTrue(host.top() instanceof BindStageActivity);
        host.back();

        // Logout is confirmed in a dialog. It must land on LoginWaysActivity with the stored
        // user_token gone.
        host.tap("btn_exit");
        confirm();
        assertTrue(host.describe(), host.top() instanceof LoginWaysActivity);
        assertNull(Hawk.get("user_token"));
    }

    @Test
    public void avatarFromTheAlbumIsUploadedToQiniu() throws Exception {
        host.tap("img_person_head");
        host.tap("album_txt");
        pickInAlbum(host, 1);
        assertToast("修改头像成功");
        String head = me().get("head_portrait").getAsString();
        // The avatar URL must start with the base URL with /index.php/v2/ replaced by
        // /qiniu/Camera, where Camera is the bucket set in pickInAlbum. For example, a base of
        // X/index.php/v2/ gives the prefix X/qiniu/Camera.
        assertTrue(head, head.startsWith(host.server.baseUrl().replace("/index.php/v2/", "/qiniu/Camera")));
    }

    @Test
    public void aFailedAvatarUpdateIsReported() throws Exception {
        // Emptying the server's private tokens map before the pick leads to the failure toast
        // asserted below.
        Field tokens = host.server.getClass().getDeclaredField("tokens");
        tokens.setAccessible(true);
        ((Map<?, ?>) tokens.get(host.server)).clear();
        host.tap("img_person_head");
        host.tap("album_txt");
        pickInAlbum(host, 1);
        assertToast("修改头像失败");
    }

    @Test
    public void weChatBinding() throws Exception {
        // WeChat must be installed in the host before the bind row is tapped. host.wechat answers
        // with fresh3, which the server records as the unionid wxu_fresh3.
        host.installWeChat();
        host.tap("rl_bind_wechat");
        host.wechat("fresh3");
        assertToast("绑定成功");
        assertEquals("wxu_fresh3", me().get("unionid").getAsString());
        assertTrue(host.describe(), host.top() instanceof PersonInfoActivity);
    }
}
