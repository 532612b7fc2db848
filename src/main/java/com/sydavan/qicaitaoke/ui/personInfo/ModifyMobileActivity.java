/*
 * Lets the user change their phone number in three steps: request an SMS code for the number typed
 * in, verify the code, then post the change. getCode asks the server for a code and, on success,
 * runs a 60-second countdown on tvCode through handler. The done button calls checkCode, which
 * calls modifyMobile only when the server returns code "1". modifyMobile posts the change with
 * OkHttpUtils and, on success, updates the profile cached in Hawk. onDestroy drops any pending
 * countdown ticks.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.BaseBean;
import com.sydavan.qicaitaoke.mvp.model.bean.CheckCodeBean;
import com.sydavan.qicaitaoke.mvp.model.bean.PersonInfoBean;
import com.sydavan.qicaitaoke.mvp.model.bean.RegisterCodeBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.utils.Constants;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import core.app.ui.AKBaseActivity;
import core.app.utils.T;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModifyMobileActivity extends AKBaseActivity {
    private EditText edtMobile;
    private EditText edtCode;
    private Button btnDone;
    private TextView tvCode;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_modify_mobile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle("");
        TextView tv = (TextView) findViewById(R.id.toolbar_title);
        tv.setText("修改手机号");
        tv.setTextColor(Color.BLACK);
        toolbar.setBackgroundColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.icon_arrow_left_m);
        toolbar.setNavigationOnClickListener(v -> finish());

        tvCode = findViewById(R.id.txt_get_code);
        edtCode = findViewById(R.id.edt_code);
        edtMobile = findViewById(R.id.edt_mobile_num);
        btnDone = findViewById(R.id.btn_modify_mobile);

        // Pads the toolbar under the white, dark-font status bar.
        mImmersionBar
                .statusBarColor(R.color.statusBarWhite)
                .statusBarDarkFont(true)
                .titleBar(R.id.toolbar_actionbar)
                .init();
    }

    @Override
    protected void setupView() {
        super.setupView();
        // Both the number and the code must be non-empty before verification starts; an empty
        // field only shows a toast.
        btnDone.setOnClickListener(v -> {
            if (TextUtils.isEmpty(edtMobile.getText())) {
                T.s("手机号不能为空");
                return;
            }
            if (!TextUtils.isEmpty(edtCode.getText())) {
                if (!TextUtils.isEmpty(edtCode.getText().toString())) {
                    checkCode(edtCode.getText().toString(), edtMobile.getText().toString());
                } else {
                    T.s("验证码不能为空");
                }
            }else{
                T.s("验证码不能为空");
            }
        });

        tvCode.setOnClickListener(v -> {
            // The handler is created here, before getCode is called, because getCode's success
            // path posts the countdown on it.
            if (handler == null) {
                handler = new Handler();
            }
            if (!TextUtils.isEmpty(edtMobile.getText())) {
                if (!TextUtils.isEmpty(edtMobile.getText().toString())) {
                          getCode((edtMobile.getText().toString()));
                }else {
                    T.s("手机号不能为空");
                }
            }else {
                T.s("手机号不能为空");
            }
        });
    }


    //获取验证码
    private int time = 60;
    /**
     * Works with time: time holds the seconds left, and this handler reposts the tick runnable.
     */
    private Handler handler;

    private void getCode(String mobile) {

        // MySubscriber is bound to this activity. A reply whose code is not "1" is ignored without
        // a message.
        NetWork.getApiService()
                .getCode(mobile,
                        5,
                        1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<RegisterCodeBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        T.s("获取验证码失败");
                    }

                    @Override
                    public void onNext(RegisterCodeBean registerCodeBean) {
                        if (TextUtils.equals("1", registerCodeBean.getCode())) {
                            // Clears any running countdown so a second successful request restarts
                            // it instead of running two ticks at once.
                            handler.removeCallbacksAndMessages(null);
                            time = 60;
                            // The first tick comes after 100 ms, and each later tick comes 1 s
                            // after the one before. Each tick decrements time and reposts, so the
                            // label counts 59 down to 0. The tick after 0 resets time to 60 and
                            // makes the text clickable and red again, about 60 s after success.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (time > 0) {
                                        time--;
                                        tvCode.setClickable(false);
                                        tvCode.setTextColor(getResources().getColor(R.color.lineColorGray));
                                        tvCode.setText(String.format("获取验证码( %s )", time));
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        time = 60;
                                        tvCode.setClickable(true);
                                        tvCode.setTextColor(getResources().getColor(R.color.red));
                                        tvCode.setText("获取验证码");
                                    }
                                }
                            }, 100);
                        }
                    }
                });
    }

    /**
     * Verifies the code against the same number; only a "1" reply goes on to modifyMobile.
     */
    private void checkCode(String validNum, String mobile) {
        NetWork.getApiService()
                .checkCode(validNum,
                        mobile,
                        String.valueOf(5),
                        String.valueOf(1), "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<CheckCodeBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        T.s("网络错误");
                    }

                    @Override
                    public void onNext(CheckCodeBean checkCodeBean) {
                        if (TextUtils.equals("1",checkCodeBean.getCode())){
                            // Sends the verified arguments, not the fields' current text.
                            modifyMobile(mobile, validNum);
                        }else{
                            T.s(checkCodeBean.getMessage());
                        }
                    }
                });
    }

    private void modifyMobile(String mobile,String code){
        // Token and uid come from Hawk as query parameters; if they are absent, empty strings are
        // used. The mobile and code go in the POST body.
        String url = String.format("%susers/change-mobile?token=%s&uid=%s", NetWork.baseUrl,
                Hawk.get("user_token",""),Hawk.get("user_id",""));
        Map<String, String> params = new HashMap<>();
        params.put("mobile",mobile);
        params.put("code",code);
        OkHttpUtils.post().url(url)
                .addParams("mobile",mobile)
                .addParams("code",code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        T.s("修改手机失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The response string is parsed with Gson into BaseBean before its code is
                        // checked.
                        BaseBean baseBean = new Gson().fromJson(response,BaseBean.class);
                        // On code "1", the new number is written into the cached PersonInfoBean
                        // from the number that was sent. The server message is shown whether or
                        // not it succeeded.
                        if (TextUtils.equals("1",baseBean.getCode())){
                            PersonInfoBean personInfoBean = Hawk.get(Constants.USERINFO,null);
                            if (personInfoBean != null) {
                                personInfoBean.getData().getUser_info().getUser_info().setMobile(mobile);
                                Hawk.put(Constants.USERINFO,personInfoBean);
                            }
                        }
                        T.s(baseBean.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The handler is null if no code was ever requested.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Starts this screen with a plain intent carrying no extras; the screen needs no input from
     * the caller.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, ModifyMobileActivity.class);
        context.startActivity(intent);
    }

}
