/*
 * Hosts the five bottom-navigation tabs of the main screen as fragments in one container, creating
 * each on first selection and after that only hiding and showing it. A tab change from the
 * AlphaTabsIndicator goes to setCurrentFragment, which hides curFragment, adds or shows the chosen
 * tab, and updates position and the status bar. Tab 4 first needs a user_token in Hawk and
 * otherwise opens login. The tabid injected by ARouter picks the tab at setup and again on each
 * new Intent. On start, a pending product id in Hawk opens its detail page; on resume, long
 * clipboard text is offered as a search; back walks the brand WebView history before a two-press
 * exit.
 */
package core.app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import cn.veltelio.MLinkAPIFactory;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.ui.dialog.SearchContentDialog;
import com.sydavan.qicaitaoke.ui.shop.ProductNewActivity;
import com.sydavan.qicaitaoke.utils.Constants;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.hawk.Hawk;
import com.tengyukun.alphatabs.AlphaTabsIndicator;
import com.tengyukun.alphatabs.OnTabChangedListner;

import core.app.crash.log.AKLog;
import core.app.fragment.IndexCircleFragment;
import core.app.fragment.IndexHomeFragment;
import core.app.fragment.IndexMineFragment;
import core.app.fragment.IndexVipFragment;
import core.app.fragment.IndexWebBrandFragment;
import core.app.service.TbOrderUploadService;
import core.app.utils.AKActivityUtil;

/**
 * LazyHomeActivity: 统一管理首页各Tab的Fragment
 * tabid=0（首页Fragment）
 * tabid=1（品牌Fragment）
 * tabid=2（VIP Fragment）
 * tabid=3（圈子Fragment）
 * tabid=4（我的Fragment，需要登录）
 */
@Route(path = "/app/main")
public class LazyHomeActivity extends AKBaseActivity implements IndexWebBrandFragment.OnWebFragmentInteractionListener {

    /**
     * Public because the generated ARouter injector assigns it directly; values 0 to 4 map to tab1
     * to tab5.
     */
    @Autowired
    public int tabid = 0; //用于标记所需要调用的Tab位
    private AlphaTabsIndicator alphaTabsIndicator;
    /**
     * Fragment now visible in home_fragment_container; null until the first tab is shown or a
     * restored visible tab is found.
     */
    private Fragment curFragment;
    /**
     * tab1 to tab5 hold the fragments for indexes 0 to 4, created lazily in setCurrentFragment and
     * reused after that, so each tab keeps its state.
     */
    private Fragment tab1;
    private Fragment tab2;
    private Fragment tab3;
    private Fragment tab4;
    private Fragment tab5;

