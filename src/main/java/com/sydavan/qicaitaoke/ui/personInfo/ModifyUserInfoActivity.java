/*
 * Edits one field of the cached user profile, either the nickname or the sex, chosen by the type
 * extra that jump puts in the Intent. init reads the profile stored in Hawk under
 * Constants.USERINFO and shows either the text box (type "0") or the two sex rows, with their
 * boxes preset from the cached value. Saving checks the sex choice and starts the presenter.
 * setPresenter takes the edited field from the screen and the other field from the cached profile,
 * shows the load dialog and sends the request. updateUI and loadFail close that dialog on the UI
 * thread, and on a success code the returned nickname and sex are written back into the cached
 * profile and saved to Hawk.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.ModifyUserInfoContract;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.PersonInfoBean;
import com.sydavan.qicaitaoke.mvp.presenter.ModifyUserInfoPresenter;
import com.sydavan.qicaitaoke.ui.dialog.LoadDialog;
import com.sydavan.qicaitaoke.utils.Constants;
import com.orhanobut.hawk.Hawk;

import core.app.utils.T;

public class ModifyUserInfoActivity extends BaseActivity implements ModifyUserInfoContract.View {

    private ImageView back;
    private TextView title;
    private TextView save;
    private RelativeLayout topLayout;

    private RelativeLayout rlMen;
    private RelativeLayout rlWomen;
    private CheckBox checkBoxMen;
    private CheckBox checkBoxWomen;
    private EditText editText;

    private PersonInfoBean personInfoBean;
    /**
     * Intent extra key shared by jump and init for the screen mode.
     */
    private static String TYPE = "type";
    //要修改的内容：男还是女
    private String sex = "";
    /**
     * Screen mode from the Intent: "0" edits the nickname and any other value shows the sex
     * choice, but only "1" makes the save button insist that a box is checked.
     */
    private String type = "";
    /**
     * Filled only in setPresenter, just before the request is sent.
     */
    private String nickName = "";

    private LoadDialog loadDialog;
    private ModifyUserInfoPresenter modifyUserInfoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);
        init();
    }

    private void init() {
        back = findViewById(R.id.common_left_title);
        title = findViewById(R.id.common_center_title);
        save = findViewById(R.id.common_right_title);
        topLayout = findViewById(R.id.common_title_layout);

        rlMen = findViewById(R.id.rl_men);
        rlWomen = findViewById(R.id.rl_women);
        checkBoxMen = findViewById(R.id.check_men);
        checkBoxWomen = findViewById(R.id.check_women);
        editText = findViewById(R.id.edt_user_info);

        title.setText("修改个人信息");
        save.setText("保存");

        immersionBar.statusBarColor(R.color.statusBarWhite).
                statusBarDarkFont(true).
                titleBarMarginTop(topLayout).
                init();
        type = getIntent().getStringExtra(TYPE);

        personInfoBean = Hawk.get(Constants.USERINFO, null);
        // Sex is cached as an int: 1 presets the check_men box, 0 presets the check_women box, and
        // any other value leaves both unchecked.
        int cachedSex = personInfoBean.getData().getUser_info().getUser_info().getSex();

        if (TextUtils.equals("0", type)) {
            editText.setText(personInfoBean.getData().getUser_info().getUser_info().getNick_name());
            editText.setVisibility(View.VISIBLE);
            rlWomen.setVisibility(View.GONE);
            rlMen.setVisibility(View.GONE);
        } else {
            editText.setVisibility(View.GONE);
            rlWomen.setVisibility(View.VISIBLE);
            rlMen.setVisibility(View.VISIBLE);
            if (1 == cachedSex) {
                checkBoxMen.setChecked(true);
                checkBoxWomen.setChecked(false);
            } else if (cachedSex == 0) {
                checkBoxWomen.setChecked(true);
                checkBoxMen.setChecked(false);
            } else {
                checkBoxWomen.setChecked(false);
                checkBoxMen.setChecked(false);
            }
        }
        // Listeners are attached only after the boxes are preset, so the presets do not fire them
        // and sex stays empty until the user taps a box; setPresenter relies on that to fall back
        // to the cached value.
        addListener();

        modifyUserInfoPresenter = new ModifyUserInfoPresenter(this, this);
    }

    private void addListener() {

        checkBoxMen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a check acts here: it clears the other box and records "1". Clearing the
                // other box fires its listener with false, which does nothing. Unchecking by a tap
                // also changes nothing, so sex keeps the last value picked.
                if (isChecked) {
                    checkBoxWomen.setChecked(false);
                    sex = "1";
                }
            }
        });

        checkBoxWomen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkBoxMen.setChecked(false);
                    sex = "0";
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type "1" requires a checked box; nickname mode sends the text as typed,
                // with no check on its content.
                if (TextUtils.equals("1", type)) {
                    if (!checkBoxMen.isChecked() && !checkBoxWomen.isChecked()) {
                        T.s("请选择性别");
                        return;
                    }
                }
                modifyUserInfoPresenter.start();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Type "0" opens nickname editing; any other value opens the sex choice.
     */
    public static void jump(Context context, String type) {
        Intent intent = new Intent(context, ModifyUserInfoActivity.class);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public void setPresenter(ModifyUserInfoContract.Presenter presenter) {
        // The dialog is created once and reused on later saves.
        if (loadDialog == null) {
            loadDialog = new LoadDialog(ModifyUserInfoActivity.this);
        }
        loadDialog.show();
        // Only the edited field comes from the screen; the other is taken from the cache, so the
        // request carries both in either mode.
        if (TextUtils.equals("0", type)) {
            nickName = editText.getText().toString();
            sex = String.valueOf(personInfoBean.getData().getUser_info().getUser_info().getSex());
        } else {
            nickName = personInfoBean.getData().getUser_info().getUser_info().getNick_name();
            // Empty sex means no box was checked since the screen opened; for example, cached sex
            // 0 and no tap sends "0". A box that was checked and later unchecked still sends that
            // earlier choice.
            if (TextUtils.isEmpty(sex)) {
                sex = String.valueOf(personInfoBean.getData().getUser_info().getUser_info().getSex());
            }
        }
        // Token, user id and head portrait are sent straight from the cached profile.
        presenter.modifyUserInfo(personInfoBean.getData().getUser_info().getUser_info().getToken(), String.valueOf(personInfoBean.getData().getUser_info().getUser_info().getUser_id()),
                nickName, personInfoBean.getData().getUser_info().getUser_info().getHead_portrait(), sex);
    }

    @Override
    public void updateUI(Object object) {
        // Dialog and Toast calls are posted to the UI thread, so this callback may arrive on any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                if (object instanceof LoginBean) {
                    LoginBean bean = (LoginBean) object;
                    // Only code "1" counts as success. The cache is updated from the server reply
                    // rather than from what was sent, and the reply's sex string is parsed back
                    // into the int the cache uses. Any other code or object only closes the
                    // dialog.
                    if (TextUtils.equals("1", bean.getCode())) {
                        Toast.makeText(ModifyUserInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        personInfoBean.getData().getUser_info().getUser_info().setNick_name(bean.getData().getUser_info().getNick_name());
                        personInfoBean.getData().getUser_info().getUser_info().setSex(Integer.parseInt(bean.getData().getUser_info().getSex()));

                        // Saving back to Hawk lets the next init of this screen read the new
                        // values.
                        Hawk.put(Constants.USERINFO, personInfoBean);
                    }
                }
            }
        });
    }

    @Override
    public void loadFail(String errString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                // errString is shown as is; the cached profile is left unchanged on failure.
                Toast.makeText(ModifyUserInfoActivity.this, errString, Toast.LENGTH_SHORT).show();

            }
        });

    }
}
