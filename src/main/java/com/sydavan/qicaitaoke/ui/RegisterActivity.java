/*
 * Screen for phone-number verification across several flows chosen by the integer type:
 * registration, forgotten password, code login, binding a phone after WeChat sign-in, and
 * otherwise setting a password. The user asks for an SMS code, which starts a 60-second countdown
 * on the code label, then submits it. RegisterPresenter verifies the code and calls back
 * checkCode, which either starts login or registration through the presenter or hands off to
 * SettingPasswordActivity. LoginBean answers reach updateUI, which on success saves the session to
 * Hawk and closes this screen and LoginActivity. The type field and the shared time counter steer
 * every callback.
 */
package com.sydavan.qicaitaoke.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.LoginContract;
import com.sydavan.qicaitaoke.mvp.contract.RegisterContract;
import com.sydavan.qicaitaoke.mvp.model.bean.CheckCodeBean;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.RegisterCodeBean;
import com.sydavan.qicaitaoke.mvp.presenter.RegisterPresenter;
import com.sydavan.qicaitaoke.ui.dialog.LoadDialog;
import com.sydavan.qicaitaoke.ui.webView.WebViewActivity;
import com.sydavan.qicaitaoke.utils.Constants;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.hawk.Hawk;

import core.app.crash.log.AKLog;
import core.app.utils.AKActivityUtil;
import core.app.utils.T;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, RegisterContract.View {

    /**
     * Selects the flow; the jump method's parameter doc lists the values. ARouter injection sets
     * it first, then init assigns it again from the same extra with 0 as the fallback, so a
     * missing extra gives the set-password flow.
     */
    @Autowired
    public int type;

    private RelativeLayout topLayout;
    /**
     * Intent extra key that jump writes and init reads back; it is the same key the injector
     * reads.
     */
    private static String typeTag = "type";
    private ImageView back;
    private EditText edtMobile, edtCode, edtInviteCode;
    private Button btnNext;
    private TextView txtGetCode;
    private RegisterPresenter mRegisterPresenter;
    private LoadDialog loadDialog;
    /**
     * Created lazily on the first code request and then reused for later ones; onDestroy clears
     * its pending countdown ticks.
     */
    private Handler handler;
    //    倒计时
    private int time = 60;
    private LinearLayout registerProtocol;
    private RelativeLayout rlInviteCode;
    private View inviteLine;

    /**
     * WeChat sign-in result cached in Hawk and loaded only for type 5; it decides whether the
     * invite row shows and supplies the unionid sent on registration.
     */
    private LoginBean wxInfo;
    /**
     * Stays empty unless wxInfo is present when a type 5 code is confirmed, so registration then
     * sends an empty unionid.
     */
    private String unionID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Injection runs before init reads the views and the intent; init then overwrites type
        // from the same extra, so the value from init is the one used.
        ARouter.getInstance().inject(this);
        init();
        T.d("type=" + type);
    }

    /**********************************
     *初始化数据
     ***********************************/
    private void init() {
        topLayout = (RelativeLayout) findViewById(R.id.common_title_layout);
        TextView txtTitle = (TextView) findViewById(R.id.common_center_title);
        back = (ImageView) findViewById(R.id.common_left_title);
        edtMobile = (EditText) findViewById(R.id.edt_mobile_num);
        edtCode = (EditText) findViewById(R.id.edt_code);
        btnNext = (Button) findViewById(R.id.btn_register_next);
        txtGetCode = (TextView) findViewById(R.id.txt_get_code);
        registerProtocol = (LinearLayout) findViewById(R.id.ll_register_protocol);
        rlInviteCode = findViewById(R.id.rl_invite_layout);
        inviteLine = findViewById(R.id.invite_line);
        edtInviteCode = findViewById(R.id.edt_invite_code);

        immersionBar.titleBarMarginTop(topLayout).statusBarDarkFont(true, 0.2f).init();

        type = getIntent().getIntExtra(typeTag, 0);
        if (type == 1) {
//            1注册 2忘记密码 3验证码登录 5微信注册 其他设置密码
//            注册
            txtTitle.setText("手机号注册");
            registerProtocol.setVisibility(View.VISIBLE);
            inviteLine.setVisibility(View.VISIBLE);
            rlInviteCode.setVisibility(View.VISIBLE);
            btnNext.setText("完成");
        } else if (type == 2) {
//            忘记密码
            txtTitle.setText("忘记密码");
            registerProtocol.setVisibility(View.GONE);
            inviteLine.setVisibility(View.GONE);
            rlInviteCode.setVisibility(View.GONE);
            btnNext.setText("下一步");
        } else if (type == 3) {
//            验证码登录
            txtTitle.setText("验证码登录");
            registerProtocol.setVisibility(View.GONE);
            inviteLine.setVisibility(View.GONE);
            rlInviteCode.setVisibility(View.GONE);
            btnNext.setText("完成");
        } else if (type == 5) {
//            用户未绑定手机
            txtTitle.setText("绑定手机");
            registerProtocol.setVisibility(View.VISIBLE);
            // Null when nothing was cached; the invite row and its line then keep the visibility
            // the layout gives them.
            wxInfo = Hawk.get(Constants.WXINFO, null);
            if (wxInfo != null) {
                // A cached code of -502 hides the invite-code row; any other code shows it.
                if (TextUtils.equals("-502", wxInfo.getCode())) {
                    rlInviteCode.setVisibility(View.GONE);
                    inviteLine.setVisibility(View.GONE);
                } else {
                    rlInviteCode.setVisibility(View.VISIBLE);
                    inviteLine.setVisibility(View.VISIBLE);
                }
            }
            btnNext.setText("完成");
        } else {
//            设置密码
            txtTitle.setText("设置密码");
            registerProtocol.setVisibility(View.GONE);
            inviteLine.setVisibility(View.GONE);
            rlInviteCode.setVisibility(View.GONE);
            btnNext.setText("下一步");
        }

        // A stored invite code is prefilled and its row hidden for every flow, overriding the
        // visibility chosen above.
        String code = Hawk.get(Constants.INVITECODE);
        if (!TextUtils.isEmpty(code)) {
            edtInviteCode.setText(code);
            rlInviteCode.setVisibility(View.GONE);
        }

        addListener();
        // The presenter is made last; the click handlers check it for null before using it.
        mRegisterPresenter = new RegisterPresenter(this, this);
    }

    /**********************************
     * 点击事件监听
     ***********************************/
    private void addListener() {
        back.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        txtGetCode.setOnClickListener(this);
        registerProtocol.setOnClickListener(this);
    }


    /**********************************
     *所有的点击事件
     ***********************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_left_title:
                finish();
                break;
            case R.id.btn_register_next:
                // Only the code is checked here; the mobile number goes to the presenter as typed,
                // even when empty.
                if (TextUtils.isEmpty(edtCode.getText().toString())) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Registration and WeChat binding persist the invite code, storing an empty string
                // when the field is blank so an older value is replaced.
                if (type == 1 || type == 5) {
                    if (TextUtils.isEmpty(edtInviteCode.getText().toString())) {
                        Hawk.put(Constants.INVITECODE, "");
                    } else {
                        Hawk.put(Constants.INVITECODE, edtInviteCode.getText().toString());
                    }
                }
                if (mRegisterPresenter != null) {
                    // A new dialog is created for each submit; checkCode and loadFail dismiss it
                    // when the presenter answers.
                    loadDialog = new LoadDialog(this);
                    loadDialog.show();
                    // WeChat binding verifies the code as type "1", the registration type; other
                    // flows send their own type, e.g. forgotten password sends "2".
                    if (type == 5) {
                        mRegisterPresenter.checkCode(edtCode.getText().toString(), edtMobile.getText().toString(), "1", "1", "0");
                    } else {
                        mRegisterPresenter.checkCode(edtCode.getText().toString(), edtMobile.getText().toString(), String.valueOf(type), "1", "0");
                    }
                }
                break;
            case R.id.txt_get_code:
                if (handler == null) {
                    handler = new Handler();
                }
                if (mRegisterPresenter != null) {
                    // The empty-number check is inside the presenter check; type 5 requests its
                    // code as type 1, the same as in verification.
                    if (TextUtils.isEmpty(edtMobile.getText().toString())) {
                        Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (type == 5) {
                        mRegisterPresenter.getCode(edtMobile.getText().toString(), 1, 1);
                    } else {
                        mRegisterPresenter.getCode(edtMobile.getText().toString(), type, 1);
                    }
                }
                // First tick after 200 ms, then one every second. time is decremented before
                // display, so the label counts 59 down to 0, and the following tick resets it to
                // 60 and re-enables the button: about 60 s in all. A code request the server refuses
                // sets time to 0, so the next tick ends the countdown early.
                txtGetCode.setClickable(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (time > 0) {
                            time--;
                            // Clickable is reapplied on each tick, so the label stays disabled
                            // until time reaches 0.
                            txtGetCode.setClickable(false);
                            txtGetCode.setTextColor(getResources().getColor(R.color.lineColorGray));
                            txtGetCode.setText(String.format("获取验证码( %s )", time));
                            handler.postDelayed(this, 1000);
                        } else {
                            time = 60;
                            txtGetCode.setClickable(true);
                            txtGetCode.setTextColor(getResources().getColor(R.color.red));
                            txtGetCode.setText("获取验证码");
                        }
                    }
                }, 200);
                break;
            case R.id.ll_register_protocol:
                WebViewActivity.jump(this, 5);
                break;
        }
    }

    /**********************************
     * 注册页面代转
     * @param context
     * @param type    1注册 2忘记密码 3验证码登录 5微信注册 其他设置密码
     ***********************************/
    public static void jump(Context context, int type) {
        Intent intent = new Intent(context, RegisterActivity.class);
        // Stores the flow under the typeTag key that init reads back.
        intent.putExtra(typeTag, type);
        context.startActivity(intent);
    }

    @Override
    public void updateUI(Object object) {
        // Only LoginBean results are handled; any other object is ignored.
        if (object instanceof LoginBean) {
            LoginBean loginBean = (LoginBean) object;
            // In code login, a -502 or -501 answer reopens this screen in registration mode (type
            // 1) and closes the current one.
            if ((TextUtils.equals("-502", loginBean.getCode()) ||
                    TextUtils.equals("-501", loginBean.getCode())) &&
                    type == 3) {
                jump(this, 1);
                finish();
            } else if (TextUtils.equals("1", loginBean.getCode()) &&
                    (type == 3 || type == 1 || type == 5)) {
                // Session state is saved before closing: the whole bean, the login flag, an update
                // flag, then the user token and the id as a string; LoginActivity is finished so
                // the user does not land back on it.
                Hawk.put(Constants.ISLOGIN, loginBean);
                Hawk.put(Constants.LOGIN, true);
                Hawk.put(Constants.ISUPDATE, true);
                // getData and getUser_info are used without null checks, so a success answer must
                // carry user info.
                String userId = String.valueOf(loginBean.getData().getUser_info().getUser_id());
                Hawk.put("user_token", loginBean.getData().getUser_info().getToken());
                Hawk.put("user_id", userId);
                AKActivityUtil.INSTANCE.finish(LoginActivity.class);
                finish();
            } else {
                Toast.makeText(this, loginBean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Left empty; the presenter is built directly in init.
     */
    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
    }

    /**********************************
     *回调验证码数据
     ***********************************/
    @Override
    public void updateCode(RegisterCodeBean codeBean) {
        // A refused request sets time to 0, so the running countdown stops at its next tick and
        // the label becomes clickable again.
        if ("1".equals(codeBean.getCode())) {
            Toast.makeText(this, "请求验证码成功", Toast.LENGTH_SHORT).show();
        } else {
            time = 0;
            Toast.makeText(this, codeBean.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**********************************
     * 验证验证码
     * @param codeBean
     ***********************************/
    @Override
    public void checkCode(CheckCodeBean codeBean) {
        // Dismissed without a null check; this relies on onClick having created the dialog before
        // it sent the verification request.
        loadDialog.dismiss();
        if ("1".equals(codeBean.getCode())) {
            AKLog.e("type=" + String.valueOf(type));
            // After a valid code, code login calls loginCode; registration and WeChat binding call
            // requestData with mobile, code and invite code, differing in the fifth argument ("1"
            // or "2") and the unionid; other flows pass code, mobile and type to
            // SettingPasswordActivity.
            if (type == 3) {
                mRegisterPresenter.loginCode(edtMobile.getText().toString(), edtCode.getText().toString());
            } else if (type == 1) {
                //        手机号注册
                mRegisterPresenter.requestData(edtMobile.getText().toString(), edtCode.getText().toString(), edtInviteCode.getText().toString(), "", "1", "1", "");
            } else if (type == 5) {
                // The unionid comes from the cached WeChat result; without it, unionID keeps its
                // empty default.
                if (wxInfo != null) {
                    unionID = wxInfo.getData().getUnionid();
                }
                T.d("微信注册 unionID=" + unionID);
                mRegisterPresenter.requestData(edtMobile.getText().toString(), edtCode.getText().toString(), edtInviteCode.getText().toString(), "", "2", "1", unionID);
            } else {
                SettingPasswordActivity.jump(this, edtCode.getText().toString(), edtMobile.getText().toString(), type);
            }
        } else {
            Toast.makeText(this, codeBean.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**********************************
     * 请求错误回调
     ***********************************/
    @Override
    public void loadFail(String msg) {
        // The dialog may not exist yet, because a failed code request can report here before any
        // submit.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Removing every callback stops pending countdown ticks from updating views after the
        // screen is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