    /**
     * Index of the tab held in curFragment; together with curFragment it lets setCurrentFragment
     * skip a repeat of the shown tab.
     */
    private int position = 0;
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press always show it.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //禁止切换时动画
        overridePendingTransition(0, 0);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_lazy_home);
        alphaTabsIndicator = (AlphaTabsIndicator) findViewById(R.id.alphaIndicator); //定义底部标签
        // After a restore the manager already holds the tab fragments, so they are taken up here
        // instead of adding new ones over them.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Each restored fragment is matched to its slot by class; fragments of any other class
            // hit the continue and cannot become curFragment.
            if (fragment instanceof IndexHomeFragment) tab1 = fragment;
            else if (fragment instanceof IndexWebBrandFragment) tab2 = fragment;
            else if (fragment instanceof IndexVipFragment) tab3 = fragment;
            else if (fragment instanceof IndexCircleFragment) tab4 = fragment;
            else if (fragment instanceof IndexMineFragment) tab5 = fragment;
            else continue;
            // The restored tab that is not hidden was the one on screen, so it becomes
            // curFragment.
            if (!fragment.isHidden()) curFragment = fragment;
        }
    }

    @Override
    protected void setupView() {

        //自动注入参数到字段（与注解[@Autowired]配合发挥功能），ARouter相关
        ARouter.getInstance().inject(this);

        //延时深度链接路由
        MLinkAPIFactory.createAPI(this).deferredRouter();

        //底部导航栏Item点击事件：根据索引设置底部tab的fragment
        alphaTabsIndicator.setOnTabChangedListner(new OnTabChangedListner() {
            @Override
            public void onTabSelected(int index) {
                // Every index from the indicator goes through setCurrentFragment, which ignores a
                // repeat of the tab already shown.
                setCurrentFragment(index);
            }
        });

        //设置初始选中的标签
        AKLog.e("tabid=" + tabid);
        // tabid has just been filled by inject, so a route carrying tabid opens on that tab. The
        // listener is set beforehand so that a selection which notifies it reaches
        // setCurrentFragment.
        alphaTabsIndicator.setTabCurrenItem(tabid);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        //如果不做如下设置，则调用getIntent()方法返回的仍为旧的Intent
        setIntent(intent);
        // Inject runs after setIntent because the injector reads getIntent(); otherwise tabid
        // would come from the old Intent. A new Intent without tabid keeps the previous value and
        // selects that tab again.
        ARouter.getInstance().inject(this);

        AKLog.e("tabid=" + tabid);
        alphaTabsIndicator.setTabCurrenItem(tabid);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each return to the foreground, so text copied in another app is checked when the
        // user comes back.
        checkClipData();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, so a product id stored by StartActivity's link callback is handled
        // once the main screen is up.
        checkSchemeItem();
    }

    @Override
    public void onFragmentInteraction(WebView uri) {

    }

    /**
     * 检测是否有需要打开的商品id,有id就打开商品详细
     */
    private void checkSchemeItem() {
        // Key written by StartActivity.MCLinkCallback from the link's itemid value.
        String item_id = Hawk.get("scheme_item_id");
        if (!TextUtils.isEmpty(item_id)) {
            // Deleted before navigating, so the same product opens only once and not on every
            // later onStart.
            Hawk.delete("scheme_item_id");

            if (alphaTabsIndicator != null) {
                // Posted through the indicator view with a 1000 ms delay instead of navigating at
                // once; the detail page receives the id as itemid.
                alphaTabsIndicator.postDelayed(() -> {
                    ARouter.getInstance().build("/app/item/detail")
                            .withString("itemid", item_id)
                            .navigation();
                }, 1000);
            }
        }
    }

    /**
     * 设置当前显示的Fragment
     *
     * @param pos
     */
    private void setCurrentFragment(int pos) {

        // Returns early when the requested tab is already on screen. The curFragment check lets
        // the first call with pos 0 through, because position also starts at 0.
        if (curFragment != null && position == pos)
            return;

        // One transaction hides the old tab and adds or shows the new one, so the whole switch is
        // committed together at the end.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (curFragment != null)
            transaction.hide(curFragment);

        // 只有在fragment增加的时候用transaction.add(R.id.home_fragment_container, curFragment);
        // 其余用transaction.show(curFragment);
        switch (pos) {
            case 0:
                // The first visit creates and adds the fragment; later visits only show the kept
                // instance, so its state survives tab switches.
                if (tab1 == null) {
                    tab1 = new IndexHomeFragment();
                    transaction.add(R.id.home_fragment_container, tab1);
                    AKLog.e("创建 index=" + pos);
                } else {
                    transaction.show(tab1);
                }
                curFragment = tab1;
                position = pos;
                // Tabs 0 to 3 use the primary colour for the status bar; tab 4 switches it to
                // transparent.
                mImmersionBar.statusBarColor(R.color.colorPrimary).init();
                break;

            case 1:
                if (tab2 == null) {
                    tab2 = new IndexWebBrandFragment();
                    transaction.add(R.id.home_fragment_container, tab2);
                    AKLog.e("创建 index=" + pos);
                } else {
                    transaction.show(tab2);
                }
                curFragment = tab2;
                position = pos;
                mImmersionBar.statusBarColor(R.color.colorPrimary).init();
                break;

            case 2:
                if (tab3 == null) {
                    tab3 = new IndexVipFragment();
                    transaction.add(R.id.home_fragment_container, tab3);
                } else {
                    transaction.show(tab3);
                }
                curFragment = tab3;
                position = pos;
                mImmersionBar.statusBarColor(R.color.colorPrimary).init();
                break;


            case 3:
                position = pos;
                if (tab4 == null) {
                    tab4 = new IndexCircleFragment();
                    transaction.add(R.id.home_fragment_container, tab4);
                    AKLog.e("创建 index=" + pos);
                } else {
                    transaction.show(tab4);
                }
                curFragment = tab4;
                //刷新状态栏
                mImmersionBar.statusBarColor(R.color.colorPrimary).init();
                break;

            case 4:
                //判断用户是否登录
                String token = Hawk.get("user_token");
                AKLog.e("判断是否登录：" + !TextUtils.isEmpty(token));
                if (TextUtils.isEmpty(token)) {
                    ARouter.getInstance().build("/app/login").navigation();
                    transaction.show(curFragment);
                    // The indicator is set back to position, so the bar still marks the tab that
                    // stays on screen while login opens.
                    alphaTabsIndicator.setTabCurrenItem(position);
                    // Returning here skips commit, so the hide and show queued on the transaction
                    // are never applied and the previous tab stays visible.
                    return;
                }

                // position is updated only after the login check passes, so a refused switch
                // leaves it on the old tab.
                position = pos;
                if (tab5 == null) {
                    tab5 = new IndexMineFragment();
                    transaction.add(R.id.home_fragment_container, tab5);
                    AKLog.e("创建 index=" + pos);
                } else {
                    transaction.show(tab5);
                }
                curFragment = tab5;
                //刷新状态栏
                mImmersionBar.transparentStatusBar().init();
                break;
        }

        transaction.commit();
    }

    /**
     * 检测剪切板内是否有可供搜索的关键字
     */
    private void checkClipData() {
        // Only the first item of the primary clip is examined below.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData == null) {
            return;
        }

        // Clips whose description label equals Constants.IS_COPY are skipped, so text with that
        // label never triggers the search prompt.
        if (clipboardManager.getPrimaryClipDescription() != null &&
                TextUtils.equals(Constants.IS_COPY, clipboardManager.getPrimaryClipDescription().getLabel())) {
            return;
        }

        final ClipData.Item item = clipData.getItemAt(0);
        if (item != null && item.getText() != null) {

            if (TextUtils.isEmpty(item.getText())) {
                return;
            }

            final String text = item.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                // Texts shorter than 12 characters are ignored. For example, a 5-character word
                // stays on the clipboard, while a 20-character text is taken and cleared.
                if (text.length() < 12) {
                    return;
                }

                //清空剪切板
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                if (clipboardManager.hasPrimaryClip()) {
                    clipboardManager.getPrimaryClip().getItemAt(0).getText();
                }
                // The clipboard was emptied just before this call, so the next onResume does not
                // offer the same text again.
                showSearchMsgBox(text);
            }
        }
    }

    /**
     * 搜索消息框
     * 复制搜索的关键字显示在搜索框中
     *
     * @param text
     */
    private void showSearchMsgBox(final String text) {
        // The dialog shows the copied text; only the confirm path acts, and cancel stores nothing.
        SearchContentDialog dialog = new SearchContentDialog(this);
        dialog.show();
        dialog.setContent(text);
        dialog.setConfirmClickInterface(new SearchContentDialog.ConfirmClickInterface() {
            @Override
            public void onSetting() {
                //存储复制的值
                Hawk.put(Constants.WORD_ACTIVITY, text);
                Hawk.put(Constants.SEARCH, true);
                // The keyword travels through Hawk under Constants.WORD_ACTIVITY with the
                // Constants.SEARCH flag set, while the jump itself gets an empty string.
                ProductNewActivity.jump(LazyHomeActivity.this, "");
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        AKLog.e("销毁主界面，最后一次同步订单数据");
        // Starts the order upload service once more before super.onDestroy, as a final sync when
        // the main screen goes away.
        this.startService(new Intent(getApplicationContext(), TbOrderUploadService.class));
        super.onDestroy();
    }

    /**
     * 重写物理按键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {

        // Only the down action of the back key is handled here; other keys fall through to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (curFragment != null) {
                // On the brand tab, back first steps through the WebView's history and consumes
                // the key while there is history left.
                if (curFragment instanceof IndexWebBrandFragment) {
                    WebView webView = ((IndexWebBrandFragment) curFragment).getWebView();
                    if (webView != null) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    }
                }
            }

            // Two presses within 2000 ms exit. A press at 10000 ms shows the toast and stores
            // 10000. A second press at 11500 ms (gap 1500) calls finishAll, while one at 13000 ms
            // (gap 3000) only shows the toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出悦购商城", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // Exits through AKActivityUtil.finishAll instead of finishing only this activity.
                AKActivityUtil.INSTANCE.finishAll();
            }
            // Back is always consumed here, so the default finish never runs for the main screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
