/*
 * Opens Taobao through the Baichuan trade SDK. ARouter injects pagetype, istaoke, opentype and
 * url. setupView builds the show and taoke parameters, and 500 ms later requestData opens either
 * the orders page or the url. Every onPause starts TbOrderUploadService. lifeCount counts
 * setupView plus each onResume and closes the activity on the third, which is when the user comes
 * back from Taobao.
 */
package core.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.utils.AppUtils;
import com.sydavan.qicaitaoke.utils.Constants;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import core.app.crash.log.AKLog;
import core.app.service.TbOrderUploadService;
import core.app.utils.AKActivityUtil;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/app/alisdk")
public class AlibcRouterActivity extends Activity {
    private Handler handler = new Handler();
    private AlibcShowParams alibcShowParams;
    private AlibcTaokeParams alibcTaokeParams = null;
    private Map<String, String> exParams = new HashMap<>();
    /**
     * Trace: setupView gives 1, the first onResume gives 2, and returning from Taobao gives 3,
     * which finishes.
     */
    private int lifeCount = 0;
    long startTime = System.currentTimeMillis();
    /**
     * Back presses are counted instead of passed to super, so only the fourth press finishes the
     * activity.
     */
    int exitCount = 0;
    /**
     * 打开页面模式 1：打开订单页面，其他:访问url
     */
    @Autowired
    int pagetype;
    /**
     * 是否使用淘客, 1使用淘客
     */
    @Autowired
    int istaoke;
    /**
     * 打开链接类型
     */
    @Autowired
    String opentype;

    /**
     * 要打开的URL
     */
    @Autowired
    String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AKActivityUtil.INSTANCE.add(this);
        setContentView(R.layout.activity_alibc_router);
        setupView();
        requestData();
    }


    protected void setupView() {
        // Must run before initAlibcSDK, which reads the injected opentype and istaoke.
        ARouter.getInstance().inject(this);
        lifeCount++;
        initAlibcSDK();
    }


    protected void requestData() {
        // Runs on the main thread after 500 ms. Any exception shows a toast and closes the
        // activity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (pagetype == 1) {
                        openOrderPage(0);
                    } else {
                        // When pagetype is not 1 and url is null, nothing opens and the activity
                        // stays open.
                        if (url != null) {
                            showUrl(url);
                        }
                    }
                } catch (Exception r) {
                    r.printStackTrace();
                    Toast.makeText(AlibcRouterActivity.this,"启动淘宝出现异常",Toast.LENGTH_LONG).show();
                    finish();
                }

            }
        }, 500);
    }

    private void initAlibcSDK() {
        OpenType openType;
        // "h5" and "native" choose those modes. Any other value, including null, falls back to
        // Auto.
        if ("h5".equals(opentype)) {
            openType = OpenType.H5;
        } else if ("native".equals(opentype)) {
            openType = OpenType.Native;
        } else {
            openType = OpenType.Auto;
        }
        alibcShowParams = new AlibcShowParams(openType, false);
        exParams.put("isv_code", "appisvcode");
        exParams.put("alibaba", "阿里巴巴");

        // Without istaoke == 1, alibcTaokeParams stays null and is passed to AlibcTrade.show as
        // null.
        if (1 == istaoke) {//使用淘客
            alibcTaokeParams = new AlibcTaokeParams();
            alibcTaokeParams.extraParams = new HashMap<>();
            alibcTaokeParams.extraParams.put("taokeAppkey", "YOUR_TAOKE_APPKEY");
        }
    }

    /**
     * 打开指定链接
     */
    public void showUrl(String taobaoUrl) {
        AKLog.e("打开指定链接 taobaourl=" + taobaoUrl);
        // An empty URL shows a toast but, unlike the missing-Taobao case, does not finish.
        if (TextUtils.isEmpty(taobaoUrl)) {
            Toast.makeText(this, "URL为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // If Taobao is not installed, the activity shows a toast and closes.
        if (AppUtils.isAppInstalled(this, Constants.TAOBAO_PACKAGE_NAME)) {
            AlibcTrade.show(this, new AlibcPage(taobaoUrl), alibcShowParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
                @Override
                public void onFailure(int i, String s) {
                    AKLog.e("打开指定链接  i=" + i + " s=" + s);
                }

                @Override
                public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                    AKLog.d("打开指定链接 alibcTradeResult=" + alibcTradeResult);
                }
            });

        } else {
            Toast.makeText(this, "未安装淘宝", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * 打开订单页面
     */
    public void openOrderPage(int orderStatus) {
        AKLog.e("打开订单页面 orderStatus=" + orderStatus);
        if (AppUtils.isAppInstalled(this, Constants.TAOBAO_PACKAGE_NAME)) {
            // requestData always passes 0 as orderStatus.
            AlibcTrade.show(this, new AlibcMyOrdersPage(orderStatus, true), alibcShowParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
                @Override
                public void onFailure(int i, String s) {
                    AKLog.e("s=" + s);
                }

                @Override
                public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                    AKLog.e("alibcTradeResult=" + alibcTradeResult);
                }
            });

        } else {
            Toast.makeText(this, "未安装淘宝", Toast.LENGTH_LONG).show();
            finish();
        }
    }


    public void serviceTaobaoUpload() {
        Intent intent = new Intent(this, TbOrderUploadService.class);
        startService(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AKLog.e("onPause");
        // Also runs when Taobao opens on top of this activity, so an upload starts on each pause.
        serviceTaobaoUpload();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AKLog.e("onRestart");
    }

    @Override
    protected void onResume() {
        lifeCount++;
        super.onResume();
        AKLog.e("onResume  lifeCount=" + lifeCount);
        if (lifeCount == 3) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        exitCount++;
        if (exitCount > 3) {
            finish();
        }
        AKLog.e("onBackPressed调用次数:" + exitCount);
    }

    @Override
    protected void onDestroy() {
        AKLog.e("onDestroy");
        // The trade SDK is torn down before super.onDestroy, and the activity is unregistered
        // afterwards.
        AlibcTradeSDK.destory();
        super.onDestroy();
        AKActivityUtil.INSTANCE.remove(this);
    }
}
