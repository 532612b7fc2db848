/*
 * Runs the forgotten-password flow, in three steps that each start only when the one before
 * succeeds. The get-code label asks the server for an SMS code and then becomes a 60-step
 * countdown driven by a Handler and the shared time field. The next button validates the three
 * inputs and checks the code with the server, then posts the new password with OkHttp. A
 * successful reset saves the returned session in Hawk and closes this screen and the login
 * screens. Every network result is handled on the main thread, and onDestroy cancels any countdown
 * still pending.
 */
package core.app.ui.loginregister;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.CheckCodeBean;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.RegisterCodeBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.utils.Constants;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.hawk.Hawk;

import core.app.crash.log.AKLog;
import core.app.ui.AKBaseActivity;
import core.app.utils.AKActivityUtil;
import core.app.utils.AKDealHttpStatusUtil;
import core.app.utils.T;
import core.app.widget.AKLoadingDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @function 重置密码
 */
public class ResetPsdActivity extends AKBaseActivity {

    private EditText edtMobile;
    private EditText edtCode;
    private EditText edtPsd;
    private ImageView imgDelMobile;
    private ImageView imgDelCode;
    private ImageView imgDelPsd;
    private Button goNext;
    /**
     * Serves as both the get-code button and the countdown display; its clickable flag keeps a
     * second code request from starting while one is pending or counting down.
     */
    private TextView tvGetCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The handler is created only on the first get-code tap, so it can still be null here.
        // Removing all its callbacks stops the countdown runnable from touching views after the
        // activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout has to be set before the findViewById calls below. setupView uses these
        // fields, so it must run after this method.
        setContentView(R.layout.activity_reset_psd);
        edtMobile = findViewById(R.id.edt_mobile_num);
        edtCode = findViewById(R.id.edt_code);
        edtPsd = findViewById(R.id.edt_psd);

