// Stand-in for CacheWebView: the app-wide interceptor that WebViews load through.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Map;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private WebViewCacheInterceptor mInterceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        if (builder != null) {
            mInterceptor = builder.build();
        }
    }

    public void loadUrl(WebView webView, String url) {
        loadUrl(webView, url, Collections.<String, String>emptyMap());
    }

    /** webView.loadUrl with these headers. */
    public void loadUrl(WebView webView, String url, Map<String, String> additionalHttpHeaders) {
        if (mInterceptor != null) {
            mInterceptor.loadUrl(webView, url, additionalHttpHeaders);
        } else {
            webView.loadUrl(url, additionalHttpHeaders);
        }
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return mInterceptor == null ? null : mInterceptor.interceptRequest(request);
    }

    public WebResourceResponse interceptRequest(String url) {
        return mInterceptor == null ? null : mInterceptor.interceptRequest(url, null);
    }
}
