/*
 * Signs a user in with an SMS code and, for new users, switches the same screen to an invite-code
 * step. In the first step, getCode requests an SMS code and starts a countdown on a Handler;
 * goNext verifies the code with checkCode and then calls loginCode. When loginCode returns "-501",
 * the mobile row is hidden, edtCode is reused for the invite code, and the verified SMS code is
 * kept in code. In that step goNext opens a CommonDialog: one branch registers directly, the other
 * stores the values in Hawk and opens SetPswdActivity. The visibility of llMobile tells goNext
 * which step is active. Each success path stores the session in Hawk, sets push aliases, posts
 * LoginStatusEvent and closes the login screens.
 */
package core.app.ui.loginregister;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.CheckCodeBean;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.RegisterCodeBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.dialog.CommonDialog;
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

public class LoginMobileActivity extends AKBaseActivity {

    private EditText edtMobile, edtCode;

    private TextView txtGetCode;

    private Button goNext;

    private LinearLayout llMobile;
    private View lineOne;

    private TextView title, subTitle;

    private ImageView imgDelOne, imgDelCode;

    /**
     * Countdown seconds for the get-code button; runs 60 down to 0, then resets to 60 for the next
     * request.
     */
    private int time = 60;
    /**
     * Created lazily on the first get-code tap; getCode's success callback needs it, and onDestroy
     * clears it.
     */
    private Handler handler;

