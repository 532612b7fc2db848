/*
 * Shows the membership page in a WebView and lets a logged-in user request a level upgrade.
 * initView reads the cached PersonInfoBean from Hawk, labels the upgrade button by member level,
 * configures the WebView and asks ApplyVipPresenter for the page address. Results come back
 * through updateUI: a WebUrlBean supplies the URL to load, and an ApplyVipBean is shown in a
 * VipTipDialog. The upgrade button shows LoadDialog before calling the presenter, and updateUI and
 * loadFail dismiss it. setPresenter sends updateVipLevel with the cached token and user id.
 */
package com.sydavan.qicaitaoke.ui.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.ApplyVipContract;
import com.sydavan.qicaitaoke.mvp.model.bean.ApplyVipBean;
import com.sydavan.qicaitaoke.mvp.model.bean.PersonInfoBean;
import com.sydavan.qicaitaoke.mvp.model.bean.WebUrlBean;
import com.sydavan.qicaitaoke.mvp.presenter.ApplyVipPresenter;
import com.sydavan.qicaitaoke.ui.dialog.LoadDialog;
import com.sydavan.qicaitaoke.ui.dialog.VipTipDialog;
import com.sydavan.qicaitaoke.utils.Constants;
import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.hawk.Hawk;

/**
 * 申请会员
 */
public class ApplyVipActivity extends BaseActivity implements ApplyVipContract.View {


    /**
     * mWebView
     */
    private WebView mWebView;
    /**
     * mWebSettings
     */
    private WebSettings mWebSettings;

    /**
     * 申请为会员按钮
     */
    private Button applyBtn;

    /**
     * applyVipPresenter
     */
    private ApplyVipPresenter applyVipPresenter;

    /**
     * loadDialog
     */
    private LoadDialog loadDialog;

    /**
     * 个人信息
     */
    private PersonInfoBean personInfoBean;


    /**
     * Title bar container that the immersion bar pushes below the status bar.
     */
    private RelativeLayout applyTopLayout;


    private TextView title;

    private ImageView back;

