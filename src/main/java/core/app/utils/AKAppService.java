/*
 * Static helpers for recurring app actions, most of which read the login token and user id stored
 * in Hawk. Network helpers send requests through NetWork's API service on the io scheduler, and
 * they switch to the main thread where their callbacks touch views. preLoadH5Config and
 * isPushMsgExist save results back into Hawk for later reads. Taobao actions go through
 * loginTaobao, which runs the given action at once when AlibcLogin already has a session and
 * otherwise asks the user in a TipDialog first. Navigation uses ARouter paths, and users without a
 * token are sent to the login route.
 */
package core.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Toast;

import com.sydavan.qicaitaoke.mvp.model.bean.CollectionBean;
import com.sydavan.qicaitaoke.mvp.model.bean.WebUrlBean;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.dialog.TipDialog;
import com.sydavan.qicaitaoke.ui.shop.ShareProductActivity;
import com.sydavan.qicaitaoke.utils.AppUtils;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.orhanobut.hawk.Hawk;
import com.vector.update_app.utils.AppUpdateUtils;

import core.app.crash.log.AKLog;
import core.app.service.TbOrderUploadService;
import core.app.widget.AKLoadingDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 常用的APP操作服务类
 */
public class AKAppService {

    /**
     * 预加载H5地址
     */
    public static void preLoadH5Config() {
        String userId = Hawk.get("user_id", "");
        String token = Hawk.get("user_token", "");
        // There is no observeOn, so onNext runs on an io thread; that is enough because it only
        // writes to Hawk. Errors are dropped, and the previously stored config stays in place.
        NetWork.getApiService().getWebUrlBean(token, userId)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<WebUrlBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(WebUrlBean webUrlBean) {
                        if (webUrlBean != null && webUrlBean.getData() != null) {
                            // Only a non-null payload replaces the stored value, so a failed or
                            // empty response leaves the last saved config for readers of
                            // app_config_h5url.
                            Hawk.put("app_config_h5url", webUrlBean.getData());
                        }
                    }
                });
    }

    /**
     * 判断此push消息是否重复消息-app_msgid，如果不重复，记录下来
     *
     * @param app_msgid 消息id
     * @return true为重复消息
     */
    public static boolean isPushMsgExist(String app_msgid) {
        // Messages without an id are never treated as duplicates and are not recorded.
        if (TextUtils.isEmpty(app_msgid)) {
            return false;
        }
        // The id list is kept in Hawk and grows by one entry for each new id. Example: a first
        // call with "a" stores ["a"] and returns false; a second call with "a" finds it and
        // returns true.
        List<String> msgIdList = Hawk.get("app_msgid_list", new ArrayList<>());
        AKLog.d("[app推送]  app_msgid=" + app_msgid + "  msgIdList=" + msgIdList);
        if (msgIdList.contains(app_msgid)) {
            AKLog.d("[app推送]  app_msgid=" + app_msgid + "  重复消息id");
            return true;
        } else {
            msgIdList.add(app_msgid);
            Hawk.put("app_msgid_list", msgIdList);
            return false;
        }
    }

    /**
     * 执行推送scheme链接跳转动作
     */
    public static void startPushSchemeAction(Context context, String schemeUrl) {
        if (context == null || TextUtils.isEmpty(schemeUrl)) {
            return;
        }
        AKLog.d("[app推送-执行动作] schemeUrl=" + schemeUrl);
        final Uri schemeUri = Uri.parse(schemeUrl);
        // Opens /app/main first, and only in onArrival, once that route has been reached,
        // navigates to the pushed link, so the target screen sits above the main screen. If
        // /app/main is lost or interrupted, the link is never opened.
        ARouter.getInstance().build("/app/main").navigation(context, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                AKLog.d("[app推送-执行动作] ARouter=跳转完了");
                ARouter.getInstance().build(schemeUri).navigation();
            }

            @Override
            public void onFound(Postcard postcard) {

            }

            @Override
            public void onInterrupt(Postcard postcard) {

            }

            @Override
            public void onLost(Postcard postcard) {

            }
        });
    }

    /**
     * 设置WebView风格
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setupWebview(WebView webview) {
        if (webview == null) {
            return;
        }
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        WebSettings settings = webview.getSettings();
        // Appends "/asuxAndroid/" and the app's version name to the default agent; a version name
        // of 1.2.0 yields "<default agent>/asuxAndroid/1.2.0".
        settings.setUserAgentString(String.format("%s/asuxAndroid/%s", settings.getUserAgentString(), AppUtils.getVerName(webview.getContext())));
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 是否支持与js交互
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //是否支持缩放
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        // 设置WebView是否能够显示图片资源,默认就是true
        settings.setLoadsImagesAutomatically(true);
        //打开本地缓存提供JS调用
        settings.setDomStorageEnabled(true);
        // 设置允许访问文件数据
        settings.setAllowFileAccess(true);
        //设置编码
        settings.setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= 16) {
            // These setters exist from API 16 on; they stop file: pages from reading other files
            // or other origins while setAllowFileAccess is on.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // The returned instance is not used; the call only makes sure the cookie manager has
            // been created.
            CookieManager.getInstance();
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets HTTPS pages load some HTTP content in compatibility mode instead of blocking
            // all of it; this setting exists from API 21 on.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * 保存首次启动标记
     */
    public static boolean setFirstLancher(Context context, boolean value) {
        // The key includes the version code, so the flag is kept separately for each installed
        // version. After an update to a new version code, the lookup in getIsFirstLancher misses
        // and returns true again.
        return Hawk.put("app_first_lancher_" + AppUpdateUtils.getVersionCode(context), value);
    }

    /**
     * 获取首次启动标记
     */
    public static boolean getIsFirstLancher(Context context) {
        // Defaults to true when nothing has been stored for this version code.
        return Hawk.get("app_first_lancher_" + AppUpdateUtils.getVersionCode(context), true);
    }

    /**
     * 启动同步淘宝购物记录服务
     * 步骤：淘宝登录授权->启动服务
     */
    public static void startTaobaoUploadService(Activity activity) {
        // Without a stored token, no Taobao authorization is requested and the service is not
        // started.
        boolean isLogin = !TextUtils.isEmpty(Hawk.get("user_token", ""));
        if (!isLogin) {
            AKLog.d("未登录，不同步订单");
            return;
        }
        // The service starts only when a session already exists or once authorization succeeds.
        loginTaobao(activity, () -> {
            activity.startService(new Intent(activity, TbOrderUploadService.class));
        });
    }

    /**
     * 跳转淘宝APP
     */
    public static void jumpTaobaoApp(String url) {
        ARouter.getInstance().build("/app/alisdk").withString("url", url).withString("opentype", "native").withInt("istaoke", 1).navigation();
    }

    /**
     * 跳转淘宝领券页面
     */
    public static void goTaobaoBuy(Activity activity, String url) {
        // Unlike startTaobaoUploadService, a missing token does not stop the jump; it only skips
        // the Taobao authorization step.
        boolean isLogin = !TextUtils.isEmpty(Hawk.get("user_token", ""));
        if (!isLogin) {
            AKLog.d("未登录，直接进入淘宝领券页面");
            jumpTaobaoApp(url);
            return;
        }
        loginTaobao(activity, () -> {
            jumpTaobaoApp(url);
        });
    }

    /**
     * 淘宝登录授权，授权后执行runnable
     */
    public static void loginTaobao(Activity activity, Runnable runnable) {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        // With an existing session, the runnable runs synchronously on the caller's thread and no
        // dialog is shown.
        if (alibcLogin.isLogin()) {
            AKLog.d("淘宝已授权=" + alibcLogin.getSession());
            runnable.run();
            return;
        }
        TipDialog tipDialog = new TipDialog(activity);
        tipDialog.show();
        tipDialog.getTitle().setText("提示");
        tipDialog.setContent("为了能更好地提供服务和使用部分功能，需要获取淘宝授权");
        tipDialog.getDone().setText("去授权");
        // The runnable is reached on this path only through this button followed by a successful
        // login.
        tipDialog.getDone().setOnClickListener(v -> {
            tipDialog.dismiss();
            AKLoadingDialog.showTaobao(activity);
            alibcLogin.showLogin(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int loginResult) {
                    Toast.makeText(activity, "授权成功！", Toast.LENGTH_LONG).show();
                    // The runnable runs before the loading dialog closes; on failure only the
                    // dialog closes, and the runnable is skipped.
                    runnable.run();
                    AKLoadingDialog.close();
                }

                @Override
                public void onFailure(int code, String msg) {
                    Toast.makeText(activity, "授权失败...", Toast.LENGTH_LONG).show();
                    AKLoadingDialog.close();
                }
            });
        });
    }

    /**
     * 收藏
     */
    public static void collect(CheckBox checkBox, String productId) {
        // Hawk.get without a default gives null when nothing is stored, and TextUtils.isEmpty
        // treats null the same as an empty token.
        String token = Hawk.get("user_token");
        if (TextUtils.isEmpty(token)) {
            // The box is reset to unchecked, because nothing was collected.
            checkBox.setChecked(false);
            T.s("请先登录");
            ARouter.getInstance().build("/app/login").navigation();
            return;
        }
        String user_id = Hawk.get("user_id");
        // Results are observed on the main thread, because the callbacks change the CheckBox and
        // show toasts.
        NetWork.getApiService().collectProduct(token, user_id, productId, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CollectionBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the box returns to unchecked, as it does in onNext for a
                        // code other than "1".
                        checkBox.setChecked(false);
                        T.s("收藏失败，请稍等重试");
                    }

                    @Override
                    public void onNext(CollectionBean collectionBean) {
                        // Any code other than "1", including null, counts as a failure: the box is
                        // unchecked and the server's message is shown.
                        if (!TextUtils.equals("1", collectionBean.getCode())) {
                            checkBox.setChecked(false);
                            T.s(collectionBean.getMessage());
                            return;
                        }
                        T.s("已收藏");
                    }
                });
    }

    /**
     * 取消收藏
     */
    public static void uncollect(CheckBox checkBox, String productId) {
        String token = Hawk.get("user_token");
        if (TextUtils.isEmpty(token)) {
            // Mirrors collect: the box goes back to checked, because the item is still collected.
            checkBox.setChecked(true);
            T.s("请先登录");
            ARouter.getInstance().build("/app/login").navigation();
            return;
        }
        String user_id = Hawk.get("user_id");
        NetWork.getApiService().cancelCollect(token, user_id, productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CollectionBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed request the box returns to checked, matching onNext's
                        // handling of a code other than "1".
                        checkBox.setChecked(true);
                        T.s("取消收藏失败，请稍等重试");
                    }

                    @Override
                    public void onNext(CollectionBean collectionBean) {
                        if (!TextUtils.equals("1", collectionBean.getCode())) {
                            checkBox.setChecked(true);
                            T.s(collectionBean.getMessage());
                            return;
                        }
                        T.s("已取消");
                    }
                });
    }

    /**
     * 分享商品给朋友
     */
    public static void share(Context context, String productId, String couponLink) {
        String token = Hawk.get("user_token");
        if (TextUtils.isEmpty(token)) {
            T.s("请先登录");
            ARouter.getInstance().build("/app/login").navigation();
            return;
        }
        // Only a logged-in user reaches the share screen, but the token itself is not passed on.
        ShareProductActivity.jump(context, productId, couponLink);
    }
}
