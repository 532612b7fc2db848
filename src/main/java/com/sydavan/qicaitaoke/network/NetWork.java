/*
 * Builds and caches the HTTP stack shared by the ApiService proxies: one OkHttpClient with header,
 * logging and cache interceptors, and two Retrofit instances over it. One Retrofit uses the app
 * API base and the other the WeChat base. Each piece is created on first use and then reused, so
 * getApiService, getWXApiService and getRequestHttpClient all go through the same client. The
 * static block sets both base URLs from the debug flag before any builder reads them.
 */
package com.sydavan.qicaitaoke.network;

import com.qiniu.android.storage.Configuration;
import com.sydavan.qicaitaoke.utils.AppUtils;

import core.app.crash.log.AKLog;
import core.app.utils.AKActivityUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetWork {
    /**
     * Counted in seconds and used for both the connect and write timeouts. No read timeout is set,
     * so OkHttp's default applies.
     */
    private static final long DEFAULT_TIMEOUT = 20;
    /**
     * getRetrofit reads this only on its first build. Changing it later has no effect on the
     * cached Retrofit.
     */
    public static String baseUrl;
    /**
     * The Qiniu upload setting of PersonInfoActivity and FeedbackActivity; the default is the SDK's
     * own (Qiniu's servers, zone found from the token).
     */
    public static Configuration qiniuConfig = new Configuration.Builder().build();
    /** The shop's login bridge that the brand tab reloads after a login. */
    public static String mallLoginUrl = "https://mall.example/mobile/index.php?m=applogin&c=login&a=to&callback=%s";
    /** The shop's login bridge that the web mall (WebMallActivity) reloads after a login. */
    public static String shopLoginUrl = "https://shop.mall.example/mobile/index.php?m=applogin&c=login&a=to&callback=%s";
    /** The search-suggestion service (ApiService.getSearchSuggest). */
    public static String suggestUrl = "https://suggest.taobao.com/sug?code=utf-8";
    private static String weChatUrl;
    /**
     * Built once by getRetrofit and returned unchanged afterwards; wxretrofit below works the same
     * way through getWeChatRetrofit.
     */
    private static Retrofit retrofit;
    private static Retrofit wxretrofit;
    /**
     * Both Retrofit instances share this converter and the call adapter below, so replies from
     * either base are parsed the same way and returned as Observables.
     */
    private static Converter.Factory gsonConverter = GsonConverterFactory.create();
    private static CallAdapter.Factory rxCallAdapter = RxJavaCallAdapterFactory.create();
    private static OkHttpClient okHttpClient;
    private static File httpCacheDirectory;
    private static Cache cache;

    static {
        // Runs when the class is first loaded, so both URLs are set before getRetrofit or
        // getWeChatRetrofit can use them.
        if (AKLog.debug){
            baseUrl = "https://api.shop.example/index.php/v2/";
            weChatUrl = "https://api.weixin.qq.com/";
        }else {
            baseUrl = "https://api.shop.example/index.php/v2/";
            weChatUrl = "https://api.weixin.qq.com/index.php/v2/";
        }
    }


    private static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(getOkHttpClient())
                    .baseUrl(baseUrl)
                    .addConverterFactory(gsonConverter)
                    .addCallAdapterFactory(rxCallAdapter)
                    .build();
        }
        return retrofit;
    }

    private static Retrofit getWeChatRetrofit() {
        if (wxretrofit == null) {
            wxretrofit = new Retrofit.Builder()
                    .client(getOkHttpClient())
                    .baseUrl(weChatUrl)
                    .addConverterFactory(gsonConverter)
                    .addCallAdapterFactory(rxCallAdapter)
                    .build();
        }
        return wxretrofit;
    }

    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            if (httpCacheDirectory == null) {
                // Calls getCacheDir on the application returned by AKActivityUtil, so that
                // application must be available before the first request is built.
                httpCacheDirectory = new File(AKActivityUtil.INSTANCE.getApplication().getCacheDir(),
                        "app_cache");
            }

            // If the cache cannot be created, the error is only logged and the client is still
            // built.
            try {
                if (cache == null) {
                    // 10 MB
                    cache = new Cache(httpCacheDirectory, 10485760L);
                }
            } catch (Exception e) {
                AKLog.d("OKHttp=Could not create http cache=" + e);
            }

            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            // Full request and response bodies are logged only when AKLog.debug is on.
            if (AKLog.debug) {
                HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
                logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(logInterceptor);
            }
            // Adds three headers to every request through this client, whichever Retrofit made it.
            // The version values are read from the top activity on each request, not once.
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request()
                            .newBuilder()
                            .addHeader("devicePlatform", "android")
                            .addHeader("appVersionCode", String.valueOf(AppUtils.getVersionCode(AKActivityUtil.INSTANCE.getTop())))
                            .addHeader("appVersionName", String.valueOf(AppUtils.getVerName(AKActivityUtil.INSTANCE.getTop())))
                            .build();
                    return chain.proceed(request);
                }
            });
            // Two separate AKCacheInterceptor instances are registered, one as an application
            // interceptor and one as a network interceptor, so the class runs at both levels of
            // OkHttp's chain.
            okHttpClient = builder
                    .addInterceptor(new AKCacheInterceptor(AKActivityUtil.INSTANCE.getApplication()))
                    .addNetworkInterceptor(new AKCacheInterceptor(AKActivityUtil.INSTANCE.getApplication()))
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    /**
     * 创建服务
     *
     * @return 服务
     */
    public static ApiService getApiService() {
        return getRetrofit().create(ApiService.class);
    }

    public static ApiService getWXApiService() {
        return getWeChatRetrofit().create(ApiService.class);
    }

    /**
     * Returns the same client both Retrofit instances use, building it first if no request has
     * been made yet.
     */
    public static OkHttpClient getRequestHttpClient() {
        if (okHttpClient == null)
            getOkHttpClient();
        return okHttpClient;
    }



}