        imgDelMobile = findViewById(R.id.img_search_del);
        imgDelCode = findViewById(R.id.img_search_del_code);
        imgDelPsd = findViewById(R.id.img_search_del_psd);
        goNext = findViewById(R.id.btn_go);
        tvGetCode = findViewById(R.id.txt_get_code);

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        toolbar.setBackgroundColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.icon_arrow_left_m);//设置返回键图标
        toolbar.setNavigationOnClickListener(view -> finish());
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText("找回密码");
        title.setTextColor(Color.BLACK);
        ImmersionBar.with(this).
                statusBarDarkFont(true, 0.2f).titleBar(toolbar).init();
    }

    @Override
    protected void setupView() {
        super.setupView();
        //编辑框删除icon
        imgDelCode.setOnClickListener(view -> edtCode.setText(""));
        imgDelMobile.setOnClickListener(view -> edtMobile.setText(""));
        imgDelPsd.setOnClickListener(view -> edtPsd.setText(""));

        // Shows the clear icon only while the mobile field has text; the code field's watcher
        // below does the same for its own icon.
        edtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    imgDelMobile.setVisibility(View.VISIBLE);
                } else {
                    imgDelMobile.setVisibility(View.GONE);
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
        edtPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button's alpha is recomputed only when the password text changes. It is full
                // when all three fields are non-empty and 0.6 otherwise. The button stays
                // clickable either way, and the click handler does its own checks.
                if (!TextUtils.isEmpty(edtCode.getText().toString()) && !TextUtils.isEmpty(edtMobile.getText().toString()) && s.length() > 0) {
                    goNext.setAlpha(1);
                } else {
                    goNext.setAlpha((float) 0.6);
                }
                if (s.length() > 0) {
                    imgDelPsd.setVisibility(View.VISIBLE);
                } else {
                    imgDelPsd.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //下一步
        goNext.setOnClickListener(view -> {
            // Fields are checked in order mobile, code, password, and only the first empty one is
            // reported. Only when all are filled does the loading dialog open; checkCode or
            // resetPassword closes it later.
            if (TextUtils.isEmpty(edtMobile.getText().toString())) {
                T.s("手机号不能为空");
            } else if (TextUtils.isEmpty(edtCode.getText().toString())) {
                T.s("验证码不能为空");
            } else if (TextUtils.isEmpty(edtPsd.getText().toString())) {
                T.s("密码不能为空");
            } else {
                AKLoadingDialog.s(this);
                checkCode(edtCode.getText().toString(), edtMobile.getText().toString());
            }
        });
        tvGetCode.setOnClickListener(view -> {
            // Created lazily here, before getCode runs, so the success callback in getCode always
            // finds a handler to post to.
            if (handler == null) {
                handler = new Handler();
            }
            if (TextUtils.isEmpty(edtMobile.getText().toString())) {
                T.s("手机号不能为空");
            } else {
                // Disabled before the request so repeated taps send nothing more. onError, or a
                // reply whose code is not "1", turns it back on.
                tvGetCode.setClickable(false);
                getCode(edtMobile.getText().toString(), 4);
            }
        });
    }


    private Handler handler;

    /**
     * 获取验证码
     *
     * @param mobile 手机号码
     * @param type   短信类型
     */
    private void getCode(String mobile, int type) {
        // Requests the SMS code on an IO thread and delivers the result on the main thread. Type 4
        // matches the value that checkCode sends, so the code is checked against the same kind of
        // request.
        NetWork.getApiService().getCode(mobile, type, 1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<RegisterCodeBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        T.s(AKDealHttpStatusUtil.dealResponse(e.code));
                        tvGetCode.setClickable(true);
                    }

                    @Override
                    public void onNext(RegisterCodeBean registerCodeBean) {
                        // A reply code of "1" starts the countdown 100 ms later. Each tick lowers
                        // time and reposts itself after 1000 ms. Starting from 60, the label shows
                        // 59 first and 0 about 59 s later. The tick after that takes the else
                        // branch.
                        if (TextUtils.equals("1", registerCodeBean.getCode())) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (time > 0) {
                                        time--;
                                        tvGetCode.setClickable(false);
                                        tvGetCode.setTextColor(Color.parseColor("#999999"));
                                        tvGetCode.setText(String.format("获取验证码( %s )", time));
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        // Puts time back to 60 so that the next request starts a
                                        // full countdown, and lets the user tap again.
                                        time = 60;
                                        tvGetCode.setClickable(true);
                                        tvGetCode.setTextColor(Color.parseColor("#666666"));
                                        tvGetCode.setText("获取验证码");
                                    }
                                }
                            }, 100);
                        } else {
                            T.s(registerCodeBean.getMessage());
                            tvGetCode.setClickable(true);
                        }
                    }
                });
    }

    //倒计时60s
    private int time = 60;

    /**
     * 校验验证码
     *
     * @param code   验证码
     * @param mobile 手机号码
     */
    private void checkCode(final String code, final String mobile) {
        // Verifies the code with the server before any password change. The loading dialog opened
        // by the next button stays up through a success and closes here only on error or
        // rejection.
        NetWork.getApiService().checkCode(code, mobile, String.valueOf(4), String.valueOf(1), "0").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<CheckCodeBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        T.s(AKDealHttpStatusUtil.dealResponse(e.code));
                        AKLoadingDialog.close();
                    }

                    @Override
                    public void onNext(CheckCodeBean checkCodeBean) {
                        if (TextUtils.equals("1", checkCodeBean.getCode())) {
                            // Both values default to an empty string when nothing is stored, so
                            // the reset URL is still built for a user who is not logged in.
                            String token = Hawk.get("user_token", "");
                            String id = Hawk.get("user_id", "");
                            // The three fields are read again at reply time, not taken from
                            // checkCode's arguments, so any edits made while the check ran are
                            // what gets sent.
                            resetPassword(token, id, edtMobile.getText().toString(), edtCode.getText().toString(), edtPsd.getText().toString());
                        } else {
                            T.s(checkCodeBean.getMessage());
                            AKLoadingDialog.close();
                        }
                    }
                });
    }

    /**
     * 重置登录密码
     *
     * @param userToken 用户token
     * @param userId    用户ID
     * @param mobile    手机号
     * @param code      验证码
     * @param psd       密码
     */
    private void resetPassword(String userToken, String userId, String mobile, String code, String psd) {
        // The token and uid go into the query string by plain concatenation. Mobile, code and new
        // password travel in the form-encoded POST body.
        String url = String.format("%s%s", NetWork.baseUrl, "login/forget-pwd?token=" + userToken + "&uid=" + userId);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", mobile);
        builder.add("code", code);
        builder.add("password", psd);
        FormBody body = builder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        // OkHttp runs both callbacks on its own background thread, so each one posts its dialog
        // and toast work to the UI thread with runOnUiThread.
        NetWork.getRequestHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AKLoadingDialog.close();
                        T.s("修改密码失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, on OkHttp's thread; the UI work is posted.
                final String res = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Closed first so that every outcome below, success, server rejection or
                        // HTTP error, leaves no spinner behind.
                        AKLoadingDialog.close();
                        if (response.isSuccessful()) {
                            LoginBean loginBean = new Gson().fromJson(res, LoginBean.class);
                            AKLog.e("okhttp code = " + loginBean.getCode());
                            if (TextUtils.equals("1", loginBean.getCode())) {
                                // Saves the session the same way a login does: the whole
                                // LoginBean, the login and update flags, then the token and user
                                // id. checkCode reads the token and id back on a later reset.
                                Hawk.put(Constants.ISLOGIN, loginBean);
                                Hawk.put(Constants.LOGIN, true);
                                Hawk.put(Constants.ISUPDATE, true);
                                String useId = String.valueOf(loginBean.getData().getUser_info().getUser_id());
                                String userToken = loginBean.getData().getUser_info().getToken();
                                Hawk.put("user_token", userToken);
                                Hawk.put("user_id", useId);
                                // Closes the login screens that may be on the back stack, then
                                // this one, so the user returns past the login flow.
                                AKActivityUtil.INSTANCE.finish(LoginAccountActivity.class);
                                AKActivityUtil.INSTANCE.finish(LoginWaysActivity.class);
                                finish();
                            } else {
                                T.s(loginBean.getMessage());
                            }
                        } else {
                            T.s("修改密码失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts the screen with an empty intent; it reads no extras.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, ResetPsdActivity.class);
        context.startActivity(intent);
    }

}
