/*
 * Shows a shop web page in a WebView reached through the route "/app/shop/webview", loading it
 * through a caching interceptor with the stored user id and token as headers only for approved
 * hosts. Link taps all pass through shouldOverrideUrlLoading, which hands custom-scheme links to
 * ARouter or the poster share flow, swaps the web login page for the native login screen, and lets
 * Alipay's H5 interceptor claim payment pages before anything else loads. Payment results go to
 * payCompelete, which reloads the order page and sets isRefresh so doUpdateVisitedHistory wipes
 * the back stack once. A LoginStatusEvent reloads the current page through the shop login URL with
 * fresh headers. The poster flow fetches images, shows a share dialog, and then shares through
 * JShare or saves the image, after a storage-permission check.
 */
package core.app.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.PosterBean;
import com.sydavan.qicaitaoke.mvp.model.bean.WebUrlBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.dialog.MallShareDialog;
import com.sydavan.qicaitaoke.utils.FileUtils;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.orhanobut.hawk.Hawk;

import core.app.crash.log.AKLog;
import core.app.event.LoginStatusEvent;
import core.app.ui.loginregister.LoginWaysActivity;
import core.app.utils.AKAppService;
import core.app.utils.AKDealHttpStatusUtil;
import core.app.utils.AKGlideUtil;
import core.app.utils.T;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能描述: 商城webview
 */
@Route(path = "/app/shop/webview")
public class WebMallActivity extends AKBaseActivity {

    /**
     * Set in initView and cleared in onDestroy after destroy(); most handlers use it without a
     * null check, so they assume the activity is still alive.
     */
    private WebView mWebView;
    /**
     * Filled by the ARouter injector from the "url" extra; requestData loads it only when it is
     * non-empty.
     */
    @Autowired
    public String url;
    @Autowired
    public String title;
    /**
     * Defaults to true and keeps that value when the extra is absent; while true, onPageFinished
     * copies each page's own title into the bar.
     */
    @Autowired
    public boolean iswebtitle = true;
    private View loadingView;

    private ImageView back,right,right_sub;
    private TextView tv_title;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout topBar;

    /**
     * One-shot flag set by payCompelete and cleared by doUpdateVisitedHistory after it has wiped
     * the history once.
     */
    private boolean isRefresh;
    /**
     * Cached H5 config read from the Hawk key "app_config_h5url" in requestData; it is null until
     * then or when nothing is cached, and its order URL is used by headersFor and payCompelete.
     */
    private WebUrlBean.DataBean h5UrlBean;


    /**
     * Unregisters from EventBus to match the registration in setupView, then tears down the
     * WebView and nulls the field; any exception from the teardown is only printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        try {
            if (mWebView != null) {
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginStatusEvent msg) {

        AKLog.e(msg);

        Map<String, String> extraHeaders = new HashMap<>();

        String uid = Hawk.get("user_id", "");
        String token = Hawk.get("user_token", "");

        AKLog.e("uid = " + uid);
        extraHeaders.put("APP-UID", uid);
        extraHeaders.put("APP-TOKEN", token);

        String mUrl = "";
        try {
            mUrl = String.format(NetWork.shopLoginUrl, URLEncoder.encode(mWebView.getUrl(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the URLEncoder overload that uses the platform default encoding when
            // the named UTF-8 encoding is rejected.
            mUrl = String.format(NetWork.shopLoginUrl, URLEncoder.encode(mWebView.getUrl()));
        }

        WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, mUrl, extraHeaders);

    }

    @Override
    protected void initView() {
        // Keeps the keyboard hidden on entry and resizes the layout when it opens, so web form
        // fields stay visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_web_mall);
        mWebView = findViewById(R.id.web_view_common);
        loadingView = findViewById(R.id.loading_view);
        back = findViewById(R.id.common_left_title);
        tv_title = findViewById(R.id.common_center_title);
        swipeRefreshLayout = findViewById(R.id.index_free_refresh);
        topBar = findViewById(R.id.ll_web_bar);
        right = findViewById(R.id.common_right_title);
        right_sub = findViewById(R.id.common_right_sub_title);

        //设置刷新图标颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark);
        //刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });

        //禁止下拉刷新
        swipeRefreshLayout.setEnabled(false);
        // Lets a pull gesture start only when the page is scrolled to the top: scrollY 0 gives
        // false, which allows the pull. It has no effect while setEnabled(false) is in force.
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                return mWebView.getScrollY() > 0;
            }
        });

    }

    @Override
    protected void setupView() {

        // Injection must run first so url, title and iswebtitle are set before requestData or the
        // clients read them.
        ARouter.getInstance().inject(this);
        EventBus.getDefault().register(this);
        initWebview();

        // Steps back through the web history first and closes the screen only when there is none,
        // the same as onBackPressed.
        back.setOnClickListener(v -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else
                finish();
        });

        right_sub.setImageResource(R.mipmap.icon_web_refresh);
        right.setImageResource(R.mipmap.icon_close_web);

        // Reloads the current address through the cache interceptor with headers chosen for that
        // address, rather than calling WebView.reload().
        right_sub.setOnClickListener(v -> {
            if (mWebView != null) {
                WebViewCacheInterceptorInst.getInstance()
                        .loadUrl(mWebView, mWebView.getUrl(),headersFor(mWebView.getUrl()));
            }
        });

        right.setOnClickListener(v -> finish());

    }


    /**
     * Shared map holding APP-UID and APP-TOKEN, refilled on each requestData call. headersFor
     * returns this same instance, so later puts are seen by every holder of it.
     */
    private Map<String, String> httpHeaders = new HashMap<>();

