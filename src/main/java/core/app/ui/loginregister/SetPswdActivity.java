/*
 * Finishes a code-login or registration by setting a password. The mobile number, SMS code and
 * invite code come from Hawk, because the launching intent carries no extras. Two watchers on the
 * password field drive the button alpha and the clear icon. Tapping enter with a non-empty
 * password calls register. On success, register stores the session, sets JPush and Umeng push
 * aliases to the user id, closes the login and register screens, and posts a LoginStatusEvent.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.utils.Constants;
import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.hawk.Hawk;
import com.umeng.message.PushAgent;

import core.app.event.LoginStatusEvent;
import core.app.ui.AKBaseActivity;
import core.app.utils.AKActivityUtil;
import core.app.utils.AKDealHttpStatusUtil;
import core.app.utils.T;
import core.app.widget.AKLoadingDialog;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @function 验证码登录、注册--设置密码
 */
public class SetPswdActivity extends AKBaseActivity {

    private EditText edtPsd;
    private ImageView imgDel;
    private Button btnEnter;

    /**
     * Loaded once in initView and not read again, so values stored in Hawk after this screen opens
     * are not seen.
     */
    private String invideCode;
    private String code;
    private String mobile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_set_pswd);
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        toolbar.setBackgroundColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.icon_arrow_left_m);//设置返回键图标
        toolbar.setNavigationOnClickListener(view -> finish());
        edtPsd = (EditText) findViewById(R.id.edt_psd);
        imgDel = (ImageView) findViewById(R.id.img_search_del);
        btnEnter = (Button) findViewById(R.id.btn_go);

        invideCode = Hawk.get(Constants.INVITECODE);
        code = Hawk.get("code");
        mobile = Hawk.get("mobile");
        ImmersionBar.with(this).
                statusBarDarkFont(true, 0.2f).titleBar(toolbar).init();
    }

    @Override
    protected void setupView() {
        super.setupView();
        // Only emptiness is checked here. Any other password rules are left to the server's reply,
        // which is shown as a toast.
        btnEnter.setOnClickListener(view -> {
            if (TextUtils.isEmpty(edtPsd.getText().toString())) {
                T.s("请输入密码");
            } else {
                AKLoadingDialog.s(this);
                // Channel and device are fixed at "1", and the push id is sent empty.
                register(mobile, code, invideCode, edtPsd.getText().toString(), "1", "1", "");
            }
        });
        // The password field has two separate watchers: this one fades the button to 0.6 when the
        // field is empty, and the one below toggles the clear icon.
        edtPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    btnEnter.setAlpha(1);
                } else {
                    btnEnter.setAlpha((float) 0.6);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //密码编辑框删除icon
        imgDel.setOnClickListener(view -> edtPsd.setText(""));
        edtPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    imgDel.setVisibility(View.VISIBLE);
                } else {
                    imgDel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //注册
    private void register(String mobile, String code, String invite, String psd, String channel, String registerDevice, String pushId) {
        // Registers on an IO thread and handles the LoginBean reply on the main thread. The
        // returned session is stored in the same shape as after a password reset.
        NetWork.getApiService().register(mobile, code, invite, psd, channel, registerDevice, pushId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<LoginBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        T.s(AKDealHttpStatusUtil.dealResponse(e.code));
                        AKLoadingDialog.close();
                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        // Closed before checking the reply code, so the spinner goes away whether
                        // the server accepts or rejects the request.
                        AKLoadingDialog.close();
                        if (TextUtils.equals("1", loginBean.getCode())) {
                            Hawk.put(Constants.ISLOGIN, loginBean);
                            Hawk.put(Constants.LOGIN, true);
                            Hawk.put(Constants.ISUPDATE,true);
                            String useId = String.valueOf(loginBean.getData().getUser_info().getUser_id());
                            String userToken = loginBean.getData().getUser_info().getToken();
                            Hawk.put("user_token", userToken);
                            Hawk.put("user_id", useId);
                            // Alias setup sits in a try block so that an exception from either
                            // push SDK is only printed and cannot stop the screens from closing.
                            try {
                                //极光推送设置别名
                                JPushInterface.setAlias(SetPswdActivity.this.getApplicationContext(), 10001, useId);
                                //友盟推送设置别名
                                PushAgent.getInstance(SetPswdActivity.this).setAlias(useId, "android", (isSuccess, message) -> {
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Closes every login and register screen that may be open. The event
                            // then lets listeners update for the new login state before this
                            // screen finishes.
                            AKActivityUtil.INSTANCE.finish(LoginMobileActivity.class);
                            AKActivityUtil.INSTANCE.finish(LoginWaysActivity.class);
                            AKActivityUtil.INSTANCE.finish(RegisterWaysActivity.class);
                            AKActivityUtil.INSTANCE.finish(LoginAccountActivity.class);
                            EventBus.getDefault().post(new LoginStatusEvent(0));
                            SetPswdActivity.this.finish();
                        } else {
                            T.s(loginBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Starts the screen without extras, so the Hawk values read in initView must be stored before
     * this call.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, SetPswdActivity.class);
        context.startActivity(intent);
    }
}
