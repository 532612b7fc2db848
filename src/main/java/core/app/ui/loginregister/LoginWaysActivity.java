/*
 * Presents the sign-in choices and starts each one: the account and phone rows open their own
 * screens, the WeChat row sends an authorization request through the WeChat SDK, and the protocol
 * row opens a web page. initView inflates the layout, registers the app with the SDK and finds the
 * views that setupView then wires up, so the listeners depend on those fields being set first.
 * When the stored invite channel is "2", a one-second timer clicks the WeChat row itself. The
 * timer's subscription is kept so onDestroy can cancel it.
 */
package core.app.ui.loginregister;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.ui.webView.WebViewActivity;
import com.sydavan.qicaitaoke.utils.Constants;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import core.app.ui.AKBaseActivity;
import core.app.utils.T;
import core.app.widget.AKLoadingDialog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@Route(path = "/app/login")
public class LoginWaysActivity extends AKBaseActivity {

    private LinearLayout llLoginWeChat, llLoginAccount, llLoginPhone, llRegisterProtocol;
    private IWXAPI api;
    private Subscription inviteSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_login_ways);
        api = WXAPIFactory.createWXAPI(this, null);
        // The API object is created without an app id and then registered with Constants.APPIDWX,
        // which the SDK expects before sendReq is called in the WeChat click handler.
        api.registerApp(Constants.APPIDWX);
        llLoginWeChat = (LinearLayout) findViewById(R.id.ll_login_weichat);
        llLoginAccount = (LinearLayout) findViewById(R.id.ll_login_account);
        llLoginPhone = (LinearLayout) findViewById(R.id.ll_login_phone);
        llRegisterProtocol = (LinearLayout) findViewById(R.id.ll_register_protocol);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setBackgroundColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.icon_cancel);
        toolbar.setNavigationOnClickListener(view -> finish());
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).titleBar(toolbar).init();

        //邀请渠道为 "2" 时, 一秒后自动触发微信登录
        if ("2".equals(Hawk.get(Constants.INVITE_CHANNEL))) {
            // The tick is moved to the main thread because performClick runs the row's listener,
            // which shows a dialog and touches views.
            inviteSubscription = Observable.timer(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            llLoginWeChat.performClick();
                        }
                    });

        }
    }

    @Override
    protected void setupView() {
        super.setupView();
        llLoginAccount.setOnClickListener(v -> LoginAccountActivity.jump(this));
        llLoginPhone.setOnClickListener(v -> LoginMobileActivity.jump(this));
        llLoginWeChat.setOnClickListener(v -> {
            // Without the WeChat app installed, only a toast is shown and no loading dialog is
            // opened, so nothing needs closing on this path.
            if (!api.isWXAppInstalled()) {
                T.s("未安装微信");
                return;
            }
            AKLoadingDialog.s(this);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";

            api.sendReq(req);

        });
        llRegisterProtocol.setOnClickListener(v -> WebViewActivity.jump(this, 5));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any loading dialog shown by the WeChat click once the screen is no longer
        // visible, for example when the WeChat app comes to the front for authorization.
        AKLoadingDialog.close();
    }

    @Override
    protected void onDestroy() {
        if (inviteSubscription != null) {
            inviteSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    public static void jump(Context context) {
        context.startActivity(new Intent(context, LoginWaysActivity.class));
    }


}