    private static final String SHOP_HOST = "shop.mall.example";

    private Map<String, String> headersFor(String target) {
        if (!TextUtils.isEmpty(target)) {
            Uri uri = Uri.parse(target);
            String host = uri.getHost();
            if ("https".equalsIgnoreCase(uri.getScheme()) && host != null) {
                if (SHOP_HOST.equalsIgnoreCase(host)) {
                    return httpHeaders;
                }
                // Checks for a null bean and an empty order URL before parsing the order URL's
                // host for comparison.
                if (h5UrlBean != null && !TextUtils.isEmpty(h5UrlBean.getWeb_shop_order())
                        && host.equalsIgnoreCase(Uri.parse(h5UrlBean.getWeb_shop_order()).getHost())) {
                    return httpHeaders;
                }
            }
        }
        return new HashMap<>();
    }

    @Override
    protected void requestData() {

        String uid = Hawk.get("user_id", "");
        String token = Hawk.get("user_token", "");
        AKLog.e("uid = " + uid);
        httpHeaders.put("APP-UID", uid);
        httpHeaders.put("APP-TOKEN", token);

        h5UrlBean = Hawk.get("app_config_h5url", null);
        AKLog.e("缓存H5配置 h5UrlBean= " + h5UrlBean);

        if (!TextUtils.isEmpty(url)) {
            swipeRefreshLayout.setRefreshing(false);
            WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, url, headersFor(url));
        }
        if(!TextUtils.isEmpty(title))
            tv_title.setText(title);
    }

    /**
     * Sets the flag before loading so the history update caused by this load clears the back
     * stack, and Back cannot return to the payment pages. It sends the shared headers straight to
     * the order page and does nothing when no config is cached.
     */
    private void payCompelete() {
        isRefresh = true;
        if (h5UrlBean != null) {
            WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, h5UrlBean.getWeb_shop_order(), httpHeaders);
        }
    }

    public void initWebview() {
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        AKAppService.setupWebview(mWebView);
    }

    /**
     * Sends every resource request through the cache interceptor and decides how each tapped link
     * is handled.
     */
    WebViewClient mWebViewClient = new WebViewClient() {

        //>=Api21时走此方法,优选执行
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // API 21+ variant; the interceptor returns a cached response, or null to let the
            // WebView fetch the resource itself.
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
        }

        //Api11时走此方法,在Api21时也会走,低优先级
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
        }

        //>=Api21时走此方法,优选执行
        @TargetApi(21)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Delegates to the String overload so both API levels share one routing path.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AKLog.e("url=" + url);
            // Links with the custom "asuxapp" scheme either open the poster share flow (share type
            // 1) or go to ARouter as a route URI; such links do not start with "http", so the code
            // below skips them.
            if (url.startsWith("asuxapp")) {
                //跳转自定义应用内webview
                if (url.contains("app/share?type=1")) {
                    loadImagePoster();
                    return true;
                } else {
                    ARouter.getInstance().build(Uri.parse(url)).navigation();
                }
            }
            if (url.startsWith("http") || url.startsWith("https")) {
                // The shop's login page is replaced by the native login screen; onEvent reloads
                // the page with new credentials when a later LoginStatusEvent arrives.
                if (url.contains("m=user&c=login")) {
                    LoginWaysActivity.jump(WebMallActivity.this);
                    return true;
                }

                // The Alipay SDK checks whether the URL is an H5 payment page and, if so, takes it
                // over and reports through the callback. Every UI step in the callback is posted
                // with runOnUiThread rather than touching views directly.
                PayTask payTask = new PayTask(WebMallActivity.this);
                boolean isIntercepted = payTask.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        // 支付结果返回
                        final String returnUrl = result.getReturnUrl();
                        AKLog.e("code = " + result.getResultCode() + "  url = " + result.getReturnUrl());
                        // Outcome by result code. "6001" shows a cancel toast, reloads the order
                        // page and still loads any returnUrl. "6002" and "4000" show network or
                        // failure toasts, reload the order page and return without loading
                        // returnUrl. Any other code, for example "9000", skips the toast and only
                        // loads returnUrl when one is present.
                        if (!TextUtils.equals("6001", result.getResultCode())) {
                            if (TextUtils.equals("6002", result.getResultCode())) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        T.s("网络连接出错");
                                        payCompelete();
                                    }
                                });
                                return;
                            } else if (TextUtils.equals("4000", result.getResultCode())) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        T.s("订单支付失败");
                                        payCompelete();
                                    }
                                });
                                return;
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    T.s("支付取消");
                                    payCompelete();
                                }
                            });
                        }
                        if (!TextUtils.isEmpty(returnUrl)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, returnUrl, headersFor(returnUrl));
                                }
                            });
                        }
                    }
                });

                // Only URLs the payment SDK declined are loaded here, with headers chosen by
                // headersFor.
                if (!isIntercepted)
                    WebViewCacheInterceptorInst
                            .getInstance()
                            .loadUrl(mWebView, url, headersFor(url));
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (loadingView != null)
                loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Exceptions from scaling images or setting the title are caught, so a bad page cannot
            // crash the screen.
            try {
                imgReset(view);

                if (null != loadingView)
                    loadingView.setVisibility(View.GONE);

                if (iswebtitle)
                //设置webView页面标题
                {
                    String h5Title = view.getTitle();
                    if (tv_title != null && !TextUtils.isEmpty(h5Title)) {
                        // The page title is shown only when its first character is not an ASCII
                        // letter. For example, "Shop Home" starts with S, so it is only logged and
                        // the bar keeps its old text, while "123 Deals" is shown.
                        String vaule = String.valueOf(h5Title.charAt(0));
                        if (vaule.matches("^[A-Za-z]+$")) {
                            AKLog.e("连接的标题是字母" + vaule);
                        } else {
                            tv_title.setText(h5Title);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (isRefresh) {
                mWebView.clearHistory();
                isRefresh = false;
            }

        }
    };


    /**
     * Default chrome client with no overrides.
     */
    WebChromeClient mWebChromeClient = new WebChromeClient() {
    };

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void getPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        } else {
            isEnable = true;
        }
    }

    /**
     * Gates the share and save actions on Android M and above; it stays false until the permission
     * is confirmed.
     */
    private boolean isEnable = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (123 == requestCode && grantResults.length == permissions.length) {
            if (grantResults.length > 0) {
                List<String> permissionList = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(permissions[i]);
                    }
                }
                if (permissionList.size() == 0) {
                    isEnable = true;
                } else {
                    isEnable = false;
                }
            } else {
                isEnable = false;
            }
        }
    }

    /**
     * Requests the poster with token, uid and type "2" on the IO scheduler and handles the result
     * on the main thread. For code "1" the dialog opens at once, but the image and the click
     * listener are attached only after Glide has loaded the first image URL; any other code toasts
     * the server message.
     */
    private void loadImagePoster() {

        String uid = Hawk.get("user_id", "");
        String token = Hawk.get("user_token", "");

        NetWork.getApiService().getPoster(token, uid, String.valueOf(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<PosterBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        T.s(AKDealHttpStatusUtil.dealResponse(e.code));
                    }

                    @Override
                    public void onNext(PosterBean bean) {
                        if (TextUtils.equals("1", bean.getCode())) {
                            MallShareDialog mallShareDialog = new MallShareDialog(WebMallActivity.this);
                            mallShareDialog.show();
                            List<String> list = bean.getData().getImg();
                            if (list != null && list.size() > 0) {
                                Glide.with(WebMallActivity.this)
                                        .load(list.get(0))
                                        .into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                mallShareDialog.getImgMallPoster().setImageDrawable(resource);
                                                mallShareDialog.setOnMallShareClickListener(new MallShareDialog.OnMallShareClickListener() {
                                                    @Override
                                                    public void onClickPosition(View v, int position) {
                                                        // On Android M and above without the permission, a
                                                        // tap asks for it and returns with the dialog still
                                                        // open.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                            if (!isEnable) {
                                                                getPermission();
                                                                return;
                                                            }
                                                        }

                                                        // Positions 0 to 3 share the first image URL to
                                                        // WeChat friends, WeChat Moments, QQ friends and
                                                        // QZone. Any other position saves the loaded
                                                        // drawable and broadcasts a media scan so the file
                                                        // is indexed; the success toast appears only when a
                                                        // file was written.
                                                        if (0 == position) {
                                                            share_WxFriend(list.get(0));
                                                        } else if (1 == position) {
                                                            share_CircleFriend(list.get(0));
                                                        } else if (2 == position) {
                                                            share_QQFriend(list.get(0));
                                                        } else if (3 == position) {
                                                            share_Qzone(list.get(0));
                                                        } else {
                                                            File file = FileUtils.saveImage(FileUtils.drawableToBitmap(resource), "ishangyouxuan");
                                                            if (file != null) {
                                                                Uri localUri = Uri.fromFile(file);
                                                                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                                                                WebMallActivity.this.sendBroadcast(localIntent);
                                                                T.s("保存成功");
                                                            }
                                                        }
                                                        // The dialog is closed after any handled tap,
                                                        // including a save that wrote no file.
                                                        mallShareDialog.dismiss();

                                                    }

                                                });
                                            }
                                        });
                            }
                        } else
                            T.s(bean.getMessage());
                    }
                });
    }

    /**
     * Shares the local file Glide cached for the image URL, because the share call is given an
     * image path rather than a URL. All four share methods reuse the shareParams field, so each
     * call overwrites its type and path.
     */
    private void share_CircleFriend(String share_image) {
        shareParams.setShareType(Platform.SHARE_IMAGE);
        File file = AKGlideUtil.getGlidetCacheFile(share_image);
        AKLog.e("dev----share_image=" + share_image);
        AKLog.e("dev----file=" + file.getAbsolutePath());
        shareParams.setImagePath(file.getAbsolutePath());
        JShareInterface.share(WechatMoments.Name, shareParams, mPlatActionListener);
    }

    private void share_WxFriend(String share_image) {
        shareParams.setShareType(Platform.SHARE_IMAGE);
        File file = AKGlideUtil.getGlidetCacheFile(share_image);
        shareParams.setImagePath(file.getAbsolutePath());
        JShareInterface.share(Wechat.Name, shareParams, mPlatActionListener);
    }

    private void share_Qzone(String share_image) {
        shareParams.setShareType(Platform.SHARE_IMAGE);
        File file = AKGlideUtil.getGlidetCacheFile(share_image);
        shareParams.setImagePath(file.getAbsolutePath());
        JShareInterface.share(QZone.Name, shareParams, mPlatActionListener);
    }

    private void share_QQFriend(String share_image) {
        shareParams.setShareType(Platform.SHARE_IMAGE);
        File file = AKGlideUtil.getGlidetCacheFile(share_image);
        shareParams.setImagePath(file.getAbsolutePath());
        JShareInterface.share(QQ.Name, shareParams, mPlatActionListener);
    }


    /**
     * Shared by all four share methods, which overwrite its fields on each call.
     */
    private ShareParams shareParams = new ShareParams();


    /**
     * Only errors are logged; completion and cancel callbacks do nothing.
     */
    private PlatActionListener mPlatActionListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        }

        @Override
        public void onError(Platform platform, int i, int i1, Throwable throwable) {
            AKLog.e(throwable.getMessage());
        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    };

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * Runs injected JavaScript that caps every img at the container width with automatic height,
     * keeping each image's aspect ratio so wide images do not scroll sideways. It runs once per
     * finished page, so images added later are not adjusted.
     */
    private void imgReset(WebView view) {
        view.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                " {" +
                "var img = objs[i]; " +
                "   " +
                "img.style.maxWidth = '100%';img.style.height='auto';" +
                "}" +
                "})()");
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else
            finish();
    }

}
