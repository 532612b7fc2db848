/*
 * Shows a web storefront page in a fragment with a red toolbar, pull-to-refresh and an order
 * shortcut, taking the page address from a cached config or, when none is cached, from the server.
 * The user id and token stored in Hawk go out as APP-UID and APP-TOKEN headers, and pages are
 * loaded through WebViewCacheInterceptorInst. The WebViewClient routes every navigation itself:
 * links starting with asuxapp go to ARouter or open a poster share dialog, login pages open the
 * native login screen, and Alipay H5 payment URLs go to the Alipay SDK. When a page finishes, the
 * back arrow and title are updated, and a login event reloads the current page through a login
 * URL. Poster sharing asks for storage permission on Android 6 and later, then sends the image
 * through JShare or saves it to the gallery.
 */
package core.app.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.barlibrary.ImmersionBar;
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
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Content is built lazily in onCreateViewLazy, so the views and the WebView exist only after that
 * call. The host activity must implement OnWebFragmentInteractionListener, or attaching fails.
 */
public class IndexWebBrandFragment extends AKBaseFragment {

    private WebView mWebView;
    private Toolbar rlWebTitle;
    private View loadingView;
    private SwipeRefreshLayout swipeRefreshLayout;

    // 关于权限
    private boolean isEnable = false;

    /**
     * Shared by reqeustData and loadData, which overwrite both header values before each
     * authenticated load. onEvent builds its own map instead of using this one.
     */
    private Map<String, String> httpHeaders = new HashMap<>();

    //JShare
    private ShareParams shareParams = new ShareParams();

    /**
     * Holds the H5 address config, either read from the Hawk cache or taken from the last
     * successful server reply. While it is null, the order button does nothing for a logged-in
     * user.
     */
    private WebUrlBean.DataBean h5UrlBean;


    private TextView titleRight;
    private TextView tv_title;

    /**
     * Set by pull-to-refresh and read once in doUpdateVisitedHistory, which clears the back stack
     * after the refreshed load and then resets the flag.
     */
    private boolean isRefresh ;

    /**
     * Gets JShare results for every share call. Only errors are logged; completion and cancel are
     * ignored.
     */
    private PlatActionListener mPlatActionListener = new PlatActionListener() {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            // Assumes JShare passes a non-null Throwable here.
            AKLog.e(error.getMessage());
        }

