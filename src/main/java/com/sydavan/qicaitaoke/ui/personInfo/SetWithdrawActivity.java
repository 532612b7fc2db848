/*
 * Sets the user's transaction password in three server steps: send a verification code to the
 * stored mobile number, check the code the user typed, and then submit the new password encrypted
 * with an RSA public key from assets. Taps on the code label and the confirm button start the
 * first two steps. updateUI receives each response and chooses the next step by its type. A
 * one-second Handler countdown keeps the code label disabled between requests, and a load dialog
 * covers the check-and-submit sequence. After success, the type extra decides whether the user
 * moves on to BindStageActivity before this screen closes.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.SetPayPasswordContract;
import com.sydavan.qicaitaoke.mvp.model.bean.BaseBean;
import com.sydavan.qicaitaoke.mvp.model.bean.CheckCodeBean;
import com.sydavan.qicaitaoke.mvp.model.bean.PersonInfoBean;
import com.sydavan.qicaitaoke.mvp.model.bean.RegisterCodeBean;
import com.sydavan.qicaitaoke.mvp.presenter.SetPayPasswordPresenter;
import com.sydavan.qicaitaoke.ui.dialog.KeyBoardDialog;
import com.sydavan.qicaitaoke.ui.dialog.LoadDialog;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.FileUtils;
import com.sydavan.qicaitaoke.utils.RSAUtils;
import com.orhanobut.hawk.Hawk;

import java.security.PublicKey;

public class SetWithdrawActivity extends BaseActivity implements View.OnClickListener, SetPayPasswordContract.View {
    private ImageView back;
    private TextView title,txtGetCode;
    private RelativeLayout topLayout;
    private Button btnConfirm;
    private EditText edtPayCode,edtSetPsd,edtSetPsdAgain;
    private SetPayPasswordPresenter setPayPasswordPresenter;
    private PersonInfoBean personInfoBean;
    private CheckBox checkShowAgain,checkShow;
    /**
     * Seconds left in the code countdown; the runnable counts it down to 0 and then resets it to
     * 60.
     */
    private int time = 60;//获取验证码倒计时
    /**
     * Created on the first code request and cleared in onDestroy, so no pending tick touches the
     * views after the activity is gone.
     */
    private Handler handler;
    private KeyBoardDialog keyBoardDialog;
    private LoadDialog loadDialog;
    /**
     * Intent extra key shared by jump() and init().
     */
    private static String TYPE="type";
    /**
     * Caller's mode. It is read in init with -1 when the extra is missing, and only 0 leads on to
     * BindStageActivity after success.
     */
    private int type=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_withdraw);
        init();
        // The presenter is created after init has wired the views. The stored user info loaded
        // next supplies the mobile number, token and user id for every request.
        setPayPasswordPresenter = new SetPayPasswordPresenter(this, this);
        personInfoBean = Hawk.get(Constants.USERINFO, null);
        setPayPasswordPresenter.start();
    }
    private void init() {
        back = findViewById(R.id.common_left_title);
        title = findViewById(R.id.common_center_title);
        topLayout = findViewById(R.id.common_title_layout);
        edtPayCode = findViewById(R.id.edt_set_pay_code);
        edtSetPsd = findViewById(R.id.edt_set_pay_psd);
        edtSetPsdAgain = findViewById(R.id.edt_set_pay_psd_again);
        txtGetCode = findViewById(R.id.txt_get_pay_code);
        checkShowAgain = findViewById(R.id.check_show_again);
        checkShow = findViewById(R.id.check_show);
        btnConfirm = findViewById(R.id.btn_confirm);

        title.setText("设置交易密码");

        keyBoardDialog=new KeyBoardDialog(this);

        addListener();
        immersionBar.statusBarColor(R.color.statusBarWhite)
                .statusBarDarkFont(true)
                .titleBarMarginTop(topLayout)
                .init();
        type=getIntent().getIntExtra(TYPE,-1);
    }

    private void addListener() {
        back.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        txtGetCode.setOnClickListener(this);
        // Each check box switches its own field between masked and plain text.
        checkShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    edtSetPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    edtSetPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        checkShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    edtSetPsdAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    edtSetPsdAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                edtSetPsdAgain.invalidate();
            }
        });
        edtSetPsdAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // i2 is the number of characters this edit inserted into the second field, so
                // typing turns the button red when the first field has text, and any deletion
                // turns it gray even if text remains. Only edits to the second field change the
                // colour, and the colour does not gate the click handler.
                if (!TextUtils.isEmpty(edtSetPsd.getText().toString()) && i2>0){
                    btnConfirm.setBackgroundResource(R.drawable.shape_corn_red);
                }else {
                    btnConfirm.setBackgroundResource(R.drawable.shape_corn_rect_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public static void jump(Context context,int type){
        Intent intent=new Intent(context,SetWithdrawActivity.class);
        intent.putExtra(TYPE,type);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_left_title:
                finish();
                break;
            case R.id.txt_get_pay_code:
                // The Handler is made lazily on the first tap and reused for later countdowns.
                if (handler == null) {
                    handler = new Handler();
                }
                //获取验证码

                txtGetCode.setClickable(false);
                // The label was disabled just above, so a second tap cannot start another request
                // and countdown chain while this one runs.
                setPayPasswordPresenter.getCode(personInfoBean.getData().getUser_info().getUser_info().getMobile(),5,1);
                // First tick after 200 ms, then one per second. Each tick with time in 1..60 shows
                // the count, reposts itself and decrements, so the label shows 60 down to 1. The
                // tick that finds 0 restores the label.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (time > 0 && time <= 60) {
                            txtGetCode.setClickable(false);
                            txtGetCode.setTextColor(getResources().getColor(R.color.lineColorGray));
                            txtGetCode.setText(String.format("获取验证码( %s )", time));
                            handler.postDelayed(this, 1000);
                            time--;
                        } else {
                            // Resetting to 60 gives the next tap a full countdown.
                            time = 60;
                            txtGetCode.setClickable(true);
                            txtGetCode.setTextColor(getResources().getColor(R.color.red));
                            txtGetCode.setText("获取验证码");
                        }
                    }
                }, 200);
                break;
            case R.id.btn_confirm://确认、提交
                String code=edtPayCode.getText().toString();
                String setPsd=edtSetPsd.getText().toString();
                String setAgainPsd=edtSetPsdAgain.getText().toString();
                // Checks run in this order and stop at the first failure: empty code, empty
                // passwords, mismatch, then length.
                if (TextUtils.isEmpty(code)){
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(setPsd)||TextUtils.isEmpty(setAgainPsd)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!TextUtils.equals(setPsd,setAgainPsd)){
                    Toast.makeText(this, "前后两次密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the character count is tested here, e.g. "12345" fails and any
                // six-character entry passes.
                if (setPsd.length()!=6){
                    Toast.makeText(this, "密码必须为六位数字", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //验证验证码
                    if (loadDialog==null){
                        loadDialog=new LoadDialog(this);
                    }
                    loadDialog.show();
                    // Only the code is checked here; the password is sent from updateUI once this
                    // check succeeds.
                    setPayPasswordPresenter.checkCode(code, personInfoBean.getData().getUser_info().getUser_info().getMobile(), "5", "1", "0");

                    //验证通过调用  设置支付密码

                    break;
            }
    }

    @Override
    public void updateUI(Object o) {
        // The specific response types are tested before BaseBean, so any of them that is also a
        // BaseBean does not fall into the last branch.
        if (o instanceof RegisterCodeBean){
            RegisterCodeBean registerCodeBean= (RegisterCodeBean) o;
            // A code of "1" counts as success for each response type handled here.
            if (TextUtils.equals(registerCodeBean.getCode(),"1")){
                Toast.makeText(this, "验证码已发送到"+personInfoBean.getData().getUser_info().getUser_info().getMobile()+"注意查收", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(this, registerCodeBean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }else if (o instanceof CheckCodeBean){
            CheckCodeBean checkCodeBean= (CheckCodeBean) o;
            if (TextUtils.equals(checkCodeBean.getCode(),"1")){
                // Loads the public key from the assets PEM file and encrypts the password's bytes
                // in the platform's default charset, so the password goes out only in encrypted
                // form.
                PublicKey publicKey=RSAUtils.keyStrToPublicKey(FileUtils.readAssetsFile(this,"rsa_public_key.pem"));
                // The password and code are read from the fields again at response time, so this
                // sends whatever the fields hold now.
                String psd=edtSetPsd.getText().toString();
                setPayPasswordPresenter.setPayPassword(personInfoBean.getData().getUser_info().getUser_info().getToken(),
                        String.valueOf(personInfoBean.getData().getUser_info().getUser_info().getUser_id()),
                        personInfoBean.getData().getUser_info().getUser_info().getMobile(),
                        edtPayCode.getText().toString(),
                        RSAUtils.encryptDataByPublicKey(psd.getBytes(),publicKey));
            }else {
                if (loadDialog!=null){
                    loadDialog.dismiss();
                }
                Toast.makeText(this, checkCodeBean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }else if (o instanceof BaseBean){
            if (loadDialog!=null){
                loadDialog.dismiss();
            }
            BaseBean baseBean= (BaseBean) o;
            // The toast and navigation run through runOnUiThread, so they happen on the main
            // thread whichever thread delivered the result.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.equals(baseBean.getCode(),"1")){
                        Toast.makeText(SetWithdrawActivity.this, "设置支付密码成功", Toast.LENGTH_SHORT).show();
                        // Only mode 0 continues to BindStageActivity; other modes, including -1
                        // and 3, just close this screen.
                        if (type==0){
                            //跳转到绑定分期购界面
                            BindStageActivity.jump(SetWithdrawActivity.this);
                        }
                        finish();
                    }else {
                        Toast.makeText(SetWithdrawActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void loadFail(String msg) {
        // Dismisses the dialog and shows the error on the main thread; the countdown keeps running
        // on its own.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadDialog!=null){
                    loadDialog.dismiss();
                }
                Toast.makeText(SetWithdrawActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops every pending countdown tick before the activity is torn down.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Nothing to do here; the activity keeps the presenter it built in onCreate.
     */
    @Override
    public void setPresenter(SetPayPasswordContract.Presenter presenter) {

    }
}
