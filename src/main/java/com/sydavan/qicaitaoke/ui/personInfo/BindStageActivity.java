/*
 * Lets the user bind an Alipay account by entering a name, account, mobile and login password. On
 * creation it reads the stored user info from Hawk and, if it is present, asks the presenter for
 * the current binding to prefill the fields. The bind button calls the presenter's start, while
 * the checks and the bindAlipay request sit in setPresenter, which encrypts the password with an
 * RSA public key from the assets before sending. Results return through updateUI, which tells bind
 * replies from prefill replies by their type, and failures return through loadFail.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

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
import com.sydavan.qicaitaoke.mvp.contract.BindStageContract;
import com.sydavan.qicaitaoke.mvp.model.bean.BindStageBean;
import com.sydavan.qicaitaoke.mvp.model.bean.PersonInfoBean;
import com.sydavan.qicaitaoke.mvp.model.bean.UserAlipayBean;
import com.sydavan.qicaitaoke.mvp.presenter.BindStagePresenter;
import com.sydavan.qicaitaoke.ui.dialog.LoadDialog;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.FileUtils;
import com.sydavan.qicaitaoke.utils.RSAUtils;
import com.orhanobut.hawk.Hawk;

import java.security.PublicKey;

public class BindStageActivity extends BaseActivity implements View.OnClickListener,
  BindStageContract.View {

  private ImageView back;
  private Button btnBind;
  private EditText edtAccount;
  private EditText edtMobile;
  private EditText edtName;
  private EditText edtPassword;

  private LoadDialog loadDialog;

  /**
   * This is read once in init; when it is null, no prefill happens and setPresenter sends nothing
   * after the field checks.
   */
  private PersonInfoBean personInfoBean;

  private BindStagePresenter bindStagePresenter;

  private TextView title;
  private RelativeLayout topLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bind_stage);

    init();

  }

  private void init() {
    topLayout = findViewById(R.id.common_title_layout);
    title = findViewById(R.id.common_center_title);
    back = findViewById(R.id.common_left_title);
    edtAccount = findViewById(R.id.edt_alipay);
    edtMobile = findViewById(R.id.edt_bind_mobile);
    edtName = findViewById(R.id.edt_name);
    btnBind = findViewById(R.id.btn_bind);
    edtPassword = findViewById(R.id.edt_bind_password);

    addListener();

    title.setText("绑定支付宝");

    immersionBar
      .statusBarColor(R.color.statusBarWhite)
      .statusBarDarkFont(true)
      .titleBarMarginTop(topLayout)
      .init();

    personInfoBean = Hawk.get(Constants.USERINFO, null);
    bindStagePresenter = new BindStagePresenter(this,this);

    // The prefill request does not show the loading dialog, which is why updateUI and loadFail
    // dismiss it only when it exists.
    if (personInfoBean != null) {
      bindStagePresenter.getUserAlipay(personInfoBean.getData().getUser_info().getUser_info().getToken(),
        String.valueOf(personInfoBean.getData().getUser_info().getUser_info().getUser_id()));
    }

  }

  private void addListener() {
    back.setOnClickListener(this);
    btnBind.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.common_left_title:
        finish();
        break;
      case R.id.btn_bind:
        bindStagePresenter.start();
        break;
      default:
        break;
    }
  }

  public static void jump(Context context) {
    context.startActivity(new Intent(context, BindStageActivity.class));
  }

  @Override
  public void setPresenter(BindStageContract.Presenter presenter) {
    // The fields are checked in the order name, account, mobile, each only for emptiness, so a
    // value made of spaces passes; the first empty one shows its toast and stops the bind.
    String name = edtName.getText().toString();
    String payAccount = edtAccount.getText().toString();
    String mobile = edtMobile.getText().toString();

    if (TextUtils.isEmpty(name)) {
      Toast.makeText(this,"名字不能为空",Toast.LENGTH_SHORT).show();
      return;
    }

    if (TextUtils.isEmpty(payAccount)) {
      Toast.makeText(this,"支付宝账号不能为空",Toast.LENGTH_SHORT).show();
      return;
    }

    if (TextUtils.isEmpty(mobile)) {
      Toast.makeText(this,"手机号号不能为空",Toast.LENGTH_SHORT).show();
      return;
    }

    if (personInfoBean != null) {

      String pwd = edtPassword.getText().toString();
      if (TextUtils.isEmpty(pwd)) {
        Toast.makeText(this,"请输入账号密码",Toast.LENGTH_LONG).show();
        return;
      }

      // The PEM text is read from the assets on each bind and turned into a PublicKey, and the
      // encrypted password replaces the plain value.
      String publicKeyPem = FileUtils.readAssetsFile(this,"rsa_public_key.pem");
      PublicKey publicKey = RSAUtils.keyStrToPublicKey(publicKeyPem);
      pwd = RSAUtils.encryptDataByPublicKey(pwd.getBytes(), publicKey);

      if (loadDialog == null) {
        loadDialog = new LoadDialog(this);
      }

      // The dialog is shown before the request and dismissed in updateUI or loadFail.
      loadDialog.show();
      presenter.bindAlipay(personInfoBean.getData().getUser_info().getUser_info().getToken(),
        String.valueOf(personInfoBean.getData().getUser_info().getUser_info().getUser_id()),
        payAccount,name,mobile,pwd);

    }

  }

  @Override
  public void updateUI(Object obj) {
    if (loadDialog != null) {
      loadDialog.dismiss();
    }
    if (obj instanceof BindStageBean) {
      BindStageBean bindStageBean = (BindStageBean) obj;
      // Code "1" means success, so a toast is shown and the screen closes; otherwise the server's
      // message is shown and the form stays open for another try.
      if (TextUtils.equals("1",bindStageBean.getCode())) {
        Toast.makeText(this,"绑定成功",Toast.LENGTH_SHORT).show();
        finish();
      } else {
        Toast.makeText(this,bindStageBean.getMessage(),Toast.LENGTH_SHORT).show();
      }
    }
    else if (obj instanceof UserAlipayBean) {
      UserAlipayBean userAlipayBean = (UserAlipayBean) obj;
      // The fields are prefilled only on code "1", and any text already typed is overwritten; the
      // password is never prefilled.
      if (TextUtils.equals("1",userAlipayBean.getCode())) {
        edtMobile.setText(userAlipayBean.getData().getMobile());
        edtAccount.setText(userAlipayBean.getData().getAccount());
        edtName.setText(userAlipayBean.getData().getName());
      }
    }
  }

  @Override
  public void loadFail(String msg) {
    if (loadDialog != null) {
      loadDialog.dismiss();
    }
    Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
  }


}
