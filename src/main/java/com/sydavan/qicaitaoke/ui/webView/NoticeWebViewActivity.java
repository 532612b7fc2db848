/*
 * Opens a page, given as a URL string, in a WebView with JavaScript on. jump passes the URL as a
 * string extra, init reads it, and onStart loads it after the clients are installed. A progress
 * bar is shown when a page starts and hidden when it finishes. The header text is taken from the
 * loaded page's title unless that title begins with a Latin letter. The back button closes the
 * screen without walking WebView history.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.base.BaseActivity;

import core.app.crash.log.AKLog;

public class NoticeWebViewActivity extends BaseActivity {
    private WebView mWebView;
    private ImageView back;
    private WebSettings mWebSettings;
    /**
     * Extra key under which jump stores the string that onStart loads as the page URL.
     */
    private static String TYPE = "type";
    private String url;
    private ProgressBar progressBar;
    private TextView tv_title;
    private RelativeLayout applyTopLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_web_view);
        init();
    }

    private void init() {
        mWebView = findViewById(R.id.web_view_common);
        progressBar = findViewById(R.id.web_view_common_progress);
        applyTopLayout = findViewById(R.id.web_view_title_layout);
        back = findViewById(R.id.common_left_title);
        tv_title = findViewById(R.id.common_center_title);
        immersionBar.statusBarColor(R.color.statusBarWhite)     // 状态栏颜色
                .statusBarDarkFont(true)         // 状态栏使用深色字体
                .titleBarMarginTop(applyTopLayout)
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

        // The cache mode is fixed once, from the connection state at creation; offline, only
        // cached copies can be shown.
        if (isNetConnect()) {
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebSettings.setCacheMode(mWebSettings.LOAD_CACHE_ONLY);
        }
        // Kept for onStart; null if the extra is missing.
        url = getIntent().getStringExtra(TYPE);
        addListener();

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
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100 and is copied straight to the bar; visibility is
                // handled by the page callbacks below.
                progressBar.setProgress(newProgress);
            }

        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Any exception while updating the views is printed instead of propagating out of
                // the WebView callback.
                try {
                    if (progressBar != null) {
                        //进度条加载完就让它消失
                        progressBar.setVisibility(View.GONE);
                    }
                    //获取h5的标题
                    String title = view.getTitle();
                    if (tv_title != null && !TextUtils.isEmpty(title)) {
                        //判断标题首字符是不是字母
                        String s = String.valueOf(title.charAt(0));
                        // Only the first character is tested. A title such as "Notice" starts with
                        // N, so it is only logged and the header stays unchanged; a title starting
                        // with a Chinese character is shown.
                        if (s.matches("^[A-Za-z]+$")) {
                            AKLog.e("连接的标题是字母" + s);
                        } else {
                            //title不是字母的时候才进行赋值
                            tv_title.setText(title);
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        // The page is loaded here rather than in init, after both clients are set, so the first
        // page's progress and title reach them. Because onStart runs on every return to the
        // foreground, the page is reloaded each time.
        mWebView.loadUrl(url);
    }

    public static void jump(Context fromActivity, String type) {
        Intent intent = new Intent(fromActivity, NoticeWebViewActivity.class);
        intent.putExtra(TYPE, type);
        fromActivity.startActivity(intent);
    }
}