        @Override
        public void onCancel(Platform platform, int action) {
        }
    };


    /**
     * Kept from onAttach and cleared in onDetach. It is not called anywhere in this class.
     */
    private OnWebFragmentInteractionListener mListener;

    public IndexWebBrandFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so LoginStatusEvent reaches this fragment
        // for its whole lifetime, even when no view exists and mWebView is null. onEvent checks
        // for that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // setupView, which uses tv_title, mWebView and swipeRefreshLayout.
        setContentView(R.layout.fragment_index_brand_webview);
        initView();
        setupView();
        // 给rlWebTitle增加MarginStatusBar
        ImmersionBar.setTitleBar(getActivity(), rlWebTitle);
    }

    private void initView() {
        mWebView = $(R.id.web_view_common);
        loadingView = $(R.id.loading_view);
        rlWebTitle = $(R.id.toolbar_actionbar);
        tv_title = rlWebTitle.findViewById(R.id.toolbar_title);
        titleRight = rlWebTitle.findViewById(R.id.toolbar_right);
        titleRight.setText("商城订单");
        //设置无NavigationIcon
        rlWebTitle.setNavigationIcon(null);
        // The navigation icon starts out hidden and appears only once the WebView has history to
        // go back through.
        rlWebTitle.setBackgroundColor(Color.parseColor("#FD3D37"));
        tv_title.setTextColor(Color.WHITE);
        titleRight.setTextColor(Color.WHITE);
        // If there is a page to go back to, the tap goes back and keeps the arrow. Otherwise it
        // only hides the arrow. onPageFinished then updates the icon again for the page that was
        // reached.
        rlWebTitle.setNavigationOnClickListener(v -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                rlWebTitle.setNavigationIcon(R.mipmap.ic_navi_left_white);
            } else {
                rlWebTitle.setNavigationIcon(null);
            }
        });
        swipeRefreshLayout = $(R.id.index_free_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark);
        // Refresh is allowed only when the WebView is scrolled to the top. Without this the swipe
        // gesture would start a reload whenever the user scrolls up inside the page.
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                return  mWebView.getScrollY() > 0;
            }
        });
        // An empty stored token counts as logged out and opens the login screen. A logged-in user
        // opens the shop order page in a separate web route, but only after the URL config has
        // loaded.
        titleRight.setOnClickListener(v -> {
            if (TextUtils.isEmpty(Hawk.get("user_token",""))){
                LoginWaysActivity.jump(getContext());
            }else if (h5UrlBean != null){

                ARouter.getInstance()
                        .build("/app/shop/webview")
                        .withString("url", h5UrlBean.getWeb_shop_order())
                        .withString("title", "商城订单")
                        .withBoolean("iswebtitle", false)
                        .navigation();
            }
        });
    }

    private void setupView() {
        tv_title.setText("免费领");
        initWebview();
        // A refresh always fetches a fresh config from the server instead of using the Hawk cache.
        // It sets isRefresh first, so the history of the reloaded page is cleared.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //此方法执行在主线程,进行网络请求

                isRefresh = true;
                loadData();
            }
        });
    }

    public WebView getWebView(){
        return mWebView;
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement the listener
        // interface.
        if (context instanceof OnWebFragmentInteractionListener) {
            mListener = (OnWebFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnWebFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * Asks for READ_EXTERNAL_STORAGE, or marks access as enabled right away if it is already
     * granted. The answer arrives in onRequestPermissionsResult under the same request code 123.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void getPermission() {
        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    123);
        } else {
            isEnable = true;
        }
    }

    @Override
    protected void reqeustData() {

        // The first load prefers the cached H5 config, so no network call is made when Hawk
        // already holds one. Only on a cache miss does loadData fetch it from the server.
        String userId = Hawk.get("user_id", "");
        String userToken = Hawk.get("user_token", "");
        AKLog.e("uid = " + userId);
        httpHeaders.put("APP-UID", userId);
        httpHeaders.put("APP-TOKEN", userToken);

        h5UrlBean = Hawk.get("app_config_h5url",null);
        AKLog.e("缓存H5配置 dataBean= "+h5UrlBean);
        if (h5UrlBean!=null){
            // Stops any refresh spinner, because the cached path finishes without a network
            // callback.
            swipeRefreshLayout.setRefreshing(false);
            WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, h5UrlBean.getWeb_shop_brand(), httpHeaders);
        }else{
            loadData();
        }
    }

    /**
     * Fetches the H5 config on an IO thread and handles the result on the main thread. The spinner
     * is stopped on both success and error, so a pull-to-refresh never stays stuck.
     */
    private void loadData(){
        String userId = Hawk.get("user_id", "");
        String userToken = Hawk.get("user_token", "");
        httpHeaders.put("APP-UID", userId);
        httpHeaders.put("APP-TOKEN", userToken);
        NetWork.getApiService().getWebUrlBean(userToken, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<WebUrlBean>(getContext()) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        T.s(AKDealHttpStatusUtil.dealResponse(throwable.code));
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(WebUrlBean bean) {
                        swipeRefreshLayout.setRefreshing(false);
                        // Only the code "1" counts as success; the data is stored in the field,
                        // loaded into the WebView and cached for the next cold start. Any other
                        // code shows the server message and leaves the previous page and cache as
                        // they were.
                        if (TextUtils.equals("1", bean.getCode())) {
                            h5UrlBean = bean.getData();
                            WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, bean.getData().getWeb_shop_brand(), httpHeaders);
                            Hawk.put("app_config_h5url",bean.getData());
                        } else {
                            T.s(bean.getMessage());
                        }
                    }
                });
    }


    /**
     * The client fields are assigned at construction, so they already exist when this runs.
     * AKAppService then applies the shared WebView settings.
     */
    public void initWebview() {
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        AKAppService.setupWebview(mWebView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Access is granted only if every requested permission is granted; one denial or an empty
        // result leaves isEnable false. When the two arrays differ in length, isEnable keeps its
        // previous value.
        if (123 == requestCode) {
            if (grantResults.length == permissions.length) {
                if (grantResults.length > 0) {
                    List<String> errorList = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            errorList.add(permissions[i]);
                        }
                    }
                    isEnable = errorList.size() == 0;
                } else {
                    isEnable = false;
                }
            }
        }
    }


    /**
     * Contract the host activity must meet for onAttach to succeed.
     */
    public interface OnWebFragmentInteractionListener {
        void onFragmentInteraction(WebView mWebView);
    }

    /**
     * Routes navigation, resource requests and page-status callbacks for the fragment's WebView.
     */
    WebViewClient mWebViewClient = new WebViewClient() {


        /**
         * 仅当API >= Build.VERSION_CODES.LOLLIPOP时回调此方法
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Lets the cache library answer resource requests. A null result falls back to the
            // network load done by WebView.
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
        }

        /**
         * 仅当API < Build.VERSION_CODES.LOLLIPOP时回调此方法
         */
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
        }


        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Passes the URL string on to the legacy overload, so both API levels share the
            // routing logic below.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
        /**
         * 所有的URl请求都会回调此方法,返回true表示由此处自行处理
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
            // Returns true on every path, so WebView never loads a URL on its own. Any page that
            // is shown is loaded explicitly through the cache interceptor or handled in native
            // code.
            AKLog.e("url=" + requestUrl);
            // An asuxapp link containing app/share?type=1 opens the poster share flow. Any other
            // asuxapp link is handed to ARouter as a route URI, and the http checks below then do
            // not match it.
            if (requestUrl.startsWith("asuxapp")) {
                if (requestUrl.contains("app/share?type=1")) {
                    loadImagePoster();
                    return true;
                }
                ARouter.getInstance()
                        .build(Uri.parse(requestUrl))
                        .navigation();
            }

            if ((requestUrl.startsWith("http") || requestUrl.startsWith("https"))) {
                // Server login pages are replaced by the native login screen. After login, the
                // LoginStatusEvent handler reloads the page.
                if (requestUrl.contains("m=user&c=login")) {
                    LoginWaysActivity.jump(getContext());
                    return true;
                }
                // 支付宝H5支付拦截
                final PayTask task = new PayTask(getActivity());
                // payInterceptorWithUrl returns true when the Alipay SDK takes over the URL as a
                // payment. In that case the WebView does not load it, and the result arrives later
                // in onPayResult.
                boolean[] isIntercepted = {false};
                isIntercepted[0] = task.payInterceptorWithUrl(requestUrl, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        final String url = result.getReturnUrl();
                        AKLog.e("code = " + result.getResultCode() + "  url = " + result.getReturnUrl());
                        // The callback may run off the UI thread, so each toast and WebView call
                        // is posted with runOnUiThread. Code 6001 shows its toast and then still
                        // follows the return-URL handling below, while 6002 and 4000 stop after
                        // their toast.
                        if (TextUtils.equals("6001", result.getResultCode())) {
                            Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    T.s("支付取消");
                                }
                            });
                        } else if (TextUtils.equals("6002", result.getResultCode())) {
                            Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    T.s("网络连接出错");
                                }
                            });
                            return;
                        } else if (TextUtils.equals("4000", result.getResultCode())) {
                            Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    T.s("订单支付失败");
                                }
                            });
                            return;
                        }
                        // After payment, the page loads the return URL given by Alipay; if there
                        // is none, it goes back one page.
                        if (!TextUtils.isEmpty(url)) {
                            Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, url);
                                }
                            });
                        } else {
                            Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.goBack();
                                }
                            });
                        }
                    }
                });

                // Ordinary http(s) links that are not payments load through the cache interceptor,
                // without extra auth headers.
                if (!isIntercepted[0]) {
                    WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, requestUrl);
                }
            }
            return true;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The loading overlay is shown at each page start and hidden in onPageFinished.
            if (loadingView != null)
                loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
                // Shrinks wide images to fit the screen after each page load. This is done through
                // injected JavaScript, so it works only once the DOM exists.
                imgReset(view);

                // 可返回上一页，则显示返回箭头
                if (view.canGoBack()) {
                    // Deeper pages show their own title unless it starts with an ASCII letter. For
                    // example, "商城" replaces the toolbar title, while "Shop" is only logged and
                    // leaves the previous title in place.
                    String title = view.getTitle();
                    rlWebTitle.setNavigationIcon(R.mipmap.ic_navi_left_white);
                    if (tv_title != null && !TextUtils.isEmpty(title)) {
                        String firstChar = String.valueOf(title.charAt(0));
                        if (firstChar.matches("^[A-Za-z]+$")) {
                            AKLog.e("连接的标题是字母" + firstChar);
                        } else {
                            tv_title.setText(title);
                        }
                    }
                } else {
                    // The root page has nothing to go back to, so the arrow is hidden and the
                    // fixed title is restored.
                    rlWebTitle.setNavigationIcon(null);
                    tv_title.setText("免费领");
                }
            } catch (Exception ex) {
                // Any failure while updating the toolbar is printed and swallowed, so it does not
                // crash the page callback.
                ex.printStackTrace();
            }
        }


        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Clearing history right after a refreshed load makes the reloaded page the root, so
            // canGoBack is false and no back arrow leads to pages from before the refresh.
            if (isRefresh){
                mWebView.clearHistory();
                isRefresh = false;
            }
        }

    };

    /**
     * A plain WebChromeClient with no overrides.
     */
    WebChromeClient mWebChromeClient = new WebChromeClient() {
    };
    /**
     * Requires a stored token; without one it opens the login screen and makes no request. On
     * success it shows the share dialog at once and fills the poster after Glide loads the first
     * image URL.
     */
    private void loadImagePoster() {
        String userId = Hawk.get("user_id", "");
        String userToken = Hawk.get("user_token", "");
        if (TextUtils.isEmpty(userToken)){
            LoginWaysActivity.jump(getContext());
            return;
        }
        NetWork.getApiService().getPoster(userToken, userId, "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<PosterBean>(getContext()) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        T.s(AKDealHttpStatusUtil.dealResponse(throwable.code));
                    }

                    @Override
                    public void onNext(PosterBean bean) {
                        // Only the code "1" counts as success. Otherwise the server message is
                        // shown and no dialog opens.
                        if (TextUtils.equals("1", bean.getCode())) {
                            MallShareDialog mallShareDialog = new MallShareDialog(getContext());
                            mallShareDialog.show();
                            List<String> list = bean.getData().getImg();
                            // With an empty image list the dialog still opens, but no image is set
                            // and no click listener is attached.
                            if (list != null && list.size() > 0) {

                                Glide.with(IndexWebBrandFragment.this).load(list.get(0)).into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        mallShareDialog.getImgMallPoster().setImageDrawable(resource);
                                        mallShareDialog.setOnMallShareClickListener(new MallShareDialog.OnMallShareClickListener() {
                                            @Override
                                            public void onClickPosition(View view, int position) {
                                                // On Android 6 and later, any tap first needs
                                                // storage access. Without it the tap only asks for
                                                // permission and the dialog stays open, so the user
                                                // has to tap again once access is granted.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    if (!isEnable) {
                                                        getPermission();
                                                        return;
                                                    }
                                                }
                                                // Positions 0 to 3 share the first image URL to
                                                // WeChat, WeChat Moments, QQ and QZone. Any other
                                                // position saves the loaded drawable as a gallery
                                                // file.
                                                if (position == 0) {
                                                    share_WxFriend(list.get(0));
                                                } else if (position == 1) {
                                                    share_CircleFriend(list.get(0));
                                                } else if (position == 2) {
                                                    share_QQFriend(list.get(0));
                                                } else if (position == 3) {
                                                    share_Qzone(list.get(0));
                                                } else {
                                                    File file = FileUtils.saveImage(FileUtils.drawableToBitmap(resource), "ishangyouxuan");
                                                    if (file != null) {
                                                        Uri uri = Uri.fromFile(file);
                                                        // The media scanner broadcast makes the saved file
                                                        // show up in the gallery. If saving returns null, no
                                                        // broadcast or toast is sent, but the dialog is
                                                        // still dismissed.
                                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                        intent.setData(uri);
                                                        getContext().sendBroadcast(intent);//这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了
                                                        T.s("保存成功");
                                                    }
                                                }
                                                mallShareDialog.dismiss();
                                            }
                                        });
                                    }
                                });
                            }
                        } else {
                            T.s(bean.getMessage());
                        }
                    }
                });

    }


    /**
     * 分享:分享给微信朋友圈好友
     */
    private void share_CircleFriend(String share_image) {
        // Shares the image file that Glide has already cached for this URL, so it depends on the
        // poster having been loaded before. The fragment-wide shareParams is reused, and its type
        // and path are set again on each call.
        shareParams.setShareType(Platform.SHARE_IMAGE);
        File file = AKGlideUtil.getGlidetCacheFile(share_image);
        AKLog.e("xq----share_image=" + share_image);
        AKLog.e("xq----file=" + file.getAbsolutePath());
        shareParams.setImagePath(file.getAbsolutePath());
        JShareInterface.share(WechatMoments.Name, shareParams, mPlatActionListener);
    }


    /**
     * Same cached-file approach as the Moments share, sent to WeChat friends.
     */
    private void share_WxFriend(String share_image) {
        shareParams.setShareType(Platform.SHARE_IMAGE);
        File file = AKGlideUtil.getGlidetCacheFile(share_image);
        shareParams.setImagePath(file.getAbsolutePath());
        JShareInterface.share(Wechat.Name, shareParams, mPlatActionListener);
    }

    /**
     * Always downloads the image through Glide and saves its own copy named "share" before sharing
     * to QZone. If saving fails, nothing is shared.
     */
    private void share_Qzone(String share_image) {
        shareParams.setShareType(Platform.SHARE_IMAGE);
        AKGlideUtil.getGlidetCacheFile(share_image);
        Glide.with(this).load(share_image).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                Bitmap bitmap = FileUtils.drawableToBitmap(resource);
                File file = FileUtils.saveImage(bitmap, "share");
                if (file == null) {
                    return;
                }
                shareParams.setImagePath(file.getAbsolutePath());
                JShareInterface.share(QZone.Name, shareParams, mPlatActionListener);
            }
        });

    }

    /**
     * Uses the Glide cache file when there is one. Otherwise it downloads the image and saves it
     * under "share" first, and shares nothing if that save fails.
     */
    private void share_QQFriend(String share_image) {
        shareParams.setShareType(Platform.SHARE_IMAGE);
        File file = AKGlideUtil.getGlidetCacheFile(share_image);
        if (file != null) {
            shareParams.setImagePath(file.getAbsolutePath());
            JShareInterface.share(QQ.Name, shareParams, mPlatActionListener);
        } else {
            Glide.with(this).load(share_image).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    Bitmap bitmap = FileUtils.drawableToBitmap(resource);
                    File file = FileUtils.saveImage(bitmap, "share");
                    if (file == null) {
                        return;
                    }
                    shareParams.setImagePath(file.getAbsolutePath());
                    JShareInterface.share(QQ.Name, shareParams, mPlatActionListener);
                }
            });
        }

    }


    /**
     * Runs an inline script that limits every img to 100% of the page width and sets its height to
     * auto, which keeps the aspect ratio.
     */
    private void imgReset(WebView view) {
        view.loadUrl("javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++) " +
                " {var img = objs[i];    img.style.maxWidth = '100%';img.style.height='auto';}" +
                "})()");
    }

    /**
     * Runs on the main thread after a login status change. It rebuilds the auth headers from Hawk
     * and reloads the current page through the mall login URL, so the web session picks up the new
     * user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginStatusEvent event) {
        AKLog.e(event);
        Map<String, String> httpHeaders = new HashMap<>();
        String userId = Hawk.get("user_id", "");
        String userToken = Hawk.get("user_token", "");
        AKLog.e("uid = " + userId);
        httpHeaders.put("APP-UID", userId);
        httpHeaders.put("APP-TOKEN", userToken);
        // Does nothing when the view was never created or no page has loaded yet.
        if (mWebView == null || mWebView.getUrl() == null) {
            return;
        }
        String query = "";
        try {
            query = String.format(NetWork.mallLoginUrl, URLEncoder.encode(mWebView.getUrl(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default encoding if UTF-8 is reported as unsupported.
            query = String.format(NetWork.mallLoginUrl, URLEncoder.encode(mWebView.getUrl()));
        }
        WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, query, httpHeaders);
    }
}
