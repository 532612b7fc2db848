/*
 * Routes links clicked inside a WebView and opens Taobao pages in the Taobao app. For each URL,
 * shouldUrlLoading either reloads it in the same view with extraHeaders, routes it through
 * ARouter, opens the dialer, or hands it to an installed app. getTaobaoUri rewrites a known Taobao
 * web page URL into the app's scheme, and jumpTaobao launches such a link from the application
 * context. The sets filled in the static initializer are lookup tables keyed by host plus path.
 */
package core.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;

import core.app.crash.log.AKLog;

import java.util.HashMap;
import java.util.HashSet;

public class AKWebviewIntent {

    public static final String asyxScheme = "asuxapp";
    public static final String taobaoScheme = "taobao";
    public static final String tmallScheme = "tmall";
    public static final String otherScheme = "intent";

    /**
     * Keys are a host followed by a path, with no scheme or query, e.g.
     * "item.taobao.com/item.htm"; getTaobaoUri accepts only URLs whose host+path is an exact
     * member.
     */
    private static HashSet<String> taobaoSchemeSet = new HashSet<>();
    private static HashSet<String> taobaoErroUrlSet = new HashSet<>();
    private static HashSet<String> h5SchemeSet = new HashSet<>();
    private static HashMap<String, String> extraHeaders =new HashMap<>();

    private static void downApk(String url){
    }

    static {
        taobaoSchemeSet.add("detail.tmall.com/item.htm");
        taobaoSchemeSet.add("detail.m.tmall.com/item.htm");
        taobaoSchemeSet.add("item.taobao.com/item.htm");
        taobaoSchemeSet.add("h5.m.taobao.com/awp/mtb/daojia.htm");
        taobaoSchemeSet.add("h5.m.taobao.com/awp/core/detail.htm");
        taobaoSchemeSet.add("jhs.m.taobao.com/home.htm");
        taobaoSchemeSet.add("shop.m.taobao.com/shophomepage/index.htm");
        taobaoSchemeSet.add("shop.m.taobao.com/goods/index.htm");
        taobaoSchemeSet.add("shop.m.taobao.com/shop/shop_index.htm");
        taobaoSchemeSet.add("shop.m.taobao.com/shop/combodetail_index.htm");
        taobaoSchemeSet.add("shop.m.taobao.com/category/index.htm");
        taobaoSchemeSet.add("shop.m.taobao.com/shop/shop_search.htm");
        taobaoSchemeSet.add("shop.m.taobao.com/shop/dynamic.htm");


        h5SchemeSet.add("h5.m.taobao.com/vip/portal.html");
        h5SchemeSet.add("h5.m.taobao.com/awp/coupon/detail.htm");

        taobaoErroUrlSet.add("err.taobao.com");

    }

    /**
     * Returns false after handing the URL to ARouter, the dialer or an external app, and true in
     * every other case, including .apk links and http(s) URLs reloaded here.
     */
    public static boolean shouldUrlLoading(WebView view, String url){

        // Any URL ending in .apk is consumed here and never loaded; only those containing
        // ".fir.im" are passed to downApk.
        if(url.endsWith(".apk")){
            AKLog.d("是apk下载地址");
            if(url.contains(".fir.im")) {
                downApk(url);
            }
            return true;
        }

        // Matches both http and https; the view reloads the URL itself with extraHeaders attached,
        // then falls through to return true.
        if (url.startsWith("http")) {

            view.loadUrl(url, extraHeaders);
        }else{
            Uri uri = Uri.parse(url);
            AKLog.d("native调用链接  uri=" + uri);
            if (url.startsWith(asyxScheme)) {
                AKLog.d("爱尚优选native调用");

                ARouter.getInstance().build(uri)
                        .navigation();
                // Stops the WebView so it does not also try to load the custom-scheme link after
                // ARouter has routed it.
                view.stopLoading();
                return false;
            }else if (url.startsWith("tel:")) {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                view.getContext().startActivity(intent);
                return false;
            } else {
                if (url.startsWith(taobaoScheme)) {
                    AKLog.d("淘宝客户端调用链接");
                }
                if (url.startsWith(tmallScheme)) {
                    AKLog.d("天猫客户端调用链接");
                }
                if (url.startsWith(otherScheme)) {
                    AKLog.d("貌似聚划算客户端调用链接");
                }

                // Hand the link to an installed app that can open it
                PackageManager packageManager = view.getContext().getPackageManager();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                // Checking for a matching activity first avoids ActivityNotFoundException; with no
                // handler the link is left alone and true is returned.
                if (packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                    view.getContext().startActivity(intent);
                    return false;
                }
            }
        }
        return true;
    }

    public static Uri getTaobaoUri(String url) {
        AKLog.d("url="+url);
        // Strings shorter than 10 characters are rejected as too short to be a page URL.
        if (url == null || url.length() < 10)
            return null;
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || !uri.getScheme().startsWith("http"))
            return uri;
        // getHost may be null, which yields a "null..." string that never matches the set.
        String tmp = uri.getHost() + uri.getPath();
        if (!taobaoSchemeSet.contains(tmp)) {
            AKLog.d("未知的淘宝url="+tmp);
            return null;
        }
        Uri taobaoUri = Uri.parse(taobaoScheme + url.substring(uri.getScheme().length()));
        AKLog.d("taobaoUri="+taobaoUri);
        return taobaoUri;
    }

    public static void jumpTaobao(Uri uri){
        // A null uri, as getTaobaoUri returns for unsupported links, only shows the T.s message.
        if (uri == null) {
            T.s("此链接暂不支持");
            return;
        }
        AKLog.d("taobaoUri="+uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without an app handling the scheme, startActivity throws ActivityNotFoundException,
        // which is caught to prompt the user instead of crashing.
        try {
            AKActivityUtil.INSTANCE.getApplication().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            T.s("请安装淘宝客户端");
        }
    }

    public static void jumpTaobao(String taobaoid) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s://%s", taobaoScheme, taobaoid)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AKActivityUtil.INSTANCE.getApplication().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            T.s("请安装淘宝客户端");
        }
    }
}
