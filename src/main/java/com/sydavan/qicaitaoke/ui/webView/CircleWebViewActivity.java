/*
 * Shows a circle post: it reads a log id from the launching intent, asks CircleWebDetailPresenter
 * for the post, and on success fills the shop name and title views and renders the returned HTML
 * in a WebView. The request is sent from setPresenter. It carries the token and user id of the
 * LoginBean stored in Hawk, or empty strings when none is stored. updateUI and loadFail receive
 * the presenter's results; a code other than "1" or a load failure is shown as a toast.
 */
package com.sydavan.qicaitaoke.ui.webView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.CircleWebContract;
import com.sydavan.qicaitaoke.mvp.model.bean.CircleWebDetailBean;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.presenter.CircleWebDetailPresenter;
import com.sydavan.qicaitaoke.utils.Constants;
import com.orhanobut.hawk.Hawk;

public class CircleWebViewActivity extends BaseActivity implements CircleWebContract.View {
    private WebView mWebView;
    private ImageView back;
    private WebSettings mWebSettings;
    /**
     * Intent extra key shared by jump, which writes the log id, and init, which reads it back.
     */
    private static String LOGID = "logId";
    private String logId = "";
    private CircleWebDetailPresenter circleWebDetailPresenter;
    private RelativeLayout applyTopLayout;
    private TextView circleTitle, circleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_web_layout);
        init();
    }

    private void init() {
        mWebView = findViewById(R.id.circle_detail_web_view);
        back = findViewById(R.id.common_left_title);
        TextView title = findViewById(R.id.common_center_title);
        applyTopLayout = findViewById(R.id.common_title_layout);
        circleTitle = findViewById(R.id.circle_detail_title);
        circleName = findViewById(R.id.circle_detail_shop_name);
        title.setText("圈子详情");
        // The status bar is tinted white with dark icons, and the title layout is offset below it.
        immersionBar.statusBarColor(R.color.statusBarWhite)     // 状态栏颜色
                .statusBarDarkFont(true)         // 状态栏使用深色字体
                .titleBarMarginTop(applyTopLayout)
                .init();
        mWebSettings = mWebView.getSettings();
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
        // The cache mode is fixed once, from the connection state at creation. Online, pages
        // follow normal HTTP caching; offline, only cached copies are used and nothing is fetched.
        if (isNetConnect()) {
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebSettings.setCacheMode(mWebSettings.LOAD_CACHE_ONLY);
        }
        // The id is read before the presenter is created and started, so setPresenter already has
        // it to send. It is null if the activity was started without the extra.
        logId = getIntent().getStringExtra(LOGID);
        addListener();
        circleWebDetailPresenter = new CircleWebDetailPresenter(this, this);
        circleWebDetailPresenter.start();
    }

    public void addListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Both clients have empty callbacks, so page titles and progress are ignored here and the
        // header keeps the fixed text set in init.
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
    }

    /**
     * Starts this screen for one post; the id given here is what setPresenter later sends as the
     * third request argument.
     */
    public static void jump(Context fromActivity, String logId) {
        Intent intent = new Intent(fromActivity, CircleWebViewActivity.class);
        intent.putExtra(LOGID, logId);
        fromActivity.startActivity(intent);
    }
    @Override
    public void updateUI(Object object) {
        if (object instanceof CircleWebDetailBean) {
            CircleWebDetailBean circleWebDetailBean = (CircleWebDetailBean) object;
            // Code "1" marks success; any other code leaves the views untouched and shows the
            // server message.
            if (TextUtils.equals("1", circleWebDetailBean.getCode())) {
                circleName.setText(circleWebDetailBean.getData().getShop_name());
                circleTitle.setText(circleWebDetailBean.getData().getTitle());
                // The content is an HTML string, not a URL; with a null base URL, relative links
                // inside it resolve against about:blank.
                mWebView.loadDataWithBaseURL(null, circleWebDetailBean.getData().getContent(), "text/html", "UTF-8", null);
            } else {
                Toast.makeText(this, circleWebDetailBean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void loadFail(String message) {
        // The failure text from the presenter is shown as is, and the WebView stays empty.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void setPresenter(CircleWebContract.Presenter presenter) {
        // When a LoginBean is stored under Constants.ISLOGIN, its token and user id go with the
        // request; otherwise both are sent as empty strings and only the log id names the post.
        LoginBean loginBean = Hawk.get(Constants.ISLOGIN, null);
        if (loginBean != null) {
            presenter.getCircleWebDetail(loginBean.getData().getUser_info().getToken(), String.valueOf(loginBean.getData().getUser_info().getUser_id()), logId);
        } else {
            presenter.getCircleWebDetail("", "", logId);
        }
    }
}
