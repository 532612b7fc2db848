/*
 * Exercises the main screen's tab container and its launch behaviour. tabs() collects the
 * fragments of the top LazyHomeActivity that sit in the home container, shown() picks the one not
 * hidden, and selected reads a bar item's selected state. The tests cover tab switching, login
 * gating of the Mine tab, and the tabid extra on start and on a new intent. They also cover the
 * double-back exit toast, clipboard text that offers a search, and a link's item id that opens a
 * detail screen. Setup marks the launch as not the first, so launching goes straight to the main
 * screen.
 */
package core.app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.orhanobut.hawk.Hawk;
import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.ui.dialog.SearchContentDialog;
import com.sydavan.qicaitaoke.ui.shop.ProductNewActivity;
import com.sydavan.qicaitaoke.ui.shop.ProductNewDetailActivity;
import com.sydavan.qicaitaoke.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apphost.Host;
import core.app.fragment.IndexCircleFragment;
import core.app.fragment.IndexHomeFragment;
import core.app.fragment.IndexMineFragment;
import core.app.fragment.IndexVipFragment;
import core.app.fragment.IndexWebBrandFragment;
import core.app.ui.loginregister.LoginWaysActivity;
import core.app.utils.AKAppService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LazyHomeActivityTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        AKAppService.setFirstLancher(host.app, false);
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    private void launch() {
        host.launch(null);
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000));
    }

    /** The fragment shown in the tab container. */
    private Fragment shown() {
        Fragment shown = null;
        for (Fragment f : tabs()) {
            if (!f.isHidden()) {
                // A second visible fragment fails here, so the result is the single shown tab, or
                // null if every tab is hidden.
                assertNull("one tab shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    private List<Fragment> tabs() {
        List<Fragment> tabs = new ArrayList<>();
        // Casts the top activity, so callers need LazyHomeActivity on top.
        for (Fragment f : ((LazyHomeActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.home_fragment_container) {
                tabs.add(f);
            }
        }
        return tabs;
    }

    private boolean selected(String tab) {
        return host.find(tab, 0).isSelected();
    }

    @Test
    public void laterLaunchShowsHomeAndTheBarSwitchesTabs() {
        launch();
        Fragment home = shown();
        assertTrue(home instanceof IndexHomeFragment);
        assertTrue(selected("tab_home"));
        host.tap("tab_brand");
        assertTrue(shown() instanceof IndexWebBrandFragment);
        assertTrue(selected("tab_brand"));
        host.tap("tab_circle");
        assertTrue(shown() instanceof IndexCircleFragment);
        host.tap("tab_home");
        // Returning home yields the same instance, and after three tabs only three fragments
        // exist: each tab is created when first shown and then kept.
        assertSame(home, shown());
        assertEquals(3, tabs().size());
    }

    @Test
    public void mineTabWithoutTokenOpensLoginAndTheBarGoesBack() {
        launch();
        // Vip is chosen first so the test can see the bar return to it after login is cancelled.
        host.tap("tab_vip");
        host.tap("tab_mine");
        assertTrue(host.describe(), host.top() instanceof LoginWaysActivity);
        host.back();
        assertTrue(host.top() instanceof LazyHomeActivity);
        assertTrue(shown() instanceof IndexVipFragment);
        assertTrue(selected("tab_vip"));
        assertFalse(selected("tab_mine"));
    }

    @Test
    public void loggedInTheMineTabShows() {
        launch();
        host.tap("tab_mine");
        host.tap("ll_login_account");
        host.type("edt_account", "13800000001");
        host.type("edt_psd", "qicai123");
        host.tap("btn_login");
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000));
        host.tap("tab_mine");
        assertTrue(host.describe(), shown() instanceof IndexMineFragment);
        assertTrue(selected("tab_mine"));
    }

    @Test
    public void tabidNamesTheTabAtStartAndInANewIntent() {
        host.start(new Intent(host.app, LazyHomeActivity.class).putExtra("tabid", 2));
        LazyHomeActivity main = (LazyHomeActivity) host.top();
        assertTrue(shown() instanceof IndexVipFragment);
        assertTrue(selected("tab_vip"));
        host.start(new Intent(host.app, LazyHomeActivity.class).putExtra("tabid", 0));
        // The second start reaches the same instance, so the tabid extra is also honoured from a
        // new intent.
        assertSame(main, host.top());
        assertTrue(shown() instanceof IndexHomeFragment);
        assertTrue(selected("tab_home"));
    }

    @Test
    public void backOnceShowsTheToastTwiceWithinTwoSecondsLeaves() {
        launch();
        host.back();
        assertEquals("再按一次退出悦购商城", ShadowToast.getTextOfLatestToast());
        // Waiting past two seconds makes the next back count as a first press again, which shows a
        // second toast and stays; the third back, inside the window, leaves with no activity on
        // top.
        host.waitMs(2100);
        host.back();
        assertTrue(host.top() instanceof LazyHomeActivity);
        assertEquals(2, ShadowToast.shownToastCount());
        host.back();
        assertNull(host.describe(), host.top());
    }

    private void copy(String label, String text) {
        ClipboardManager cm = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    @Test
    public void copiedTextOpensTheSearchDialogAndItsResults() {
        // Copied before launch so that the main screen finds the text when it starts.
        copy(null, "花语夏季新款碎花连衣裙女");
        launch();
        assertTrue(host.describe(), searchDialogShown());
        host.tap("setting_txt");
        assertTrue(host.describe(), host.top() instanceof ProductNewActivity);
        assertEquals("花语夏季新款碎花连衣裙女", ((EditText) host.find("edt_search_content", 0)).getText().toString());
    }

    @Test
    public void clipboardRule() {
        // This eleven-character text is not offered, unlike the twelve-character title above.
        copy(null, "十一个字的复制内容啊啊");
        launch();
        assertFalse(searchDialogShown());
        // Text copied under the app's own label Constants.IS_COPY is ignored as well.
        copy(Constants.IS_COPY, "应用自己复制的商品标题文字");
        // Opening login and coming back gives the screen another chance to read the clipboard.
        host.tap("tab_mine");
        host.back();
        assertFalse(searchDialogShown());
    }

    private boolean searchDialogShown() {
        // isShowing is also checked, since the latest dialog may already have been dismissed.
        return ShadowDialog.getLatestDialog() instanceof SearchContentDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void aLinksGoodsIdOpensTheDetailASecondAfterTheMainScreen() {
        host.launch("asuxapp://link?itemid=2002");
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000));
        // The detail opens about a second after the main screen, hence the 1100 ms pause; the
        // stored scheme_item_id is removed once used.
        host.waitMs(1100);
        assertEquals("2002", ((ProductNewDetailActivity) host.top()).itemid);
        assertFalse(Hawk.contains("scheme_item_id"));
    }
}
