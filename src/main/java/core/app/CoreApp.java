/*
 * Application startup that sets the shared debug flag, configures file logging and Hawk storage,
 * and then starts the third-party SDKs. AKLog.debug is set first and read by nearly every later
 * step to turn each SDK's debug mode on or off. Hawk must be ready before the push steps, because
 * JPush, Umeng push and Tencent XG push each read the stored "user_id" to bind the device to that
 * user. Analytics, sharing, routing, web cache and crash tools start only in the main process,
 * while Umeng and XG push registration run in every process.
 */
package core.app;

import android.app.Notification;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatformConfig;
import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.veltelio.MWConfiguration;
import cn.veltelio.VelteLioSDK;

import com.sydavan.qicaitaoke.AKUmengMessageHandler;
import com.sydavan.qicaitaoke.AKUmengNotificationClickHandler;
import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.utils.DynamicTimeFormat;
import com.sydavan.qicaitaoke.utils.MediaLoader;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import core.app.crash.AKCrash;
import core.app.crash.AKCrashModel;
import core.app.crash.log.AKLog;
import core.app.crash.log.ILogStorage;
import core.app.utils.AKActivityUtil;
import core.app.utils.AKSystemUtil;

import java.io.File;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class CoreApp extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other step, because every later step copies this flag into an SDK's
        // debug or log setting; moving it lower would leave earlier SDKs using the default value.
        AKLog.debug = false;
        AKActivityUtil.INSTANCE.setApplication(this);
        initAKLog();
        // Must come before initMainProcess, initUmPush and initXGPUsh, which all call
        // Hawk.get("user_id").
        initHawk();
        // The main process is named after the package; other processes the app runs in have
        // different names and skip the main-process setup.
        String processName = AKSystemUtil.getCurProcessName(this);
        if (getPackageName().equals(processName)) {
            //主进程
            AKLog.d("主进程");
            initMainProcess();
        } else {
            //其他进程
            AKLog.e("其他进程：" + processName);
        }
        // These calls sit outside the process check, so both push registrations repeat in every
        // process that creates this Application.
        initUmPush();
        initXGPUsh();
    }

    /**
     * Registers the device with XG push, then binds the stored user id as the account. When
     * "user_id" is missing or empty, only registration happens. Both callbacks only log the
     * outcome.
     */
    private void initXGPUsh() {
        XGPushConfig.enableDebug(this, AKLog.debug);
        XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                AKLog.d("TPUSH  register push sucess. token:" + data + "flag" + flag);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                AKLog.d("TPUSH register push fail. token:" + data
                        + ", errCode:" + errCode + ",msg:"
                        + msg);
            }
        });
        String userId = Hawk.get("user_id");
        if (!TextUtils.isEmpty(userId)) {
            XGPushManager.bindAccount(getApplicationContext(), userId, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    AKLog.d("TPUSH  绑定账号成功 data:" + data + "flag" + flag);
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    AKLog.d("TPUSH 绑定账号失败 fail. data:" + data
                            + ", errCode:" + errCode + ",msg:"
                            + msg);
                }
            });
        }
    }


    /**
     * Runs the SDK setup in a fixed order. share() and other() catch their own exceptions, so a
     * failure inside them does not stop later steps; the remaining calls have no catch, so an
     * exception from them leaves onCreate.
     */
    private void initMainProcess() {
        initMW();
        initAlibcSDK(); //初始化阿里百川
        initArouter();
        share();  //极光分享
        other();
        initMyCrash();  //初始化崩溃日志收集
        initCacheWebview();
    }

    /**
     * 100 * 1024 * 1024 gives a 104857600-byte web cache in a "webcache" folder under the app
     * cache directory. Connect and read timeouts are 20 seconds each. The builder must be fully
     * configured before it is passed to init.
     */
    private void initCacheWebview() {
        //配置容量:100M
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this)
                .setCachePath(new File(getCacheDir(), "webcache"))
                .setCacheSize(100 * 1024 * 1024)
                .setConnectTimeoutSecond(20)
                .setReadTimeoutSecond(20);
        CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();
        builder.setCacheExtensionConfig(cacheExtensionConfig);
        builder.setDebug(AKLog.debug);
        WebViewCacheInterceptorInst.getInstance().init(builder);
    }


    private void initAKLog() {
        // The default logger writes to a file. Its upload hook only logs the logger object and
        // sends nothing anywhere.
        AKLog.createDefaultLogger(getApplicationContext())
                .setDebug(AKLog.debug)
                .setWriteToFile(true)
                .setStorage(new ILogStorage() {
                    @Override
                    public void upload(AKLog logger) {
                        AKLog.e("上传日志文件...logger=" + logger);
                    }
                });
    }

    //初始化崩溃日志收集
    private void initMyCrash() {
        // Returns at once unless AKLog.debug is true, so the custom crash handler is only
        // installed in debug builds.
        if (!AKLog.debug) {
            return;
        }
        AKLog.e("测试模式：开启自定义的崩溃日志工具");
        // With debug on, crashes show their message and the listener logs the collected crash
        // model.
        AKCrash.getInstance().init(this)
                .setEnable(true)
                .showCrashMessage(true)
                .setOnCrashListener(new AKCrash.OnCrashListener() {
                    @Override
                    public void onCrash(Thread t, Throwable e, AKCrashModel model) {
                        AKLog.e("AKCrash --> model=" + model);
                    }
                });
    }

    /**
     * 初始化阿里SDK
     */
    private void initAlibcSDK() {
        // Initialisation runs asynchronously and nothing waits for it; success and failure, with
        // its code and message, are only logged.
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {

            @Override
            public void onSuccess() {
                AKLog.d("电商SDK初始化成功！！！");
            }

            @Override
            public void onFailure(int code, String msg) {
                AKLog.d("电商SDK初始化失败...." + "错误码=" + code + " / 错误消息=" + msg);
            }
        });
    }

    private void initMW() {
        MWConfiguration configuration = new MWConfiguration(this);
        // SDK logging is always off here, whatever AKLog.debug is.
        configuration.setLogEnable(false);
        VelteLioSDK.initSDK(configuration);
    }

    private void initHawk() {
        Hawk.init(this).build();
    }

    private void initArouter() {
        // Debug routing is enabled only when the shared debug flag is on.
        if (AKLog.debug) {
            ARouter.openDebug();    // Turn on debugging mode before init
        }
        ARouter.init(this);
    }

    //极光
    private void other() {
        // JPush is set up in its own try block, so a failure here still lets the refresh-header
        // setup below run.
        try {
            //初始化 JPush
            JPushInterface.setDebugMode(AKLog.debug);    // 设置开启日志,发布时请关闭日志
            JPushInterface.init(this);        // 初始化 JPush
            BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
            builder.statusBarDrawable = R.drawable.umeng_push_notification_default_large_icon;
            builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为自动消失
            builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  //设置为震动、呼吸灯闪烁
            // The notification builder is registered under id 2, so pushes that request builder 2
            // use this icon and behaviour.
            JPushInterface.setPushNotificationBuilder(2, builder);
            String userId = Hawk.get("user_id");
            // An alias is set only when a non-empty user id is stored, using sequence number 10001
            // to identify this request.
            if (!TextUtils.isEmpty(userId)) {
                JPushInterface.setAlias(getApplicationContext(), 10001, userId);
            }
            JAnalyticsInterface.setDebugMode(AKLog.debug);
            JAnalyticsInterface.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            //设置全局的Header构建器
            SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
                @Override
                @NonNull
                public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                    layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);
                    return new ClassicsHeader(context).setTimeFormat(new DynamicTimeFormat("更新于 %s"));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //极光分享, 初始化Album
    private void share() {
        // Sharing and Album are set up in separate try blocks, so a failure in one does not skip
        // the other.
        try {
            JShareInterface.setDebugMode(AKLog.debug);
            JShareInterface.init(this, new PlatformConfig()
                    .setWechat("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
                    .setQQ("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Album loads its images through MediaLoader.
            Album.initialize(AlbumConfig.newBuilder(this)
                    .setAlbumLoader(new MediaLoader())
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 初始化友盟推送
    private void initUmPush() {
        //想查看log时，可以打开此开关
        UMConfigure.setLogEnabled(AKLog.debug);
        // UMConfigure.init has to run before PushAgent is fetched and configured below.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng",
                UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");

        //获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //设置为静音
        mPushAgent.setNotificationPlaySound(0);
        // Sound, lights and vibration are all switched off, so Umeng notifications arrive
        // silently.
        mPushAgent.setNotificationPlayLights(0);
        mPushAgent.setNotificationPlayVibrate(0);

        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });

        // Incoming messages and notification clicks are handled by the app's own handler classes.
        mPushAgent.setMessageHandler(new AKUmengMessageHandler());
        mPushAgent.setNotificationClickHandler(new AKUmengNotificationClickHandler());

        //华为
        HuaWeiRegister.register(this);
        //小米推送
        MiPushRegistar.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        //魅族
        MeizuRegister.register(this, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");

        String userId = Hawk.get("user_id");
        // Same rule as the other push services: the alias, of type "android", is set only when a
        // stored user id exists, and the result is only logged.
        if (!TextUtils.isEmpty(userId)) {
            //为deviceToken设置别名
            mPushAgent.setAlias(userId, "android", (b, s) -> {
                AKLog.d("友盟别名设置：b=" + b + "  s=" + s);
            });
        }
    }
}
