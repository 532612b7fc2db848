/*
 * Runs the launch screen. It registers MCLinkCallback as the default deep-link handler, then
 * either routes the Intent's data Uri or, when there is none, calls checkYYB, whose success and
 * failure both go to gotoMainActivity. gotoMainActivity sends a first launch to the welcome route
 * and otherwise runs diyUpdate, where the server's answer decides between the update dialog and
 * jumpMainActivity. jumpMainActivity opens the main route, finishes this activity on arrival and
 * starts the order upload service. The link callback stores the invite code, channel and product
 * id in Hawk, where LazyHomeActivity later picks up the product id.
 */
package core.app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import cn.veltelio.MLinkAPIFactory;
import cn.veltelio.mlink.MLinkCallback;
import cn.veltelio.mlink.YYBCallback;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.UpdateBean;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.utils.Constants;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.hawk.Hawk;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;
import com.vector.update_app.utils.AppUpdateUtils;

import core.app.crash.log.AKLog;
import core.app.service.TbOrderUploadService;
import core.app.utils.AKAppService;
import core.app.utils.AKJsonUtil;
import core.app.utils.T;
import core.app.utils.UpdateAppHttpUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

public class StartActivity extends AKBaseActivity {

    /**
     * Filled in parseJson and read again in onActivityResult to decide whether a cancelled install
     * is restarted; null until the update check gets an answer.
     */
    private UpdateAppBean updateAppBean = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate so the splash layout draws under transparent bars.
        mImmersionBar.transparentBar().init();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_start);
    }

    @Override
    protected void setupView() {
        initMW();
    }

    @Override
    protected void requestData() {
        AKLog.d("StartActivity=getIntent().getData()=" + getIntent().getData());

        //在入口中对H5的配置进行预拉取
        AKAppService.preLoadH5Config();
    }

    /**
     * 初始化魔窗深度链接
     */
    private void initMW() {
        // Registered before any routing so that link parameters reach MCLinkCallback, which holds
        // this activity only through a WeakReference.
        MLinkAPIFactory.createAPI(this).registerDefault(new MCLinkCallback(this));

        Uri mwUri = getIntent().getData();
        if (mwUri != null) {
            // With link data, routing is handed to the link API; the only way onward from this
            // branch is MCLinkCallback.execute, which calls gotoMainActivity.
            MLinkAPIFactory.createAPI(this).router(this, getIntent().getData());
        } else {
            // Without link data, checkYYB's success and failure both continue to gotoMainActivity,
            // so its outcome only shows in the log.
            MLinkAPIFactory.createAPI(this).checkYYB(this, new YYBCallback() {
                @Override
                public void onFailed(Context context) {
                    AKLog.d("StartActivity=checkYYB  onFailed");
                    gotoMainActivity();
                }

                @Override
                public void onSuccess() {
                    AKLog.d("StartActivity=checkYYB  onSuccess");
                    gotoMainActivity();
                }
            });
        }
    }

    private void gotoMainActivity() {

        //判断是否是第一次启动
        if (AKAppService.getIsFirstLancher(this)) {
            // The first-launch flag is cleared before navigating, so every later launch takes the
            // update path instead of the welcome route.
            AKAppService.setFirstLancher(this, false);
            NavigationCallback navCallback = new NavigationCallback() {
                @Override
                public void onArrival(Postcard postcard) {
                    // This screen finishes only on arrival; if the route is lost or interrupted,
                    // the empty callbacks leave it open.
                    finish();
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
            };
            // The welcome path skips the update check and does not start the upload service from
            // here.
            ARouter.getInstance().build("/app/welcome").navigation(this, navCallback);
        } else {
            diyUpdate();
        }
    }

    /*跳转到主界面*/
    private void jumpMainActivity() {
        NavigationCallback navCallback = new NavigationCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                finish();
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
        };
        // The upload service starts right after the navigation call and does not wait for
        // onArrival.
        ARouter.getInstance().build("/app/main").navigation(this, navCallback);
        //启动服务
        serviceTaobaoUpload();
    }

    /**
     * 淘宝订单服务监听
     */
    public void serviceTaobaoUpload() {
        startService(new Intent(this, TbOrderUploadService.class));
    }

    /************* 自定义更新 **********************/
    public void diyUpdate() {

        // With, say, version code 12 and version name 1.2.0, the formatted URL ends in
        // system/app-update?type=android&versioncode=12&version=1.2.0.
        final String updateUrl = NetWork.baseUrl + "system/app-update?type=android&versioncode=%s&version=%s";
        String finalUrl = String.format(updateUrl, AppUpdateUtils.getVersionCode(this), AppUpdateUtils.getVersionName(this));


        UpdateAppManager.Builder updateBuilder = new UpdateAppManager.Builder()
                //当前Activity
                .setActivity(this)
                //下载时隐藏对话框
                .hideDialogOnDownloading()
                //实现httpManager接口的对象
                .setHttpManager(new UpdateAppHttpUtil())
                //更新地址
                .setUpdateUrl(finalUrl)
                //使用GET请求
                .setPost(false)
                //取消更新时进入主界面
                .setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
                    @Override
                    public void onUpdateNotifyDialogCancel(UpdateAppBean updateApp) {
                        // Cancelling the update dialog still leads on to the main screen.
                        jumpMainActivity();
                    }
                });

        UpdateAppManager appBuilder = updateBuilder.build();

        // UI 接口的实现
        appBuilder.checkNewApp(new UpdateCallback() {
            /**
             * 解析json,自定义协议
             *
             * @param json 服务器返回的json
             * @return UpdateAppBean
             */
            @Override
            protected UpdateAppBean parseJson(String json) {
                //{code:'',data:{......}}---自定义json解析
                updateAppBean = new UpdateAppBean();
                // Set before parsing, so even a failed parse returns a bean with hideDialog on.
                updateAppBean.setHideDialog(true);
                try {
                    UpdateBean bean = AKJsonUtil.toBean(json, UpdateBean.class);

                    // The update flag is set only when is_update is true; the force flag, version,
                    // URL and log are filled either way.
                    if (bean.getData().isIs_update()) {
                        updateAppBean.setUpdate("Yes");
                    }
                    //强制更新
                    updateAppBean.setConstraint(bean.getData().isIs_force_update());
                    // The version text gets a release_ prefix, so 2.1 becomes release_2.1.
                    updateAppBean.setNewVersion("release_" + bean.getData().getVersion());
                    updateAppBean.setApkFileUrl(bean.getData().getUrl());
                    updateAppBean.setUpdateLog(bean.getData().getDescription());
                } catch (Exception e) {
                    // On any parse failure, including missing data, the bean is returned with only
                    // the fields set before the exception.
                    e.printStackTrace();
                }
                return updateAppBean;
            }

            /**
             * 有新版本
             *
             * @param updateApp        更新信息
             * @param updateAppManager app更新管理器
             */
            @Override
            public void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                // Only the dialog is shown here; moving on to the main screen then comes from the
                // dialog's cancel listener.
                updateAppManager.showDialogFragment();
            }

            /**
             * 无新版本
             */
            @Override
            public void noNewApp(String error) {
                AKLog.e(error);
                // No new version goes straight to the main screen; the error text is only logged.
                jumpMainActivity();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AKLog.e("收到安装回调 requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        //安装未成功-用户取消
        if (resultCode == 0 && requestCode == AppUpdateUtils.REQ_CODE_INSTALL_APP) {
            // resultCode 0 is Activity.RESULT_CANCELED, so this runs when the installer was left
            // without installing.
            Toast.makeText(this, "用户取消安装", Toast.LENGTH_SHORT).show();
            //强制更新时重新发起安装
            if (updateAppBean.isConstraint() && AppUpdateUtils.appIsDownloaded(updateAppBean)) {
                // For a forced update whose APK is already downloaded, the installer opens again,
                // so cancelling does not get past it.
                AppUpdateUtils.installApp(this, AppUpdateUtils.getAppFile(updateAppBean));
            }
        }
    }

    static class MCLinkCallback implements MLinkCallback {
        /**
         * Weak, so the callback does not keep StartActivity alive after it has finished.
         */
        private WeakReference<StartActivity> weakReference;

        MCLinkCallback(StartActivity activity) {
            weakReference = new WeakReference<StartActivity>(activity);
        }

        @Override
        public void execute(Map<String, String> map, Uri uri, Context context) {
            AKLog.d("StartActivity=registerDefault context=" + context);
            AKLog.d("StartActivity=registerDefault uri=" + uri);
            AKLog.d("StartActivity=registerDefault map=" + map);

            // Reads the keys itemid, invitecode and channel. scheme_item_id is later read and
            // deleted by LazyHomeActivity.checkSchemeItem. When the map is null nothing is stored,
            // but the flow still continues.
            if (map != null) {
                String item_id = map.get("itemid");
                String invitecode = map.get("invitecode");
                String channel = map.get("channel");

                T.d("邀请码:" + invitecode + "渠道号=" + channel + "商品id=" + item_id);


                //存储邀请码
                Hawk.put(Constants.INVITECODE, invitecode);
                //渠道名称
                Hawk.put(Constants.INVITE_CHANNEL, channel);
                //跳转到指定商品详细界面的itemid
                Hawk.put("scheme_item_id", item_id);
            }

            // Continues only while the activity is still referenced; otherwise the values stay in
            // Hawk and no navigation happens.
            if (weakReference.get() != null) {
                weakReference.get().gotoMainActivity();
            }
        }
    }

}
