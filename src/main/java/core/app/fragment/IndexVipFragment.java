/*
 * Hosts the member-centre web page inside a WebView and bridges it to native screens and payment.
 * The page address comes from a configuration bean cached in Hawk under "app_config_h5url", or
 * from the network when nothing is cached; either way the URL is loaded through the cache
 * interceptor with the stored uid and token as headers. Navigations are all routed through one
 * override that sends custom-scheme links to ARouter, login links to the login screen and other
 * web links through the Alipay interceptor. Pay results and the upgrade request then reload the
 * page or show a tip dialog.
 */
package core.app.fragment;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.ApplyVipBean;
import com.sydavan.qicaitaoke.mvp.model.bean.WebUrlBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.dialog.VipTipDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.hawk.Hawk;

import core.app.crash.log.AKLog;
import core.app.ui.loginregister.LoginWaysActivity;
import core.app.utils.AKAppService;
import core.app.utils.AKDealHttpStatusUtil;
import core.app.utils.T;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IndexVipFragment extends AKBaseFragment {
    private WebView mWebView;
    private View loadingView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Toolbar toolbar;
    private TextView tv_title;
    /**
     * Shared by reqeustData and loadData; it is filled in reqeustData, so a network load started
     * only by pull-to-refresh before reqeustData runs would send no uid or token headers.
     */
    private Map<String, String> httpHeaders = new HashMap<>();

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The view lookups in initView need this layout, and setupView needs initView's fields, so
        // this order must hold.
        setContentView(R.layout.activity_new_apply_vip);
        initView();
        setupView();
        ImmersionBar.setTitleBar(getActivity(), toolbar);
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // Blanks the page and history before the view is detached and destroyed, so no page
            // content remains in the view at teardown.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
        // Teardown of the immersion bar runs after the superclass onDestroy.
        if (null != mImmersionBar) {
            mImmersionBar.destroy();
        }
    }

    private void initView() {
        mWebView = (WebView) $(R.id.web_view_vip);
        loadingView = $(R.id.loading_view);
        swipeRefreshLayout = (SwipeRefreshLayout) $(R.id.index_vip_refresh);
        toolbar = (Toolbar) $(R.id.toolbar_actionbar);
        tv_title = toolbar.findViewById(R.id.toolbar_title);
        // Removes the back arrow from the toolbar.
        toolbar.setNavigationIcon(null);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.colorAccent,
                R.color.colorPrimaryDark);
    }


    /**
     * The title set here stays as the fallback for pages whose title is skipped in onPageFinished.
     */
    private void setupView() {

        tv_title.setText("会员中心");

        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        AKAppService.setupWebview(mWebView);
        // Pull-to-refresh always goes to the network and ignores the cached configuration that
        // reqeustData prefers.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

    }

    /**
     * Reads the uid and token from Hawk on each call, defaulting to empty strings, so the headers
     * follow the current login state.
     */
    @Override
    protected void reqeustData() {
        String userid = Hawk.get("user_id", "");
        String usertoken = Hawk.get("user_token", "");
        httpHeaders.put("APP-UID", userid);
        httpHeaders.put("APP-TOKEN", usertoken);

        WebUrlBean.DataBean dataBean = Hawk.get("app_config_h5url", null);
        AKLog.e("缓存H5配置 "+"dataBean= " + dataBean);
        // A cached bean skips the network request entirely. Only loadData writes this key, so the
        // first run fetches the configuration and later runs reuse it.
        if (dataBean != null) {
            swipeRefreshLayout.setRefreshing(false);
            WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, dataBean.getSuper_member(),httpHeaders);
        } else {
            loadData();
        }
    }

    private void loadData() {
        String userid = Hawk.get("user_id", "");
        String usertoken = Hawk.get("user_token", "");
        NetWork.getApiService()
                .getWebUrlBean(usertoken, userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<WebUrlBean>(getContext()) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        T.s(AKDealHttpStatusUtil.dealResponse(e.code));
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(WebUrlBean webUrlBean) {
                        swipeRefreshLayout.setRefreshing(false);
                        // Code "1" marks success. Any other code only shows the server message and
                        // leaves the current page as it is.
                        if (TextUtils.equals("1", webUrlBean.getCode())) {
                            WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, webUrlBean.getData().getSuper_member(),httpHeaders);
                            // Caching happens after the load call, so the next reqeustData finds
                            // it and avoids the request.
                            Hawk.put("app_config_h5url", webUrlBean.getData());
                        } else {
                            T.s(webUrlBean.getMessage());

                        }

                    }
                });
    }

    /**
     * Called when a custom-scheme invite link is tapped by a logged-in user. It asks the server to
     * upgrade the member level and reports the result in a dialog.
     */
    private void updateVip() {
        String userid = Hawk.get("user_id", "");
        String usertoken = Hawk.get("user_token", "");
        NetWork.getApiService()
                .updateVipLevel(usertoken, userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ApplyVipBean>(getContext()) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        T.s(AKDealHttpStatusUtil.dealResponse(e.code));
                    }

                    @Override
                    public void onNext(ApplyVipBean applyVipBean) {
                        // The dialog is shown before its texts are set, and it shows the server
                        // message whatever the code.
                        VipTipDialog tipDialog = new VipTipDialog(Objects.requireNonNull(getContext()));
                        tipDialog.show();
                        tipDialog.setTitle("会员升级");
                        tipDialog.getDone().setText("知道了");
                        tipDialog.getDone().setTextColor(Color.BLUE);
                        tipDialog.setContent(applyVipBean.getMessage());

                        // Code "1" hides the dialog's ID area. Code "0" shows it with share and
                        // cancel buttons, where share routes to "/app/invite". Any other code
                        // falls back to a toast and closes the dialog.
                        if (TextUtils.equals("1", applyVipBean.getCode())) {

                            tipDialog.setIDVisible(false);
                        } else if (TextUtils.equals("0", applyVipBean.getCode())) {

                            tipDialog.setIDVisible(true);
                            tipDialog.getTextShare().setText("立即分享");
                            tipDialog.getTextOK().setText("取消");
                            tipDialog.setShareClickListener(new VipTipDialog.ShareClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ARouter.getInstance()
                                            .build("/app/invite")
                                            .navigation();

                                }
                            });
                        } else {
                            T.s(applyVipBean.getMessage());
                            tipDialog.dismiss();

                        }

                    }
                });
    }


    /**
     * Drives the loading indicator, routes navigations and serves resources through the cache
     * interceptor.
     */
    WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (loadingView != null)
                loadingView.setVisibility(View.VISIBLE);
        }

        // Always returns true, so the WebView never loads a URL on its own. Every page load that
        // goes ahead is issued again through the cache interceptor.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AKLog.e("url vip="+url);
            // An invite link needs a token: an empty one sends the user to "/app/login", otherwise
            // updateVip runs. Other custom-scheme links are handed to ARouter as URIs.
            if (url.startsWith("asuxapp")) {
                if(url.contains("app/invite")){
                    String userToken= Hawk.get("user_token");
                    if(TextUtils.isEmpty(userToken)){
                        ARouter.getInstance().build("/app/login").navigation();
                    }else {
                        updateVip();
                    }
                    return true;
                }
                ARouter.getInstance().build(Uri.parse(url)).navigation();
            }
            // Any other scheme that is neither custom nor web is swallowed without loading.
            if (url.startsWith("http") || url.startsWith("https")) {
                // A web login URL opens the native login screen instead of the web page.
                if (url.contains("m=user&c=login")) {
                    LoginWaysActivity.jump(getActivity());
                    return true;
                }

                PayTask task = new PayTask(getActivity());

                // The payment SDK decides whether the URL is a payment page. When it takes it,
                // loading is left to the callback below, which may run off the main thread, hence
                // runOnUiThread.
                boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        final String url = result.getReturnUrl();
                        AKLog.e("code = " + result.getResultCode() + "  url = " + result.getReturnUrl());
                        // Each handled failure code shows its toast and reloads the page through
                        // reqeustData. The 6002 and 4000 branches return, but the 6001 branch
                        // falls through, so a non-empty return URL is also loaded after a cancel.
                        if (TextUtils.equals("6001", result.getResultCode())) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    T.s("支付取消");
                                    reqeustData();
                                }
                            });
                        } else if (TextUtils.equals("6002", result.getResultCode())) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    T.s("网络连接出错");
                                    reqeustData();
                                }
                            });
                            return;
                        } else if (TextUtils.equals("4000", result.getResultCode())) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    T.s("订单支付失败");
                                    reqeustData();
                                }
                            });
                            return;
                        }
                        // On any other result, the return URL given by the SDK is loaded in the
                        // WebView without the uid and token headers.
                        if (!TextUtils.isEmpty(url)) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, url);
                                }
                            });
                        }
                    }
                });
                // Loads the page through the interceptor without the custom headers, unlike the
                // first load in reqeustData.
                if (!isIntercepted) {
                    WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, url);
                }
            }
            return true;
        }

        // On API 21 and above, resource requests are answered by the cache interceptor, which may
        // return null to let the WebView fetch normally.
        @TargetApi(21)
        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
        }

        // This overload only forwards the request's URL to the string overload, so both API paths
        // share one routing rule.
        @TargetApi(21)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                // Runs before the title update, so images fit the width even if the title step
                // throws.
                imgReset(view);
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
                String title = view.getTitle();
                if (tv_title != null && !TextUtils.isEmpty(title)) {
                    String top1 = String.valueOf(title.charAt(0));
                    boolean isHave = top1.matches("^[A-Za-z]+$");
                    //包含字母
                    if (isHave) {
                        AKLog.e("连接的标题是字母" + top1);
                    } else {
                        tv_title.setText(title);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * An empty chrome client, so default WebView behaviour applies to dialogs, progress and
     * titles.
     */
    WebChromeClient mWebChromeClient = new WebChromeClient() {

    };


    /**
     * Injects a script through loadUrl that caps every img at 100% width with auto height, so
     * images scale to the screen without distortion.
     */
    private void imgReset(WebView view) {
        view.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                " {var img = objs[i]; " +
                "   img.style.maxWidth = '100%';img.style.height='auto';" +
                "}" +
                "})()");
    }

}
