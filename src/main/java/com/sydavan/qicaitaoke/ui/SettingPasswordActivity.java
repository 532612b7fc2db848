/*
 * Collects a new password twice, checks that both entries match, then sends it through
 * RegisterPresenter as a registration, a reset, a change or a WeChat-linked registration,
 * depending on the type passed in by jump(). The code, mobile and type come in as Intent extras
 * and are read once in init(). While a request runs, a LoadDialog is shown. The presenter answers
 * through updateUI or loadFail, which dismiss the dialog, show a toast and, on success, close both
 * RegisterActivity and this screen.
 */
package com.sydavan.qicaitaoke.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.sydavan.qicaitaoke.utils.Constants;
import com.orhanobut.hawk.Hawk;

import core.app.crash.log.AKLog;
import core.app.utils.AKActivityUtil;

/**
 * 功能：
 * - 查找页面需要修改的数据
 * - 设置所属的ontroller
 * - 检查数据填充是否完整以及正确
 */
public class SettingPasswordActivity extends BaseActivity implements View.OnClickListener,RegisterContract.View {
    private RelativeLayout topLayout;
    private TextView title;
    private ImageView back;
    private EditText edtNewPassword,edtNewPasswordAgain;
    private Button btnRegisterDone;
    private RegisterPresenter mRegisterPresenter;
    private LoadDialog loadDialog;

    /**
     * Extra keys shared by jump(), which writes them, and init(), which reads them back.
     */
    private static String mCodeTag="code";
    private static String mMobileTag="mobile";
    private static String typeTag="typeTag";
    private String code;
    private String mobile;
    /**
     * Selects the request in onClick: 1 registers, 2 resets a forgotten password, 4 changes the
     * password, 5 registers with a WeChat unionid. Any other value sends no request.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_psd);

        init();
        // The presenter is created after init() and gets this activity as its view; onClick checks
        // it for null before sending anything.
        mRegisterPresenter=new RegisterPresenter(this,this);
    }

    private void init(){
        topLayout = findViewById(R.id.common_title_layout);
        title = findViewById(R.id.common_center_title);
        back = findViewById(R.id.common_left_title);
        edtNewPassword = findViewById(R.id.edt_new_password);
        edtNewPasswordAgain = findViewById(R.id.edt_new_password_again);
        btnRegisterDone=findViewById(R.id.btn_register_done);

        immersionBar.titleBarMarginTop(topLayout).statusBarDarkFont(true, 0.2f).init();
        title.setText("设置密码");
        code=getIntent().getStringExtra(mCodeTag);
        mobile=getIntent().getStringExtra(mMobileTag);
        // type falls back to 0 when the extra is missing, and 0 matches no branch in onClick.
        type=getIntent().getIntExtra(typeTag,0);

        back.setOnClickListener(this);
        btnRegisterDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.common_left_title:
                finish();
                break;
            case R.id.btn_register_done:
                String password=edtNewPassword.getText().toString();
                String passwordAgain=edtNewPasswordAgain.getText().toString();
                // Both fields must be non-empty and equal before any request is made; otherwise a
                // toast explains why and nothing is sent.
                if (TextUtils.isEmpty(password)||TextUtils.isEmpty(passwordAgain)){
                    Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!TextUtils.equals(password,passwordAgain)){
                    Toast.makeText(this,"前后密码不一致",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mRegisterPresenter!=null){
                    // A new LoadDialog is made on each submit and stays up until updateUI or
                    // loadFail dismisses it.
                    loadDialog=new LoadDialog(this);
                    loadDialog.show();
                    AKLog.e("password and code =******"+" ...... "+code+" type = "+type);

                    if (type==1){//注册的密码设置
                        // The invite code comes from Hawk storage and defaults to "" if none was
                        // saved.
                        String share_id = Hawk.get(Constants.INVITECODE,"");
                        mRegisterPresenter.requestData(mobile, code,share_id,password,"1","1","");
                    }else if (type==4){//修改密码
                        // The token and user id come from the stored login; with no stored login,
                        // empty strings are sent in their place.
                        LoginBean loginBean= Hawk.get(Constants.ISLOGIN,null);
                        if (loginBean!=null){
                            mRegisterPresenter.changePassword(loginBean.getData().getUser_info().getToken(),String.valueOf(loginBean.getData().getUser_info().getUser_id()),mobile,code,password);
                        }else{
                            mRegisterPresenter.changePassword("", "", mobile, code, password);
                        }
                    }else if (type==2){//忘记密码重置

                        mRegisterPresenter.forgetPassword(mobile,code,password);
                    }else if (type==5){//微信登录信息填充

                        String share_id = Hawk.get(Constants.INVITECODE,"");
                        // The unionid stays "" unless a WeChat login bean was stored. The bare
                        // block only limits the scope of loginBean.
                        String unionid = "";
                         {
                            LoginBean loginBean=Hawk.get(Constants.WXINFO,null);
                            if (loginBean!=null){
                                unionid=loginBean.getData().getUnionid();
                            }
                        }
                        AKLog.e("body =  mobile = "+mobile+"& code = "+code+"& password = ******"+"&invite_code = "+share_id+" registerOrigin = 2&phone_type=1");
                        mRegisterPresenter.requestData(mobile, code,share_id,password,"2","1",unionid);
                    }
                }
                break;
        }
    }



    /**
     * Starts this screen with the verification code, mobile number and type that init() reads
     * back.
     */
    public static void jump(Context mContext, String code,String mobile,int type){
        Intent intent = new Intent(mContext, SettingPasswordActivity.class);
        intent.putExtra(mCodeTag, code);
        intent.putExtra(mMobileTag,mobile);
        intent.putExtra(typeTag,type);
        mContext.startActivity(intent);
    }


    /**
     * Success texts indexed by type: index 1 is for registration, indexes 2 and 3 are for setting
     * a password, index 4 is for changing it. The array has five entries, so index 5 would be out
     * of range, and type 5 is shown arr[1] instead.
     */
    private String[] arr = {"","注册成功","设置密码成功","设置密码成功","修改密码成功"};
    @Override
    public void setPresenter(LoginContract.Presenter presenter) {

    }

    @Override
    public void updateUI(final Object object) {
        // Posts to the UI thread, so the dialog and toasts work from whichever thread the
        // presenter calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadDialog.dismiss();
                if (object instanceof LoginBean){
                    LoginBean registerBean = (LoginBean)object;
                    // A code of "1" counts as success: the matching toast shows, RegisterActivity
                    // is finished and so is this screen. Any other code shows the server's
                    // message. A result that is not a LoginBean only dismisses the dialog.
                    if ("1".equals(registerBean.getCode())){
                        if (type==5){//注册
                            Toast.makeText(SettingPasswordActivity.this, arr[1],Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(SettingPasswordActivity.this, arr[type],Toast.LENGTH_SHORT).show();
                        }
                        AKActivityUtil.INSTANCE.finish(RegisterActivity.class);
                        finish();

                    }
                    else
                        Toast.makeText(SettingPasswordActivity.this, registerBean.getMessage(),Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    @Override
    public void updateCode(RegisterCodeBean registerCodeBean) {

    }

    @Override
    public void checkCode(CheckCodeBean checkCodeBean) {

    }

    @Override
    public void loadFail(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses the dialog only if one was created, then shows the failure text.
                if (loadDialog!=null)
                    loadDialog.dismiss();
                Toast.makeText(SettingPasswordActivity.this, msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