    /**
     * Tracks WebView loading and is hidden once a page reports 100.
     */
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_vip);
        initView();
    }

    private void initView() {
        mWebView = findViewById(R.id.web_view_vip);
        applyBtn = findViewById(R.id.btn_apply);
        applyTopLayout = findViewById(R.id.common_title_layout);
        title = findViewById(R.id.common_center_title);
        back = findViewById(R.id.common_left_title);
        progressBar = findViewById(R.id.web_view_progress);
        title.setText("会员");
        immersionBar.titleBarMarginTop(applyTopLayout).statusBarDarkFont(true, 0.2f).init();
        // Null when no user is cached; every later read of personInfoBean checks for null before
        // using its token, user id or level.
        personInfoBean = Hawk.get(Constants.USERINFO, null);

        if (personInfoBean != null) {
            // Level 0 offers the silver upgrade, 1 offers gold, and 2 marks the user as already
            // gold; any other level keeps the button's layout text.
            if (personInfoBean.getData().getUser_info().getUser_member().getLevel() == 0) {
                applyBtn.setText("升级为银牌会员");
            } else if (personInfoBean.getData().getUser_info().getUser_member().getLevel() == 1) {
                applyBtn.setText("升级为金牌会员");
            } else if (personInfoBean.getData().getUser_info().getUser_member().getLevel() == 2) {
                applyBtn.setText("已是金牌会员");
            }
        }

        mWebSettings = mWebView.getSettings();
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(false);   //禁止页面缩放
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadsImagesAutomatically(true);  //图片是否可以自动加载
        mWebSettings.setDefaultTextEncodingName("utf-8");
        // Offline, the WebView reads only from its cache, so a page never visited before will not
        // show; online it follows normal cache rules.
        if (isNetConnect()) {
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        mWebView.loadUrl("");


        //获取标题和滚动进度，需要设置WebChromeClient
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Below 100 the bar follows the percentage and stays visible; at 100 it is hidden
                // until the next load reports progress.
                if (progress < 100) {
                    String finalProgress = progress + "%";
                    progressBar.setProgress(progress);
                    progressBar.setVisibility(View.VISIBLE);
                } else if (progress == 100) {
                    String finalProgress = progress + "%";
                    progressBar.setVisibility(View.GONE);

                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with the asuxapp prefix are in-app routes: ARouter opens the matching
                // screen, and returning true stops the WebView from loading the link itself. Other
                // links get default handling.
                if (url.startsWith("asuxapp")) {
                    ARouter.getInstance().build(Uri.parse(url)).navigation();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                //开始载入页面调用的，我们可以在这做一些页面loading的初始化的操作。
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                //结束载入页面调用的。我们可以在做在页面初始化后的一些操作。比如：我要实现一打开页面就是请求页面的某一块数据。等
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
                //在载入每一个资源，如：图片，脚本，css文件等。
                super.onLoadResource(webView, s);
            }
        });

        // Listeners are attached before the presenter is created; the button handler only reads
        // applyVipPresenter when clicked, after initView has finished.
        addListener();

        applyVipPresenter = new ApplyVipPresenter(this, this);
        if (personInfoBean != null) {
            // Requests the membership page address with the cached token and user id; the
            // WebUrlBean branch of updateUI loads the returned page.
            applyVipPresenter.getWebUrl(personInfoBean.getData().getUser_info().getUser_info().getToken(), String.valueOf(personInfoBean.getData().getUser_info().getUser_info().getUser_id()));
        } else {
            // Without a cached user the request is still sent, with empty strings for both values.
            applyVipPresenter.getWebUrl("", "");
        }
    }

    /**
     * 监听事件
     */
    private void addListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personInfoBean != null) {
                    //已经是金牌会员不能申请
                    if (personInfoBean.getData().getUser_info().getUser_member().getLevel() <= 1) {
                        if (loadDialog == null) {
                            loadDialog = new LoadDialog(ApplyVipActivity.this);
                        }
                        loadDialog.show();

                        applyVipPresenter.start();
                    } else {
                        //已经是金牌会员
                        VipActivity.jump(ApplyVipActivity.this);
                    }
                } else {
                    // No cached user: only a toast is shown and no request is made.
                    Toast.makeText(ApplyVipActivity.this, "未登录", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Releases the WebView before the activity goes. Blank content stops the current page and
     * history is cleared. The view is removed from its parent before destroy(), because a WebView
     * should be out of the view hierarchy when destroyed. Setting the field to null makes the
     * block run once.
     */
    protected void onDestroy() {
        //释放WebView
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();

    }

    /**
     * 跳转
     *
     * @param context this
     */
    public static void jump(Context context) {
        // Plain launch with no extras; the screen takes everything it needs from the Hawk cache.
        context.startActivity(new Intent(context, ApplyVipActivity.class));
    }

    @Override
    public void setPresenter(ApplyVipContract.Presenter presenter) {
        // Sends the upgrade request with the cached token and user id. Without a user, nothing is
        // sent: any open loading dialog is closed and a login prompt is toasted.
        if (personInfoBean != null) {
            presenter.updateVipLevel(personInfoBean.getData().getUser_info().getUser_info().getToken(), String.valueOf(personInfoBean.getData().getUser_info().getUser_info().getUser_id()));
        } else {
            //未登录时关闭加载框并提示
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            Toast.makeText(this, "请先登陆", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void updateUI(Object object) {
        // The loading dialog is closed for every result, whichever bean arrives.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        if (object instanceof ApplyVipBean) {
            ApplyVipBean applyVipBean = (ApplyVipBean) object;
            VipTipDialog vipTipDialog = new VipTipDialog(this);
            vipTipDialog.show();
            vipTipDialog.setTitle("会员升级");
            vipTipDialog.getDone().setText("知道了");
            vipTipDialog.getDone().setTextColor(Color.BLUE);
            vipTipDialog.setContent(applyVipBean.getMessage());
            // Code "1" calls setIDVisible(false). Code "0" calls setIDVisible(true) and relabels
            // the buttons as share and cancel; share opens the /app/invite route. Any other code
            // shows only the title, message and done button.
            if (TextUtils.equals("1", applyVipBean.getCode())) {
                vipTipDialog.setIDVisible(false);
            } else if (TextUtils.equals("0", applyVipBean.getCode())) {
                vipTipDialog.setIDVisible(true);
                vipTipDialog.getTextShare().setText("立即分享");
                vipTipDialog.getTextOK().setText("取消");

                vipTipDialog.setShareClickListener(new VipTipDialog.ShareClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/app/invite").navigation();
                    }
                });
            }
        } else if (object instanceof WebUrlBean) {
            WebUrlBean webUrlBean = (WebUrlBean) object;
            // Only code "1" loads the super_member URL; otherwise the server message is toasted
            // and the WebView keeps its current page.
            if (TextUtils.equals("1", webUrlBean.getCode())) {
                mWebView.loadUrl(webUrlBean.getData().getSuper_member());
            } else {
                Toast.makeText(this, webUrlBean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void loadFail(String error) {
        // Shows the error text and closes the loading dialog if one was ever created; nothing is
        // retried.
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        if (loadDialog != null) {
            loadDialog.dismiss();
        }


    }
}
