/*
 * Settings screen that shows the current cache size and offers cache clearing, logout, and links
 * to password change, transaction-password setup and the about page. Clicks on each row go through
 * one switch in onClick. Clearing the cache and logging out both ask for confirmation in an
 * AlertDialog first. Logging out wipes all Hawk storage, closes every tracked activity and opens
 * the login-ways screen.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.ui.RegisterActivity;
import com.sydavan.qicaitaoke.utils.DataCleanManager;
import com.orhanobut.hawk.Hawk;

import core.app.ui.loginregister.LoginWaysActivity;
import core.app.utils.AKActivityUtil;
import core.app.utils.AKAppService;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout commonTopLayout,changePsdlayout,changeWithdrawPsd,rlAboutUs;
    private TextView title;
    private ImageView back;
    private TextView cacheTxt;
    private Button btnExit;
    private RelativeLayout rlClearCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
    }

    private void init() {
        commonTopLayout = findViewById(R.id.common_title_layout);
        title = findViewById(R.id.common_center_title);
        cacheTxt = findViewById(R.id.txt_clear_cache);
        rlClearCache = findViewById(R.id.rl_clear_cache);
        btnExit = findViewById(R.id.btn_exit);
        changePsdlayout = findViewById(R.id.rl_change_password);
        back = findViewById(R.id.common_left_title);
        changeWithdrawPsd = findViewById(R.id.rl_set_withdraw_psd);
        rlAboutUs = findViewById(R.id.rl_about_us);

        immersionBar.statusBarColor(R.color.statusBarWhite)
                .statusBarDarkFont(true)
                .titleBarMarginTop(commonTopLayout)
                .init();
        title.setText("设置");
        addListener();
    }

    private void addListener() {
        rlClearCache.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        changePsdlayout.setOnClickListener(this);
        back.setOnClickListener(this);
        changeWithdrawPsd.setOnClickListener(this);
        rlAboutUs.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        // Recomputing in onStart refreshes the size each time the screen becomes visible, e.g.
        // after returning from another page. If measuring throws, the exception is printed and the
        // old text stays.
        super.onStart();
        try {
            String cache = DataCleanManager.getTotalCacheSize(getApplicationContext());
            cacheTxt.setText(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void jump(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_left_title:
                finish();
                break;
            case R.id.rl_clear_cache:
                // Clearing runs only after the positive button is pressed; the negative button has
                // no action and just closes the dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();

                alertDialog.setMessage("是否确定清除缓存？");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DataCleanManager.clearAllCache(getApplicationContext());
                        try {
                            // The size is measured again after clearing so the label shows what is
                            // left.
                            String cache = DataCleanManager.getTotalCacheSize(getApplicationContext());
                            cacheTxt.setText(cache);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                // Lets the back key dismiss the dialog without choosing either button.
                alertDialog.setCancelable(true);
                alertDialog.show();
                break;
            case R.id.btn_exit:
                AlertDialog dialog = new AlertDialog.Builder(this).create();

                dialog.setMessage("是否确定退出应用？");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Storage is wiped first, so the screens that follow find no stored login
                        // or user info; then every tracked activity is closed before the
                        // login-ways screen is started from this context.
                        Hawk.deleteAll();
                        AKAppService.setFirstLancher(SettingActivity.this, false);
                        AKActivityUtil.INSTANCE.finishAll();
                        LoginWaysActivity.jump(SettingActivity.this);
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                dialog.setCancelable(true);
                dialog.show();
                break;
            case R.id.rl_change_password:
                // Opens RegisterActivity in mode 4 from the change-password row.
                RegisterActivity.jump(this, 4);
                break;
            case R.id.rl_set_withdraw_psd:
                // Mode 3 is not 0, so after a successful setup SetWithdrawActivity closes without
                // going on to BindStageActivity, and the user lands back here.
                SetWithdrawActivity.jump(this,3);
                break;
            case R.id.rl_about_us:
                AboutActivity.jump(this);
                break;
        }
    }
}
