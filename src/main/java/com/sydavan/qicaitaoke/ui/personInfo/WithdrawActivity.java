/*
 * Runs the withdraw screen. init reads the stored user record from Hawk, asks WithdrawPresenter
 * for the balance and fills the amount field from the injected "money" extra. Balance replies and
 * withdraw replies both come back through updateUI, which tells them apart by bean type. Tapping
 * withdraw checks the input, then either opens the pay-password dialog or sends the user to
 * SetWithdrawActivity. The dialog's commit callback stores the password field and then calls
 * start(). setPresenter then reads that field, RSA-encrypts it and sends the withdraw request, so
 * the password must be assigned before start() runs.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.sydavan.qicaitaoke.mvp.contract.WithdrawContract;
import com.sydavan.qicaitaoke.mvp.model.bean.BalanceMoneyBean;
import com.sydavan.qicaitaoke.mvp.model.bean.PersonInfoBean;
import com.sydavan.qicaitaoke.mvp.model.bean.WithdrawBean;
import com.sydavan.qicaitaoke.mvp.presenter.WithdrawPresenter;
import com.sydavan.qicaitaoke.ui.dialog.PasswordDialog;
import com.sydavan.qicaitaoke.ui.view.PassWordEditText;
import com.sydavan.qicaitaoke.ui.webView.WebViewActivity;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.FileUtils;
import com.sydavan.qicaitaoke.utils.RSAUtils;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.hawk.Hawk;

import java.security.PublicKey;

@Route(path = "/app/withdraw")
public class WithdrawActivity extends BaseActivity implements View.OnClickListener, WithdrawContract.View {
    private RelativeLayout topLayout;
    private TextView title, rightTitle, txtWithdrawMoney, txtWithdrawAll;
    private ImageView back;
    private Button btnWithDraw;
    private PasswordDialog passwordDialog;
    private CheckBox checkAlipay;
    private EditText edtMoney;
    /**
     * Filled by ARouter.getInstance().inject(this) from the "money" intent extra. When it is
     * non-empty, init prefills the amount field with it.
     */
    @Autowired
    public String money;
    private WithdrawPresenter withdrawPresenter;
    private PersonInfoBean personInfoBean;
    private BalanceMoneyBean balanceMoneyBean;
    /**
     * Sent as the withdraw type string "2" in setPresenter. This class never assigns it again.
     */
    private int type = 2;
    /**
     * Holds the pay password from the last dialog commit and starts empty. setPresenter encrypts
     * it before sending.
     */
    private String password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // Injection must run before init, because init reads money to prefill the amount.
        ARouter.getInstance().inject(this);
        init();
    }

    private void init() {
        topLayout = (RelativeLayout) findViewById(R.id.common_title_layout);
        back = (ImageView) findViewById(R.id.common_left_title);
        rightTitle = (TextView) findViewById(R.id.common_right_title);
        title = (TextView) findViewById(R.id.common_center_title);
        btnWithDraw = (Button) findViewById(R.id.btn_withdraw);
        checkAlipay = (CheckBox) findViewById(R.id.check_alipay);
        edtMoney = (EditText) findViewById(R.id.edt_withdraw_money);
        txtWithdrawMoney = (TextView) findViewById(R.id.txt_withdraw_money);
        txtWithdrawAll = (TextView) findViewById(R.id.withdraw_all_txt);
        immersionBar.statusBarColor(R.color.statusBarWhite).statusBarDarkFont(true).titleBarMarginTop(topLayout).init();
        rightTitle.setBackgroundResource(R.mipmap.icon_withdraw_question);
        title.setText("提现");
        passwordDialog = new PasswordDialog(this);
        addListener();
        // Hawk returns null when nothing is stored, but the getter chain below dereferences the
        // result directly. A saved user record under Constants.USERINFO is therefore required to
        // open this screen.
        personInfoBean = Hawk.get(Constants.USERINFO, null);
        withdrawPresenter = new WithdrawPresenter(this, this);
        // The balance reply arrives in updateUI as a BalanceMoneyBean and sets balanceMoneyBean,
        // which the Alipay check and the "all" button rely on.
        withdrawPresenter.getBalanceMoney(personInfoBean.getData().getUser_info().getUser_info().getToken(),
                String.valueOf(personInfoBean.getData().getUser_info().getUser_info().getUser_id()));
        if (!TextUtils.isEmpty(money)) {
            edtMoney.setText(money);
        }

    }

    private void addListener() {
        rightTitle.setOnClickListener(this);
        back.setOnClickListener(this);
        btnWithDraw.setOnClickListener(this);
        txtWithdrawAll.setOnClickListener(this);
        checkAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_left_title:
                finish();
                break;
            case R.id.common_right_title:
                // The question icon opens WebViewActivity with the value 6.
                WebViewActivity.jump(this, 6);
                break;
            case R.id.btn_withdraw:
                // Checks run in order: an empty amount first, then Alipay binding. The binding
                // check applies only when the Alipay box is ticked and the balance has already
                // loaded. An Is_binding_alipay of 0 blocks the withdrawal.
                if (TextUtils.isEmpty(edtMoney.getText().toString())) {
                    Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
                } else if (checkAlipay.isChecked() && balanceMoneyBean != null && balanceMoneyBean.getData().getIs_binding_alipay() == 0) {
                    Toast.makeText(this, "请你先绑定支付宝", Toast.LENGTH_SHORT).show();
                } else {
                    // A non-zero Is_set_pay_pwd from the cached user record means a pay password
                    // exists, so the dialog is shown. Zero sends the user to SetWithdrawActivity
                    // with 0.
                    if (personInfoBean.getData().getUser_info().getUser_info().getIs_set_pay_pwd() != 0) {
                        if (null == passwordDialog) passwordDialog = new PasswordDialog(WithdrawActivity.this);
                        passwordDialog.show();
                        // The entry box is cleared on each show, and the commit listener is
                        // replaced on every click, so only the latest callback fires.
                        passwordDialog.getPassWordEditText().setText("");
                        passwordDialog.getPassWordEditText().setOnPWCommitListener(new PassWordEditText.PWCommitListener() {
                            @Override
                            public void commit_PW(String pw) {
                                password = pw;
                                withdrawPresenter.start();
                            }
                        });
                    } else {
                    SetWithdrawActivity.jump(this, 0);
                    }
                }
                break;
            case R.id.withdraw_all_txt:
                if (balanceMoneyBean != null) {
                    // Fills the amount with the whole loaded balance. It does nothing until a
                    // balance reply has arrived.
                    edtMoney.setText(String.valueOf(balanceMoneyBean.getData().getMoney()));
                }
                break;
        }
    }

    /**
     * Starts the screen without extras, so money stays null and the amount field starts empty.
     */
    public static void jump(Context context) {
        context.startActivity(new Intent(context, WithdrawActivity.class));
    }

    @Override
    public void setPresenter(WithdrawContract.Presenter presenter) {
        // The progress spinner stays up until updateUI or loadFail hides it.
        passwordDialog.showProgress();
        // The PEM public key is read from assets on every request, and the password bytes are
        // encrypted with it. getBytes() uses the platform default charset.
        PublicKey publicKey = RSAUtils.keyStrToPublicKey(FileUtils.readAssetsFile(this, "rsa_public_key.pem"));
        String strEncryptByPub = RSAUtils.encryptDataByPublicKey(password.getBytes(), publicKey);
        // Sends the token, the user id as a string, the amount exactly as typed, the encrypted
        // password and the type "2".
        presenter.getWithdrawMoney(personInfoBean.getData().getUser_info().getUser_info().getToken(),
                String.valueOf(personInfoBean.getData().getUser_info().getUser_info().getUser_id()),
                edtMoney.getText().toString(), strEncryptByPub, String.valueOf(type));
    }

    @Override
    public void updateUI(Object o) {
        // Every reply, including a balance reply, hides the progress and closes the dialog.
        if (null != passwordDialog) {
            passwordDialog.hideProgress();
            passwordDialog.dismiss();
        }
        if (o instanceof BalanceMoneyBean) {
            balanceMoneyBean = (BalanceMoneyBean) o;
            // A code of "1" means success. Any other code shows the server's message instead of
            // the balance.
            if (TextUtils.equals("1", balanceMoneyBean.getCode())) {
                txtWithdrawMoney.setText(String.format("可提现金额¥ %s", balanceMoneyBean.getData().getMoney()));
            } else {
                Toast.makeText(this, balanceMoneyBean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (o instanceof WithdrawBean) {
            WithdrawBean withdrawBean = (WithdrawBean) o;
            if (TextUtils.equals("1", withdrawBean.getCode())) {
                Toast.makeText(this, "提现成功", Toast.LENGTH_SHORT).show();
                // After a successful withdrawal, the balance is fetched again and the amount is
                // cleared. The new balance returns through this same method as a BalanceMoneyBean.
                withdrawPresenter.getBalanceMoney(personInfoBean.getData().getUser_info().getUser_info().getToken(),
                        String.valueOf(personInfoBean.getData().getUser_info().getUser_info().getUser_id()));
                edtMoney.setText("");
            } else {
                if (null != passwordDialog) passwordDialog.dismiss();
                Toast.makeText(this, withdrawBean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void loadFail(String msg) {
        // Only the progress is hidden and the dialog stays open, so the user can commit again.
        if (null != passwordDialog) passwordDialog.hideProgress();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