    /**
     * code starts empty and receives the verified SMS code only when the server answers "-501";
     * register sends it later.
     */
    private String inviteCode, code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removes pending countdown ticks so none run against this activity's views after it
            // is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_login_mobile);
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        toolbar.setBackgroundColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.icon_cancel);
        toolbar.setNavigationOnClickListener(v -> finish());
        title = findViewById(R.id.tv1);
        subTitle = findViewById(R.id.tv2);
        edtMobile = findViewById(R.id.edt_mobile_num);
        imgDelOne = findViewById(R.id.img_search_del);
        imgDelCode = findViewById(R.id.img_search_del_code);
        edtCode = findViewById(R.id.edt_code);
        txtGetCode = findViewById(R.id.txt_get_code);
        goNext = findViewById(R.id.btn_go);
        llMobile = findViewById(R.id.ll_1);
        lineOne = findViewById(R.id.line_1);

        // May be null. A stored one (from a link) fills the invite-code field after "-501".
        inviteCode = Hawk.get(Constants.INVITECODE);

        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .titleBar(toolbar)
                .init();
    }

    @Override
    protected void setupView() {
        super.setupView();

        txtGetCode.setOnClickListener(v -> {
            // The handler must exist before getCode runs, because its success callback posts to it
            // without a null check.
            if (handler == null) {
                handler = new Handler();
            }
            // The outer check tests the Editable and the inner one its string; both show the same
            // empty-number toast.
            if (!TextUtils.isEmpty(edtMobile.getText())) {
                if (!TextUtils.isEmpty(edtMobile.getText().toString())) {
                    getCode(edtMobile.getText().toString());
                } else {
                    T.s("手机号不能为空");
                }
            } else {
                T.s("手机号不能为空");
            }
        });

        imgDelOne.setOnClickListener(v -> edtMobile.setText(""));
        imgDelCode.setOnClickListener(v -> edtCode.setText(""));
        // edtCode has two watchers and both run on every change. This one only sets goNext's
        // opacity, which is visual; the button stays clickable.
        edtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(edtMobile.getText().toString()) || s.length() <= 0) {
                    goNext.setAlpha(0.6f);
                } else {
                    goNext.setAlpha(1.0f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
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

        edtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    imgDelCode.setVisibility(View.VISIBLE);
                } else {
                    imgDelCode.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        goNext.setOnClickListener(v -> {
            // llMobile is hidden only in the "-501" branch of loginCode, so GONE means the
            // invite-code step is active.
            if (llMobile.getVisibility() == View.GONE) {//验证输入邀请码
                if (TextUtils.isEmpty(edtCode.getText().toString())) {
                    T.s("请输入邀请码");
                    return;
                }
                // The typed invite code replaces any value taken from Hawk in initView.
                inviteCode = edtCode.getText().toString();
                CommonDialog dialog = new CommonDialog(LoginMobileActivity.this);
                dialog.show();
                // Both dialog branches use the SMS code saved in code plus the current mobile
                // text. onCancel registers at once with an empty user name and fixed flags;
                // onSetting defers registration to the password screen.
                dialog.setConfirmClickInterface(new CommonDialog.ConfirmClickInterface() {
                    @Override
                    public void onCancel() {
                        // The loading dialog opened here is closed by either callback of register.
                        AKLoadingDialog.s(LoginMobileActivity.this);
                        register(edtMobile.getText().toString(), code, edtCode.getText().toString(), "", "1", "1", "");
                    }

                    @Override
                    public void onSetting() {
                        // These three Hawk entries are all the state this screen stores before
                        // opening SetPswdActivity.
                        Hawk.put(Constants.INVITECODE, inviteCode);
                        Hawk.put("code", code);
                        Hawk.put("mobile", edtMobile.getText().toString());
                        SetPswdActivity.jump(LoginMobileActivity.this);
                    }
                });
            } else {//验证登录验证码
                // SMS-code step: the mobile number is checked first, then the code, each with its
                // own toast.
                if (TextUtils.isEmpty(edtMobile.getText().toString())){
                    T.s("手机号不能为空");
                    return;
                }
                if (!TextUtils.isEmpty(edtCode.getText())) {
                    if (!TextUtils.isEmpty(edtCode.getText().toString())) {
                        // The dialog shown here is closed by checkCode on failure, or else by
                        // loginCode.
                        AKLoadingDialog.s(this);
                        checkCode(edtCode.getText().toString(), edtMobile.getText().toString());
                    } else {
                        T.s("验证码不能为空");
                    }
                } else {
                    T.s("验证码不能为空");
                }
            }
        });
    }

    private void getCode(String mobile) {
        // Sends the number with the fixed values 3 and 1. On a non-"1" reply no countdown starts
        // and no message is shown.
        NetWork.getApiService().getCode(mobile, 3, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<RegisterCodeBean>(LoginMobileActivity.this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        T.s("获取验证码失败");
                    }

                    @Override
                    public void onNext(RegisterCodeBean registerCodeBean) {
                        if (TextUtils.equals("1", registerCodeBean.getCode())) {
                            // Clearing pending ticks first keeps repeated successful requests from
                            // running two countdowns at once.
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Trace: the first tick after 100 ms takes time from 60 to 59,
                                    // and each later tick runs a second apart, showing 58 down to
                                    // 0. The tick after 0 resets time to 60 and re-enables the
                                    // button. Within each branch the later setTextColor call is
                                    // the one that shows.
                                    if (time > 0) {
                                        time--;
                                        // Blocking clicks during the countdown stops a new code
                                        // request until the reset branch runs.
                                        txtGetCode.setClickable(false);
                                        txtGetCode.setTextColor(getResources().getColor(R.color.lineColorGray));
                                        txtGetCode.setText(String.format("获取验证码( %s )", time));
                                        txtGetCode.setTextColor(Color.parseColor("#999999"));
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        time = 60;
                                        txtGetCode.setTextColor(Color.parseColor("#666666"));
                                        txtGetCode.setClickable(true);
                                        txtGetCode.setTextColor(getResources().getColor(R.color.red));
                                        txtGetCode.setText("获取验证码");
                                    }
                                }
                            }, 100);
                        }
                    }
                });
    }

    /**
     * Checks the SMS code before logging in. The string arguments "3", "1" and "0" are sent as
     * given. On success the loading dialog is left open for loginCode to close.
     */
    private void checkCode(String mCode, String mobile) {
        NetWork.getApiService().checkCode(mCode, mobile, String.valueOf(3), String.valueOf(1), "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<CheckCodeBean>(LoginMobileActivity.this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        T.s("网络错误");
                        AKLoadingDialog.close();
                    }

                    @Override
                    public void onNext(CheckCodeBean checkCodeBean) {
                        if (TextUtils.equals("1", checkCodeBean.getCode())) {
                            loginCode(mobile, mCode);
                        } else {
                            T.s(checkCodeBean.getMessage());
                            AKLoadingDialog.close();
                        }
                    }
                });
    }

    /**
     * Creates the account with the invite code; a non-"1" reply leaves the user on the invite-code
     * step with the server's message.
     */
    private void register(String phoneNumber, String code, String inviteCode, String userName, String registerType, String loginType, String check) {
        NetWork.getApiService().register(phoneNumber, code, inviteCode, userName, registerType, loginType, check)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<LoginBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        AKLoadingDialog.close();
                        // HTTP failures are turned into a message by AKDealHttpStatusUtil from the
                        // error code, unlike checkCode's fixed text.
                        T.s(AKDealHttpStatusUtil.dealResponse(e.code));
                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        AKLoadingDialog.close();
                        if (TextUtils.equals("1", loginBean.getCode())) {
                            Hawk.put(Constants.ISLOGIN, loginBean);
                            Hawk.put(Constants.LOGIN, true);
                            Hawk.put(Constants.ISUPDATE, true);
                            String userId = String.valueOf(loginBean.getData().getUser_info().getUser_id());
                            Hawk.put("user_token", loginBean.getData().getUser_info().getToken());
                            Hawk.put("user_id", userId);
                            // On this path the login event is posted before the push aliases are
                            // set and before the screens close.
                            EventBus.getDefault().post(new LoginStatusEvent(0));
                            try {
                                JPushInterface.setAlias(getApplicationContext(), 10001, userId);
                                PushAgent mPushAgent = PushAgent.getInstance(LoginMobileActivity.this);
                                mPushAgent.setAlias(userId, "android", (isSuccess, message) -> {
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Both this activity and LoginWaysActivity are closed, so the user
                            // returns to whatever screen came before them.
                            AKActivityUtil.INSTANCE.finish(LoginWaysActivity.class);
                            finish();
                        } else {
                            T.s(loginBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Logs in with the already verified SMS code. Besides "1" for success, "-501" marks a number
     * with no account yet, and any other code shows the server message.
     */
    private void loginCode(String mobile, String mCode) {
        NetWork.getApiService().loginCode(mobile, mCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<LoginBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        AKLoadingDialog.close();
                        T.s(AKDealHttpStatusUtil.dealResponse(e.code));
                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        AKLoadingDialog.close();
                        if (TextUtils.equals("1", loginBean.getCode())) {
                            Hawk.put(Constants.ISLOGIN, loginBean);
                            Hawk.put(Constants.LOGIN, true);
                            Hawk.put(Constants.ISUPDATE, true);
                            String userId = String.valueOf(loginBean.getData().getUser_info().getUser_id());
                            Hawk.put("user_token", loginBean.getData().getUser_info().getToken());
                            Hawk.put("user_id", userId);
                            try {
                                JPushInterface.setAlias(getApplicationContext(), 10001, userId);
                                PushAgent mPushAgent = PushAgent.getInstance(LoginMobileActivity.this);
                                mPushAgent.setAlias(userId, "android", (isSuccess, message) -> {
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            AKActivityUtil.INSTANCE.finish(LoginWaysActivity.class);
                            EventBus.getDefault().post(new LoginStatusEvent(0));
                            finish();
                        } else if (TextUtils.equals("-501", loginBean.getCode())) {
                            title.setText("邀请码");
                            subTitle.setText("新用户需要填写邀请码");
                            llMobile.setVisibility(View.GONE);
                            lineOne.setVisibility(View.GONE);
                            // Replacing the field (with a stored invite code, if any) is safe
                            // because the verified SMS code is still in mCode, copied into code next.
                            edtCode.setText(TextUtils.isEmpty(inviteCode) ? "" : inviteCode);
                            code = mCode;
                            edtCode.setHint("请输入邀请码");
                            goNext.setText("下一步");
                            // Plain text input lets the reused field accept letters, whatever
                            // input type it had for the SMS code.
                            edtCode.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else {
                            T.s(loginBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Starts this screen from any Context.
     */
    public static void jump(Context context) {
        context.startActivity(new Intent(context, LoginMobileActivity.class));
    }
}
