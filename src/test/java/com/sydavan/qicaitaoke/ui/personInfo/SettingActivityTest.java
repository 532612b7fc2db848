/*
 * Runs SettingActivity directly after MainActivityTest.logIn. It checks that clearing a filled
 * cache changes the size row, that three rows open their screens, and that logout reaches
 * LoginWaysActivity with the LOGIN key removed from Hawk. Both dialogs are confirmed by tapping
 * the view with id button1.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import android.content.Intent;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.sydavan.qicaitaoke.ui.MainActivityTest;
import com.sydavan.qicaitaoke.ui.RegisterActivity;
import com.sydavan.qicaitaoke.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import apphost.Host;
import core.app.ui.loginregister.LoginWaysActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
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
     * Taps a row and checks that the screen on top is of the given class. It then finishes that
     * screen and settles, so the settings screen is back on top for the next row.
     */
    private void open(String idName, Class<?> screen) {
        host.tap(idName);
        assertTrue(idName + host.describe(), screen.isInstance(host.top()));
        host.top().finish();
        host.settle();
    }

    @Test
    public void cacheRowsAndLogout() throws Exception {
        MainActivityTest.logIn(host);
        // 200 KB are written to the cache before the screen starts, so the size row shows a value
        // that clearing has to change.
        try (FileOutputStream out = new FileOutputStream(new File(host.app.getCacheDir(), "junk.bin"))) {
            out.write(new byte[200 * 1024]);
        }
        host.start(new Intent(host.app, SettingActivity.class));
        TextView cache = (TextView) host.find("txt_clear_cache", 0);
        String before = cache.getText().toString();
        host.tap("rl_clear_cache");
        host.tap("button1");
        // Only a change is asserted, not a particular value; the failure message shows the text
        // before and after.
        assertFalse(before + " -> " + cache.getText(), before.equals(cache.getText().toString()));

        open("rl_change_password", RegisterActivity.class);
        open("rl_set_withdraw_psd", SetWithdrawActivity.class);
        open("rl_about_us", AboutActivity.class);

        host.tap("btn_exit");
        host.tap("button1");
        assertTrue(host.describe(), host.top() instanceof LoginWaysActivity);
        assertFalse(Hawk.contains(Constants.LOGIN));
    }
}
