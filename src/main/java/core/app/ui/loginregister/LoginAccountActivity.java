/*
 * Signs a user in with a mobile number and password. initView inflates the layout, binds the
 * widgets and sets up a white toolbar with a close icon and a register link. setupView relies on
 * those bound fields to attach the clear buttons, the text watchers and the forgot-password link.
 * login checks both fields and calls the login API on an IO thread, then handles the result on the
 * main thread. On success it reports device details through a fire-and-forget OkHttp post, stores
 * the session in Hawk, sets push aliases, closes the login screens and posts a LoginStatusEvent.
 */
package core.app.ui.loginregister;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.utils.AppUtils;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.NetworkUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.hawk.Hawk;
import com.umeng.message.PushAgent;

import core.app.event.LoginStatusEvent;
import core.app.ui.AKBaseActivity;
import core.app.utils.AKActivityUtil;
import core.app.utils.T;
import core.app.widget.AKLoadingDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginAccountActivity extends AKBaseActivity {

    private EditText edtMobile, edtPassword;

    private ImageView imgDelOne, imgDelTwo;

    private Button btnLogin;

    private TextView forgetPsd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout is set here, inside initView, so every findViewById below depends on this
        // call coming first; without it each lookup would return null.
        setContentView(R.layout.activity_login_account);
        edtMobile = findViewById(R.id.edt_account);
        edtPassword = findViewById(R.id.edt_psd);
        imgDelOne = findViewById(R.id.img_search_del_account);
        imgDelTwo = findViewById(R.id.img_search_del_psd);
        btnLogin = findViewById(R.id.btn_login);
        forgetPsd = findViewById(R.id.tv_forget_psd);

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        toolbar.setBackgroundColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.icon_cancel);
        TextView rightText = (TextView) toolbar.findViewById(R.id.toolbar_right);
        rightText.setText("注册");
        toolbar.setNavigationOnClickListener(v -> finish());
        // The second argument to RegisterWaysActivity.jump is passed through as given.
        rightText.setOnClickListener(v -> RegisterWaysActivity.jump(LoginAccountActivity.this, 1));
        //使用黑色字体状态栏
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .titleBar(toolbar)
                .init();
    }

    @Override
    protected void setupView() {
        super.setupView();
        // Setting the text to empty fires the mobile watcher, which then hides this clear icon.
        imgDelOne.setOnClickListener(v -> edtMobile.setText(""));
        imgDelTwo.setOnClickListener(v -> edtPassword.setText(""));
        btnLogin.setOnClickListener(v -> {
            login();
        });

        edtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    imgDelOne.setVisibility(View.VISIBLE);
                } else {
                    imgDelOne.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Button opacity is recomputed only when the password changes, using whatever the
                // mobile field holds at that moment. For example, mobile non-empty and password
                // "a" gives 1.0, while an empty password gives 0.6. The dimming is visual only:
                // the button stays clickable and login() repeats the emptiness checks.
                if (TextUtils.isEmpty(edtMobile.getText().toString()) || s.length() <= 0) {
                    btnLogin.setAlpha(0.6f);
                } else {
                    btnLogin.setAlpha(1.0f);
                }
                if (s.length() > 0) {
                    imgDelTwo.setVisibility(View.VISIBLE);
                } else {
                    imgDelTwo.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        forgetPsd.setOnClickListener(v -> ResetPsdActivity.jump(LoginAccountActivity.this));

    }

    /**
     * Validates the inputs in order (mobile first, then password) and stops at the first empty one
     * with a toast.
     */
    private void login() {
        if (TextUtils.isEmpty(edtMobile.getText().toString())) {
            T.s("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(edtPassword.getText().toString())) {
            T.s("请输入密码");
            return;
        }
        // The loading dialog stays up until onError or the start of onNext closes it.
        AKLoadingDialog.s(this);
        // The first argument is the current time in milliseconds, sent alongside the typed
        // credentials.
        NetWork.getApiService()
                .login(System.currentTimeMillis(), edtMobile.getText().toString(), edtPassword.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<LoginBean>(this) {

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        T.s("网络错误");
                        AKLoadingDialog.close();
                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        AKLoadingDialog.close();
                        // Only the code "1" counts as success; any other code shows the server's
                        // message and keeps this screen open.
                        if (TextUtils.equals("1", loginBean.getCode())) {
                            try {
                                // The device report builds a WebView to read its user agent and
                                // gathers device data, so any exception is printed and swallowed
                                // and login continues. The idfa field is sent empty.
                                saveDevice(loginBean.getData().getUser_info().getToken(), String.valueOf(loginBean.getData().getUser_info().getUser_id()), AppUtils.getDeviceBrand(), "android", AppUtils.getSystemVersion(), new WebView(LoginAccountActivity.this).getSettings().getUserAgentString(), getNetType(), AppUtils.getHostIP(), "", AppUtils.getIMEI(getApplicationContext()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The whole LoginBean is stored along with the flags, and the token
                            // and user id are also stored separately under their own string keys.
                            Hawk.put(Constants.ISLOGIN, loginBean);
                            Hawk.put(Constants.LOGIN, true);
                            Hawk.put(Constants.ISUPDATE, true);
                            String userId = String.valueOf(loginBean.getData().getUser_info().getUser_id());
                            Hawk.put("user_token", loginBean.getData().getUser_info().getToken());
                            Hawk.put("user_id", userId);
                            try {
                                // Alias registration with both push services is wrapped together,
                                // so a failure in the first skips the second but never blocks
                                // login.
                                JPushInterface.setAlias(getApplicationContext(), 10001, userId);
                                PushAgent mPushAgent = PushAgent.getInstance(LoginAccountActivity.this);
                                mPushAgent.setAlias(userId, "android", (isSuccess, message) -> {
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // LoginWaysActivity is closed before this activity finishes, and the
                            // login event is posted last.
                            AKActivityUtil.INSTANCE.finish(LoginWaysActivity.class);
                            finish();
                            EventBus.getDefault().post(new LoginStatusEvent(0));
                        } else {
                            T.s(loginBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Maps the network state to "wifi", or to "4G" for any mobile connection; every other state
     * gives an empty string. The state is read again for the second comparison.
     */
    private String getNetType() {
        String netType = "";
        if (NetworkUtils.NETWORK_WIFI == (NetworkUtils.getNetWorkState(this))) {
            netType = "wifi";
        } else if (NetworkUtils.getNetWorkState(this) == NetworkUtils.NETWORK_MOBILE) {
            netType = "4G";
        }
        return netType;
    }

    /**
     * The device fields go in a form body, while the token and uid travel in the query string. The
     * request is sent without waiting, and its outcome never affects login.
     */
    private void saveDevice(String token, String uid, String colName, String deviceType, String deviceVersion, String userAgent, String netType, String ip, String idfa, String imei) {
        FormBody.Builder params = new FormBody.Builder();
        params.add("device_name", colName);
        params.add("device_type", deviceType);
        params.add("system_version", deviceVersion);
        params.add("userAgent", userAgent);
        params.add("net", netType);
        params.add("ip", ip);
        params.add("idfa", idfa);
        params.add("imei", imei);
        FormBody formBody = params.build();

        // With base URL B, token T and uid U, this builds B + "users/save-device?token=T&uid=U";
        // the values are appended without URL encoding.
        String url = String.format("%s%s", NetWork.baseUrl, "users/save-device" + "?token=" + token + "&uid=" + uid);
        Request request = new Request.Builder().url(url).post(formBody).build();

        // enqueue runs on OkHttp's worker threads; the callbacks touch no views.
        NetWork.getRequestHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is ignored; closing the response releases its connection.
                response.close();
            }
        });
    }

    /**
     * Starts this screen from any Context.
     */
    public static void jump(Context context) {
        context.startActivity(new Intent(context, LoginAccountActivity.class));
    }
}
