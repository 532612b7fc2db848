/*
 * Signs a user in by phone and password, or hands off to WeChat authorization, then stores the
 * session and registers push aliases. onClick validates the fields and calls requestData, which
 * runs the login request on an IO thread and delivers the LoginBean on the main thread. onNext
 * stores login flags and then calls updateUI, which saves device details through the presenter and
 * keeps the account and token in Hawk. It also sets push aliases, closes SettingActivity and this
 * screen, and posts a LoginStatusEvent. When the stored invite channel is "2", onCreate taps the
 * WeChat button automatically after one second.
 */
package com.sydavan.qicaitaoke.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.LoginContract;
import com.sydavan.qicaitaoke.mvp.model.bean.AccountBean;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.presenter.LoginPresenter;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.personInfo.SettingActivity;
import com.sydavan.qicaitaoke.utils.AppUtils;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.NetworkUtils;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;

import core.app.crash.log.AKLog;
import core.app.event.LoginStatusEvent;
import core.app.utils.AKActivityUtil;
import core.app.utils.T;
import core.app.widget.AKLoadingDialog;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity implements LoginContract.View, View.OnClickListener {

    private LoginPresenter loginPresenter;
    private EditText edtMobile, edtPassword;
    private ImageView loginCodeImg, back, loginWeChat, imgDel;
    private Button btnLogin;
    private TextView forgetPsdTxt, registerTxt, commonTitle;
    private RelativeLayout commonTitleLayout;
    /**
     * WeChat API handle registered with the app id in onCreate; the WeChat button checks it for an
     * installed client before sending an auth request.
     */
    private IWXAPI api;
    /**
     * Kept so onDestroy can cancel the delayed WeChat click if the screen closes within the first
     * second.
     */
    private Subscription inviteSubscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        api = WXAPIFactory.createWXAPI(this,
                null);
        api.registerApp(Constants.APPIDWX);

        init();


        /**
         * 邀请通道  如果是通道 2就是邀请 发送微信授权登录
         */
        if ("2".equals(Hawk.get(Constants.INVITE_CHANNEL))) {
            // The timer fires on a background scheduler, so observeOn moves the click back to the
            // main thread where views may be touched.
            inviteSubscription = Observable.timer(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            loginWeChat.performClick();
                        }
                    });
        }
    }


    private void init() {
        commonTitleLayout = findViewById(R.id.common_title_layout);
        commonTitle = findViewById(R.id.common_center_title);
        back = findViewById(R.id.common_left_title);
        forgetPsdTxt = findViewById(R.id.txt_to_forget_psd);
        registerTxt = findViewById(R.id.txt_to_register);
        btnLogin = findViewById(R.id.btn_login);
        edtMobile = findViewById(R.id.edt_login_mobile);
        edtPassword = findViewById(R.id.edt_login_password);
        loginCodeImg = findViewById(R.id.img_login_code);
        loginWeChat = findViewById(R.id.wechat_login);
        imgDel = findViewById(R.id.img_search_del);


        // immersionBar comes from BaseActivity; the title bar is pushed below the status bar and
        // status icons are drawn dark.
        immersionBar.titleBarMarginTop(commonTitleLayout)
                .statusBarDarkFont(true, 0.2f)
                .init();

        addListener();
        // Used here only for saveDevice in updateUI; the login request itself is made directly in
        // requestData.
        loginPresenter = new LoginPresenter(this, this);
    }

    private void addListener() {
        forgetPsdTxt.setOnClickListener(this);
        back.setOnClickListener(this);
        registerTxt.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        loginCodeImg.setOnClickListener(this);
        loginWeChat.setOnClickListener(this);
        imgDel.setOnClickListener(this);
    }

    /**
     * Left empty: the presenter is built in init instead of arriving through this contract method.
     */
    @Override
    public void setPresenter(LoginContract.Presenter presenter) {

    }


    @Override
    public void updateUI(Object object) {
        // Called from requestData's onNext with every LoginBean, so the loading dialog opened in
        // onClick closes whether or not the code is "1".
        AKLoadingDialog.close();
        if (object instanceof LoginBean) {
            LoginBean bean = (LoginBean) object;
            if ("1".equals(bean.getCode())) {
                //保存设备信息
                try {
                    loginPresenter.saveDevice(bean.getData().getUser_info().getToken(),
                            String.valueOf(bean.getData().getUser_info().getUser_id()),
                            AppUtils.getDeviceBrand(),
                            "android",
                            AppUtils.getSystemVersion(),
                            new WebView(this).getSettings().getUserAgentString(),
                            getNetType(),
                            AppUtils.getHostIP(),
                            "",
                            AppUtils.getIMEI(getApplicationContext())
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AccountBean accountBean = new AccountBean();
                accountBean.setAccount(edtMobile.getText().toString());
                accountBean.setPassword(edtPassword.getText().toString());

                Hawk.put(Constants.PSD_ACCOUNT, accountBean);

                // The numeric user id is turned into text once and used both as the stored user_id
                // and as the alias for both push services.
                String userId = String.valueOf(bean.getData().getUser_info().getUser_id());
                Hawk.put("user_token", bean.getData().getUser_info().getToken());
                Hawk.put("user_id", userId);

                try {
                    // 极光推送
                    JPushInterface.setAlias(getApplicationContext(), 10001, userId);

                    // UM推送
                    PushAgent.getInstance(getApplicationContext()).setAlias(userId, "android", (status, s1) -> {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //关闭设置页面
                AKActivityUtil.INSTANCE.finish(SettingActivity.class);
                finish();
                EventBus.getDefault().post(new LoginStatusEvent(0));
            } else {
                // Any code other than "1" shows the server's message; the dialog was already
                // closed above.
                Toast.makeText(this, bean.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Maps the network state to the label sent with saveDevice: "wifi", "4G" for any mobile
     * connection, or an empty string otherwise.
     */
    private String getNetType() {
        if (NetworkUtils.NETWORK_WIFI == NetworkUtils.getNetWorkState(this)) {
            return "wifi";
        } else if (NetworkUtils.getNetWorkState(this) == NetworkUtils.NETWORK_MOBILE) {
            return "4G";
        }
        return "";
    }

    @Override
    public void loadFail(String error) {
        AKLoadingDialog.close();
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    public static void jump(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:

                // Each empty-field check returns before the dialog opens, so no request goes out.
                if (TextUtils.isEmpty(edtMobile.getText().toString())) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(edtPassword.getText().toString())) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog stays up until updateUI, loadFail, onError or onStop closes it.
                AKLoadingDialog.s();
                requestData(edtMobile.getText().toString(), edtPassword.getText().toString());


                break;
            case R.id.common_left_title:
                finish();
                break;
            case R.id.img_login_code:
                //验证码登录
                RegisterActivity.jump(this, 3);
                break;
            case R.id.txt_to_forget_psd:
                RegisterActivity.jump(this, 4);
                break;
            case R.id.txt_to_register:
                //注册
                RegisterActivity.jump(this, 1);
                break;
            case R.id.img_search_del:
                // Clears only the phone field; the password is left as typed.
                edtMobile.setText("");
                break;
            case R.id.wechat_login:
                // If isWXAppInstalled is false, a toast shows and no dialog or auth request
                // follows.
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                // onStop closes this dialog once WeChat's screen covers this activity.
                AKLoadingDialog.s();
                final SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks WeChat for permission to read the user's profile; the state
                // string is returned unchanged in the auth response.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AKLoadingDialog.close();
    }

    @Override
    protected void onDestroy() {
        // Null unless the invite timer was started in onCreate; unsubscribing stops a pending
        // click on a destroyed view.
        if (inviteSubscription != null) {
            inviteSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 登录接口
     */
    public void requestData(String phone, String password) {
        // The current time in milliseconds is passed as the first login argument, ahead of the
        // phone and password.
        NetWork.getApiService()
                .login(System.currentTimeMillis(),
                        phone,
                        password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AKLoadingDialog.close();
                        T.s("网络错误");
                    }

                    @Override
                    public void onNext(LoginBean bean) {
                        AKLog.e(bean);
                        // The login flags are written before updateUI runs, so they are already
                        // set when LoginStatusEvent is posted; a code other than "1" leaves them
                        // untouched.
                        if ("1".equals(bean.getCode())) {
                            Hawk.put(Constants.ISLOGIN, bean);


                            Hawk.put(Constants.LOGIN, true);

                            Hawk.put(Constants.ISUPDATE, true);
                        }
                        updateUI(bean);

                    }
                });
    }

}
