package core.app.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.orhanobut.hawk.Hawk;
import com.sydavan.qicaitaoke.network.NetWork;

import core.app.crash.log.AKLog;

/**
 * Taobao order sync. For a logged-in user who has authorised Taobao it loads the Taobao order-list
 * page in an off-screen WebView with a TbOrderJsHandler as its JavaScript interface; the page's
 * script hands the order data to show(), the handler sends the order ids to
 * order/save-user-order, and the service stops. Otherwise it stops at once.
 */
public class TbOrderUploadService extends Service {

    /**
     * Address of the Taobao order-list page; null means NetWork.baseUrl + "tb/order-list".
     */
    public static String orderListUrl;

    /**
     * Name under which the handler is visible to the page's script.
     */
    public static final String JS_INTERFACE = "tbOrder";

    /**
     * Stop anyway when the page has not handed over its data by then.
     */
    private static final long TIMEOUT = 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebView webView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (webView != null) {
            // A sync is already running.
            return START_NOT_STICKY;
        }
        String token = Hawk.get("user_token");
        if (TextUtils.isEmpty(token) || !AlibcLogin.getInstance().isLogin()) {
            AKLog.e("淘宝订单同步：未登录或未授权淘宝");
            stopSelf();
            return START_NOT_STICKY;
        }
        String url = orderListUrl != null ? orderListUrl : NetWork.baseUrl + "tb/order-list";
        AKLog.e("淘宝订单同步：" + url);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new TbOrderJsHandler() {
            @JavascriptInterface
            @Override
            public void show(String str) {
                super.show(str);
                handler.post(TbOrderUploadService.this::stopSelf);
            }
        }, JS_INTERFACE);
        webView.loadUrl(url);
        handler.postDelayed(this::stopSelf, TIMEOUT);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.removeJavascriptInterface(JS_INTERFACE);
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
