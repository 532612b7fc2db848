/*
 * Shows the message center menu and routes taps on its rows to other screens. init binds the title
 * bar and the three notice rows. It registers this activity as the click listener for those rows
 * and the back button. onClick then dispatches on the tapped view's id.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.base.BaseActivity;

/**
 * One click listener serves every clickable view on this screen.
 */
public class NotificationCenterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title;
    private RelativeLayout topLayout;

    private RelativeLayout rlProfitNotice;
    private RelativeLayout rlOtherNotice;
    private RelativeLayout rlOfficeNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_center);
        init();
    }

    private void init() {
        back = findViewById(R.id.common_left_title);
        title = findViewById(R.id.common_center_title);
        topLayout = findViewById(R.id.common_title_layout);

        immersionBar.statusBarColor(R.color.statusBarWhite).
                statusBarDarkFont(true).
                titleBarMarginTop(topLayout).
                init();

        rlOfficeNotice = findViewById(R.id.rl_office_notice);
        rlOtherNotice = findViewById(R.id.rl_other_notice);
        rlProfitNotice = findViewById(R.id.rl_profit_notice);

        title.setText("消息中心");

        back.setOnClickListener(this);
        rlProfitNotice.setOnClickListener(this);
        rlOtherNotice.setOnClickListener(this);
        rlOfficeNotice.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Back closes the screen, the office row opens OfficeNoticeActivity and the profit row
        // opens ConsumerCommissionActivity; any other id does nothing.
        switch (v.getId()) {
            case R.id.common_left_title:
                finish();
                break;
            case R.id.rl_office_notice:
                OfficeNoticeActivity.jump(NotificationCenterActivity.this);
                break;
            case R.id.rl_profit_notice:
                ConsumerCommissionActivity.jump(NotificationCenterActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the screen with no extras, since it reads none.
     */
    public static void jump(Context context) {
        context.startActivity(new Intent(context, NotificationCenterActivity.class));
    }
}
