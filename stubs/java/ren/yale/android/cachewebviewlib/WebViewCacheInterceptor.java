// Stand-in for CacheWebView: loads pages with their headers and answers a WebView's static-resource requests through a disk-cached OkHttp.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebViewCacheInterceptor {
    private final OkHttpClient mClient;
    private final CacheExtensionConfig mCacheExtensionConfig;

    private WebViewCacheInterceptor(Builder builder) {
        mCacheExtensionConfig = builder.cacheExtensionConfig;
        mClient = new OkHttpClient.Builder()
                .cache(new Cache(builder.cachePath, builder.cacheSize))
                .connectTimeout(builder.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeout, TimeUnit.SECONDS)
                .build();
    }

    void loadUrl(WebView webView, String url, Map<String, String> headers) {
        // Only the load happens here, while the library also keeps the page's address and the
        // WebView's user agent to send as Origin, Referer and User-Agent on the resources it
        // intercepts.
        webView.loadUrl(url, headers);
    }

    WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return interceptRequest(request.getUrl().toString(), request.getRequestHeaders());
    }

    /** A cacheable static resource is answered from the cache (or fetched into it); anything else gives null. */
    WebResourceResponse interceptRequest(String url, Map<String, String> headers) {
        if (url == null || !url.startsWith("http")) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (!mCacheExtensionConfig.canCache(extension)) {
            return null;
        }
        try {
            Request.Builder request = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    request.header(header.getKey(), header.getValue());
                }
            }
            Response response = mClient.newCall(request.build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                response.close();
                return null;
            }
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            // Only the MIME type and body are set here, while the library also copies the status
            // code, reason phrase and headers onto the response on Lollipop and later.
            return new WebResourceResponse(mimeType, "", body.byteStream());
        } catch (Exception e) {
            return null;
        }
    }

    public static class Builder {
        private File cachePath;
        private long cacheSize = 100 * 1024 * 1024;
        private long connectTimeout = 20;
        private long readTimeout = 20;
        private CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();

        public Builder(Context context) {
            cachePath = new File(context.getCacheDir(), "CacheWebViewCache");
        }

        public Builder setCachePath(File file) {
            if (file != null) {
                cachePath = file;
            }
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            if (cacheSize > 1024) {
                this.cacheSize = cacheSize;
            }
            return this;
        }

        public Builder setConnectTimeoutSecond(long connectTimeout) {
            if (connectTimeout >= 0) {
                this.connectTimeout = connectTimeout;
            }
            return this;
        }

        public Builder setReadTimeoutSecond(long readTimeout) {
            if (readTimeout >= 0) {
                this.readTimeout = readTimeout;
            }
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            if (config != null) {
                cacheExtensionConfig = config;
            }
            return this;
        }

        /** Logging switch; this stand-in logs nothing. */
        public Builder setDebug(boolean debug) {
            return this;
        }

        public WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}
