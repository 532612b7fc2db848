/*
 * Shows one of six help pages, or a page named by an incoming deep link, in a WebView with
 * JavaScript on. jump passes an int type from 1 to 6. The type picks the header text in init and,
 * once WebUrlPresenter returns a WebUrlBean to updateUI, which of its URLs is loaded. When the
 * launching intent carries a data Uri, onStart hands it to dispatch instead, which reads a title
 * and a URL from its query and loads the URL only if it is http or https. The back button first
 * steps back through WebView history and closes the screen only when none is left.
 */
package com.sydavan.qicaitaoke.ui.webView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.WebUrlContract;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.WebUrlBean;
import com.sydavan.qicaitaoke.mvp.presenter.WebUrlPresenter;
import com.sydavan.qicaitaoke.utils.Constants;
import com.orhanobut.hawk.Hawk;


public class WebViewActivity extends BaseActivity implements WebUrlContract.View {
    private WebView mWebView;
    private ProgressBar progressBar;
    private ImageView back;
    private TextView title;
    private WebSettings mWebSettings;
    private static String TYPE = "type";
    /**
     * Set to -1 when no type extra was given, as for deep links. Values outside 1 to 6 set no
     * title, and updateUI loads nothing for them.
     */
    private int type = 0;
    private WebUrlPresenter webUrlPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        init();
    }

    private void init() {
        mWebView = findViewById(R.id.web_view_common);
        progressBar = findViewById(R.id.web_view_common_progress);
        back = findViewById(R.id.common_left_title);
        title = findViewById(R.id.common_center_title);
        immersionBar.statusBarColor(R.color.statusBarWhite)     // 状态栏颜色
                .statusBarDarkFont(true)         // 状态栏使用深色字体
                .titleBarMarginTop(R.id.top_view)
                .init();
        mWebSettings = mWebView.getSettings();
        //使用支持javascript
        mWebSettings.setJavaScriptEnabled(true);

        // 支持viewport宽度
        mWebSettings.setUseWideViewPort(true);
        //设置浏览器可视范围
        mWebSettings.setLoadWithOverviewMode(true);
        //不支持缩放
        mWebSettings.setSupportZoom(false);
        // 支持文件读取
        mWebSettings.setAllowFileAccess(true);
        // 允许js自动打开窗口
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持自动加载图片
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");

        if (isNetConnect()) {
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebSettings.setCacheMode(mWebSettings.LOAD_CACHE_ONLY);
        }
        type = getIntent().getIntExtra(TYPE, -1);
        if (type == 1) {
            title.setText("新手攻略");
        } else if (type == 2) {
            title.setText("常见问题");
        } else if (type == 3) {
            title.setText("联系客服");
        } else if (type == 4) {
            title.setText("规则");
        } else if (type == 5) {
            title.setText("注册协议");
        } else if (type ==6){
            title.setText("提现规则");
        }
        addListener();
        // The presenter is created here but started only in onStart, and only when there is no
        // data Uri. setPresenter sends the request with the login token and user id.
        webUrlPresenter = new WebUrlPresenter(this, this);
    }

    public void addListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断当前webView中是否存在可以返回的上一个页面
                if (mWebView.canGoBack()){
                    //返回上一个页面
                    mWebView.goBack();
                    // Returning here keeps the activity open while there is history to walk back.
                    return;
                }
                finish();
            }
        });
    }

    @Override

    protected void onStart() {

        super.onStart();
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Below 100 the bar shows the current value; at 100 it is hidden. The bar
                // therefore disappears when each load completes and reappears on the next
                // navigation.
                if (newProgress < 100) {
                    //网络请求加载过程中，可以让进度条可见
                    String progress = newProgress + "%";
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.VISIBLE);
                } else if (newProgress == 100) {
                    //网络请求加载完毕，则进度条不可见
                    String progress = newProgress + "%";
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
        // A data Uri takes precedence: the presenter is not started here in that case. The choice
        // is made again each time onStart runs.
        Uri uri = getIntent().getData();
        if (uri != null) {
            dispatch(uri);
        } else {
            // 请求网页地址
            webUrlPresenter.start();
        }
    }

    private void dispatch(Uri uri) {
        //当前应用要去处理的host
        String host = uri.getAuthority();
        // Only the authority webview is handled; any other host loads nothing.
        if (TextUtils.equals("webview", host)) {
            String paramTitle = uri.getQueryParameter("title");
            String paramUrl = uri.getQueryParameter("url");
            // An empty or absent title parameter keeps whatever header init set. For a deep link
            // with no type extra, that is none.
            if (!TextUtils.isEmpty(paramTitle)) {
                title.setText(paramTitle);
            }
            if (!TextUtils.isEmpty(paramUrl)) {
                // The url parameter is loaded only when its scheme is http or https. A file or
                // javascript value, or one with no scheme, is dropped without a message.
                if (isWebScheme(paramUrl)) {
                    mWebView.loadUrl(paramUrl);
                }
            }
        }
    }

    private static boolean isWebScheme(String url) {
        // getScheme returns null when there is no scheme, and equalsIgnoreCase(null) is false, so
        // such input yields false. Matching ignores case, so HTTPS passes.
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public static void jump(Context fromActivity, int type) {
        Intent intent = new Intent(fromActivity, WebViewActivity.class);
        intent.putExtra(TYPE, type);
        fromActivity.startActivity(intent);
    }

    @Override
    public void setPresenter(WebUrlContract.Presenter presenter) {
        // Token and user id of the LoginBean stored in Hawk under Constants.ISLOGIN, or empty
        // strings when none is stored.
        LoginBean loginBean = Hawk.get(Constants.ISLOGIN, null);
        if (loginBean != null) {
            presenter.getWebUrl(loginBean.getData().getUser_info().getToken(), String.valueOf(loginBean.getData().getUser_info().getUser_id()));
        } else {
            presenter.getWebUrl("", "");
        }
    }

    @Override
    public void updateUI(Object object) {
        if (object instanceof WebUrlBean) {
            WebUrlBean webUrlBean = (WebUrlBean) object;
            // On code "1" the type picks the URL field: for example, type 2 loads getProblem() and
            // type 6 loads getWithdrawal(). Any other code shows the server message instead.
            if (TextUtils.equals("1", webUrlBean.getCode())) {
                if (type == 1) {
                    mWebView.loadUrl(webUrlBean.getData().getNovice());
                } else if (type == 2) {
                    mWebView.loadUrl(webUrlBean.getData().getProblem());
                } else if (type == 3) {
                    mWebView.loadUrl(webUrlBean.getData().getContact());
                } else if (type == 4) {
                    mWebView.loadUrl(webUrlBean.getData().getExplain());
                } else if (type == 5){
                    mWebView.loadUrl(webUrlBean.getData().getRegister_agreement());
                } else  if (type ==6){
                    mWebView.loadUrl(webUrlBean.getData().getWithdrawal());
                }
            } else {
                Toast.makeText(this, webUrlBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void loadFail(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
