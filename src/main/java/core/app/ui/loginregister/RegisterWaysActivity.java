/*
 * Runs a two-stage phone verification that ends in a registration request. The mode comes from the
 * int extra "type": 1 for mobile registration, and 5 for an account described by a LoginBean
 * stored in Hawk under Constants.WXINFO. In the first stage the user enters a mobile number and
 * requests an SMS code with getCode, which also drives a 60-second resend countdown, then submits
 * the code to checkCode. On success checkCode either registers at once or switches the same form
 * into an invite-code stage, hiding the mobile row and reusing the code field. The next button
 * reads the llMobile visibility to tell which stage it is in, and register stores the session,
 * closes the login screens and broadcasts a LoginStatusEvent.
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
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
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

@Route(path = "/app/register")
public class RegisterWaysActivity extends AKBaseActivity {

    private EditText edtMobile, edtCode;
    private Button goNext;
    private ImageView imgDelOne, imgDelCode;
    private LinearLayout llMobile;
    private View lineOne;
    private TextView txtGetCode, title, subTitle;
    /**
     * Intent extra key shared by jump and initView; it matches the key the ARouter injector reads.
     */
    private static String typeTag = "type";
    /**
     * Only the values 1 and 5 get their own branches in this class, and register also reacts to 3.
     * For any other value the get-code link sends nothing.
     */
    @Autowired
    public int type;

    /**
     * Created lazily by the first get-code click, before getCode runs, so the success callback can
     * post the countdown on it; onDestroy clears its queue.
     */
    private Handler handler;
    /**
     * Seconds left in the resend countdown. It is restored to 60 only when a countdown finishes,
     * so its value carries over between runs.
     */
    private int time = 60;
    /**
     * SMS code verified by checkCode. It is saved when the form switches to the invite-code stage,
     * because the field that held it is then cleared and reused; register reads it in that stage.
     */
    private String code = "";
    /**
     * wxInfo and inviteCode are read from Hawk for type 5 in initView. A wxInfo code of "-502"
     * together with a non-empty stored invite code lets checkCode register directly, skipping the
     * invite-code stage.
     */
    private LoginBean wxInfo;
    private String inviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection fills type from the intent before the base onCreate runs.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_register_ways);
        title = (TextView) findViewById(R.id.tv1);
        subTitle = (TextView) findViewById(R.id.tv2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setBackgroundColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.icon_arrow_left_m);
        toolbar.setNavigationOnClickListener(view -> finish());
        edtMobile = (EditText) findViewById(R.id.edt_mobile_num);
        imgDelOne = (ImageView) findViewById(R.id.img_search_del);
        imgDelCode = (ImageView) findViewById(R.id.img_search_del_code);
        edtCode = (EditText) findViewById(R.id.edt_code);
        txtGetCode = (TextView) findViewById(R.id.txt_get_code);
        goNext = (Button) findViewById(R.id.btn_go);
        llMobile = (LinearLayout) findViewById(R.id.ll_1);
        lineOne = findViewById(R.id.line_1);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).titleBar(toolbar).init();

        // Reads the same extra again with default 0, so a missing extra leaves type at 0 whatever
        // injection set.
        type = getIntent().getIntExtra(typeTag, 0);

        // For type 5 with a stored wxInfo, the button label predicts the path checkCode will take.
        // "-502" plus a stored invite code means verification is followed directly by
        // registration, so the label reads confirm-and-login; otherwise it reads next. Without a
        // stored wxInfo the label stays as the layout sets it.
        if (type == 5) {
            wxInfo = Hawk.get(Constants.WXINFO, null);
            if (wxInfo != null) {
                inviteCode = Hawk.get(Constants.INVITECODE);
                if (TextUtils.equals("-502", wxInfo.getCode()) && !TextUtils.isEmpty(inviteCode)) {
                    goNext.setText("确认并登录");
                } else {
                    goNext.setText("下一步");
                }
            }
        } else if (type == 1) {//注册
            title.setText("填写手机号");
            subTitle.setText("验证码将发送至您的手机号");
        }
    }

    @Override
    protected void setupView() {
        super.setupView();
        // The loading dialog is shown first, so every path that starts no request closes it before
        // returning. A GONE mobile row means checkCode has already switched to the invite-code
        // stage, where edtCode now holds the invite code; otherwise the number and SMS code are
        // still being entered.
        goNext.setOnClickListener(v -> {
            AKLoadingDialog.s(this);
            if (llMobile.getVisibility() == View.GONE) {
                inviteCode = edtCode.getText().toString();
                if (TextUtils.isEmpty(inviteCode)) {
                    T.s("请输入邀请码");
                    AKLoadingDialog.close();
                    return;
                } else {
                    if (type == 5) {
                        // edtMobile still holds the verified number even though its row is hidden,
                        // and code holds the SMS code saved by checkCode. Loginmode "2" sends the
                        // unionid taken from wxInfo.
                        register(edtMobile.getText().toString(), code, edtCode.getText().toString(), "", "2", "1", wxInfo.getData().getUnionid());
                    } else if (type == 1) {
                        // For type 1 a CommonDialog offers two ways on. Its cancel callback
                        // registers right away with an empty password and loginmode "1". Its
                        // setting callback stores the invite code, SMS code and mobile in Hawk and
                        // opens SetPswdActivity.
                        CommonDialog dialog = new CommonDialog(RegisterWaysActivity.this);
                        dialog.show();
                        dialog.setConfirmClickInterface(new CommonDialog.ConfirmClickInterface() {
                            @Override
                            public void onCancel() {
                                AKLoadingDialog.s(RegisterWaysActivity.this);
                                register(edtMobile.getText().toString(), code, edtCode.getText().toString(), "", "1", "1", "");
                            }

                            @Override
                            public void onSetting() {
                                Hawk.put(Constants.INVITECODE, inviteCode);
                                Hawk.put("code", code);
                                Hawk.put("mobile", edtMobile.getText().toString());
                                SetPswdActivity.jump(RegisterWaysActivity.this);
                            }
                        });
                    }
                }
            } else {
                // The number and then the SMS code must both be non-empty; each failed check shows
                // a toast and closes the loading dialog.
                if (!TextUtils.isEmpty(edtMobile.getText())) {
                    if (!TextUtils.isEmpty(edtMobile.getText().toString())) {
                        if (!TextUtils.isEmpty(edtCode.getText())) {
                            if (!TextUtils.isEmpty(edtCode.getText().toString())) {
                                // Type 5 verifies the code as type 1, so both modes check a
                                // registration code; any other type is passed unchanged.
                                if (type == 5) {
                                    checkCode(edtCode.getText().toString(), edtMobile.getText().toString(), 1);
                                } else {
                                    checkCode(edtCode.getText().toString(), edtMobile.getText().toString(), type);
                                }
                            } else {
                                T.s("验证码不能为空");
                                AKLoadingDialog.close();
                            }
                        } else {
                            T.s("验证码不能为空");
                            AKLoadingDialog.close();
                        }
                    } else {
                        T.s("手机号不能为空");
                        AKLoadingDialog.close();
                    }
                } else {
                    T.s("手机号不能为空");
                    AKLoadingDialog.close();
                }
            }
        });
        txtGetCode.setOnClickListener(v -> {
            // The handler exists before any request is made, so getCode's callback can always post
            // on it.
            if (handler == null) {
                handler = new Handler();
            }
            if (!TextUtils.isEmpty(edtMobile.getText())) {
                if (!TextUtils.isEmpty(edtMobile.getText().toString())) {
                    // As in the next button, type 5 requests the code with type 1. Types other
                    // than 1 and 5 send no request and give no feedback.
                    if (type == 5) {
                        getCode(edtMobile.getText().toString(), 1);
                    } else if (type == 1) {
                        getCode(edtMobile.getText().toString(), type);
                    }

                } else {
                    T.s("手机号不能为空");
                }
            } else {
                T.s("手机号不能为空");
            }
        });
        imgDelOne.setOnClickListener(v -> edtMobile.setText(""));
        imgDelCode.setOnClickListener(v -> edtCode.setText(""));


        edtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the field has text.
                if (s.length() > 0) {
                    imgDelOne.setVisibility(View.VISIBLE);
                } else {
                    imgDelOne.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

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
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void getCode(String mobile, int type) {
        NetWork.getApiService().getCode(mobile, type, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<RegisterCodeBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        // getCode opens no loading dialog, so a failure only shows a toast.
                        T.s("获取验证码失败");
                    }

                    @Override
                    public void onNext(RegisterCodeBean bean) {
                        // On success any countdown already queued is removed first, so two
                        // runnables never decrement time together. Worked through from time = 60:
                        // the first run after 100 ms makes it 59 and disables the link, and each
                        // later run one second apart lowers it by one. The run that reaches 0
                        // still shows ( 0 ), and the next run, about 60.1 s after the start,
                        // resets time to 60 and re-enables the link.
                        if (TextUtils.equals("1", bean.getCode())) {
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (time > 0) {
                                        time--;
                                        txtGetCode.setClickable(false);
                                        txtGetCode.setTextColor(Color.parseColor("#999999"));
                                        txtGetCode.setText(String.format("获取验证码( %s )", time));
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        time = 60;
                                        txtGetCode.setClickable(true);
                                        txtGetCode.setTextColor(Color.parseColor("#666666"));
                                        txtGetCode.setText("获取验证码");
                                    }
                                }
                            }, 100);
                        } else {
                            T.s(bean.getMessage());
                        }
                    }
                });
    }

    /**
     * Inside this method, type is the parameter, which shadows the field; the WeChat branch reads
     * the field. The parameter is sent to the server as a string.
     */
    private void checkCode(String mCode, String mobile, int type) {
        // The mode goes to the server as a string, next to the fixed arguments "1" and "0".
        NetWork.getApiService().checkCode(mCode, mobile, String.valueOf(type), String.valueOf(1), "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<CheckCodeBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        T.s(AKDealHttpStatusUtil.dealResponse(throwable.code));
                        AKLoadingDialog.close();
                    }

                    @Override
                    public void onNext(CheckCodeBean bean) {
                        if (TextUtils.equals("1", bean.getCode())) {
                            // In the type 5 mode, "-502" with a non-empty invite code registers
                            // directly using the just-verified mCode, and the loading dialog stays
                            // open until register answers. Otherwise the form moves to the
                            // invite-code stage.
                            if (RegisterWaysActivity.this.type == 5) {
                                if (wxInfo != null) {
                                    if (TextUtils.equals("-502", wxInfo.getCode()) && !TextUtils.isEmpty(inviteCode)) {
                                        register(edtMobile.getText().toString(), mCode, inviteCode, "", "2", "1", wxInfo.getData().getUnionid());
                                    } else {
                                        title.setText("邀请码");
                                        subTitle.setText("新用户需要填写邀请码");
                                        // Hiding llMobile is what the next button later checks to
                                        // recognise the invite-code stage. The code field is
                                        // emptied, switched to plain text input and given the
                                        // invite hint, and mCode is kept in code for register.
                                        llMobile.setVisibility(View.GONE);
                                        lineOne.setVisibility(View.GONE);
                                        edtCode.setText("");
                                        edtCode.setInputType(InputType.TYPE_CLASS_TEXT);
                                        code = mCode;
                                        edtCode.setHint("请输入邀请码");
                                        AKLoadingDialog.close();
                                    }
                                } else {
                                    AKLoadingDialog.close();
                                }
                            } else if (type == 1) {
                                title.setText("邀请码");
                                subTitle.setText("新用户需要填写邀请码");
                                llMobile.setVisibility(View.GONE);
                                lineOne.setVisibility(View.GONE);
                                edtCode.setText("");
                                edtCode.setInputType(InputType.TYPE_CLASS_TEXT);
                                code = mCode;
                                edtCode.setHint("请输入邀请码");
                                goNext.setText("下一步");
                                AKLoadingDialog.close();
                            } else {
                                AKLoadingDialog.close();
                            }
                        } else {
                            T.s(bean.getMessage());
                            AKLoadingDialog.close();
                        }
                    }
                });
    }

    /**
     * @param loginmode      1=mobile; 2=wechat
     * @param registersource 注册来源
     * @param unionid        注册来源为微信的时候, 需要用到
     */
    private void register(String phonenumber, String smscode, String invitationcode, String loginpwd, String loginmode, String registersource, String unionid) {
        NetWork.getApiService().register(phonenumber, smscode, invitationcode, loginpwd, loginmode, registersource, unionid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<LoginBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        T.s(AKDealHttpStatusUtil.dealResponse(throwable.code));
                        AKLoadingDialog.close();
                    }

                    @Override
                    public void onNext(LoginBean bean) {
                        // The loading dialog is closed before the code is examined, so every
                        // outcome below leaves it closed.
                        AKLoadingDialog.close();

                        // With type 3, the codes "-502" and "-501" send the user to the mobile
                        // login screen instead, and this screen closes.
                        if ((TextUtils.equals("-502", bean.getCode()) || TextUtils.equals("-501", bean.getCode())) && type == 3) {
                            LoginMobileActivity.jump(RegisterWaysActivity.this);
                            finish();
                            return;
                        }

                        if (TextUtils.equals("1", bean.getCode())) {
                            // A successful response stores the whole LoginBean plus login and
                            // update flags, then the token and user id under plain string keys.
                            Hawk.put(Constants.ISLOGIN, bean);
                            Hawk.put(Constants.LOGIN, true);
                            Hawk.put(Constants.ISUPDATE, true);
                            String user_id = String.valueOf(bean.getData().getUser_info().getUser_id());
                            Hawk.put("user_token", bean.getData().getUser_info().getToken());
                            Hawk.put("user_id", user_id);
                            // The push alias calls sit in a try block, so an exception from either
                            // push SDK is printed and does not stop the screens from closing.
                            try {
                                JPushInterface.setAlias(getApplicationContext(), 10001, user_id);
                                PushAgent.getInstance(RegisterWaysActivity.this).setAlias(user_id, "android", (isSuccess, message) -> {
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Closes the login screens that led here so the user does not go back
                            // to them, tells subscribers about the status change, then finishes
                            // this screen.
                            AKActivityUtil.INSTANCE.finish(LoginAccountActivity.class);
                            AKActivityUtil.INSTANCE.finish(LoginMobileActivity.class);
                            AKActivityUtil.INSTANCE.finish(LoginWaysActivity.class);
                            EventBus.getDefault().post(new LoginStatusEvent(0));
                            finish();
                        } else {
                            T.s(bean.getMessage());
                        }

                    }
                });
    }


    @Override
    protected void onDestroy() {
        // Removes the pending countdown runnable so it stops updating txtGetCode after the screen
        // is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Passes the mode under typeTag, where both injection and initView read it.
     */
    public static void jump(Context context, int type) {
        Intent intent = new Intent(context, RegisterWaysActivity.class);
        intent.putExtra(typeTag, type);
        context.startActivity(intent);
    }
}
