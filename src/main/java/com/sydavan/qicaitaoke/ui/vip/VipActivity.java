/*
 * Shows the user's earnings summary and links to the withdrawal, record and commission screens;
 * ARouter can also open it at /app/profit. initView binds the views, sizes the header to the
 * screen and creates VipPresenter, and onStart calls start() each time the screen becomes visible.
 * setPresenter reads the cached PersonInfoBean and requests the figures with its token and user
 * id. The figures arrive in updateUI as a MoneyBean and fill the text views. One click handler
 * serves every clickable view, opening another screen or a shared TipDialog that explains a
 * figure.
 */
package com.sydavan.qicaitaoke.ui.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.VipContract;
import com.sydavan.qicaitaoke.mvp.model.bean.BalanceMoneyBean;
import com.sydavan.qicaitaoke.mvp.model.bean.MoneyBean;
import com.sydavan.qicaitaoke.mvp.model.bean.PersonInfoBean;
import com.sydavan.qicaitaoke.mvp.presenter.VipPresenter;
import com.sydavan.qicaitaoke.ui.dialog.TipDialog;
import com.sydavan.qicaitaoke.ui.personInfo.ConsumerCommissionActivity;
import com.sydavan.qicaitaoke.ui.personInfo.MoneyRecordActivity;
import com.sydavan.qicaitaoke.ui.personInfo.SetWithdrawActivity;
import com.sydavan.qicaitaoke.ui.personInfo.WithdrawActivity;
import com.sydavan.qicaitaoke.ui.personInfo.WithdrawRecordActivity;
import com.sydavan.qicaitaoke.ui.webView.WebViewActivity;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.hawk.Hawk;

/**
 * 我的收益
 */
@Route(path = "/app/profit")
public class VipActivity extends BaseActivity implements View.OnClickListener, VipContract.View {

    /**
     * vipTopLayout
     */
    private View vipTopLayout;
    /**
     * viewBg
     */
    private View viewBg;
    /**
     * vipMoney
     */
    private LinearLayout vipMoney;
    /**
     * imgBack
     */
    private ImageView imgBack;
    /**
     * rlWithdrawRecord
     */
    private RelativeLayout rlWithdrawRecord;
    /**
     * txtWithdraw
     */
    private TextView txtWithdraw;
    /**
     * rlConsumerCommission
     */
    private RelativeLayout rlConsumerCommission;

    /**
     * 说明图标
     */
    private ImageView imgYuguOld, imgYuguMonth, imgTodayMoney, imgTodayPayNum, imgYesterdayMoney, imgYesterdayPayNum, imgJiesuan, imgAbout;
    /**
     * Tapping the balance area opens the money record screen.
     */
    private LinearLayout llTotalMoney;

    /**
     * 收益显示
     */
    private TextView incomeBalance, estimateCommissionToday, estimateCommissionYesterday, totalMoney, paymentNumToday, paymentNumYesterday, vipBalance, estimateRevenueOne, estimateRevenueTwo;
    /**
     * vipPresenter
     */
    private VipPresenter vipPresenter;
    /**
     * 个人信息
     */
    private PersonInfoBean personInfoBean;

    /**
     * Created on the first info-icon tap and reused for every later one.
     */
    private TipDialog tipDialog;
    /**
     * onClick picks a title index and a description index for each icon. For example, the
     * today-commission icon shows title[3] with descriptions[4]. The arrays hold six and seven
     * entries, so a title's index does not match its description's index.
     */
    private String[] title = {"结算收入", "预估收入", "今日付款笔数", "今日预估佣金", "昨日付款笔数", "昨日预估佣金"};
    private String[] descriptions = {"上月内确认收货的订单收益,每月25日结算后,将转入到余额中", "本月内创建的所有订单预估收益", "上月内创建的所有订单预估收益",
            "今日内所有付款的订单数量，包含有效订单和失效订单", "今日内创建的有效订单预估收益", "昨日内所有付款的订单数量，包含有效订单和失效订单", "昨日内创建的有效订单预估收益"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        ARouter.getInstance().inject(this);
        initView();
    }

    private void initView() {
        vipTopLayout = findViewById(R.id.vip_top_layout);
        viewBg = findViewById(R.id.ll_vip_money_bg);
        vipMoney = findViewById(R.id.ll_vip_money);
        imgBack = findViewById(R.id.img_vip_back);
        rlWithdrawRecord = findViewById(R.id.rl_withdraw_record);
        txtWithdraw = findViewById(R.id.txt_withdraw_vip);
        rlConsumerCommission = findViewById(R.id.rl_consumer_commission);

        totalMoney = findViewById(R.id.total_money_txt);
        incomeBalance = findViewById(R.id.income_balance_txt);
        estimateRevenueOne = findViewById(R.id.estimate_revenue_txt);
        estimateRevenueTwo = findViewById(R.id.estimate_revenue_two_txt);
        estimateCommissionToday = findViewById(R.id.estimate_commission_today_txt);
        estimateCommissionYesterday = findViewById(R.id.estimate_commission_yesterday_txt);
        paymentNumToday = findViewById(R.id.payment_num_today_txt);
        paymentNumYesterday = findViewById(R.id.payment_num_yesterday_txt);
        imgJiesuan = findViewById(R.id.img_jiesuan);
        imgYuguMonth = findViewById(R.id.img_yugu_month);
        imgYuguOld = findViewById(R.id.img_yugu_old);
        imgTodayMoney = findViewById(R.id.img_today_money);
        imgTodayPayNum = findViewById(R.id.img_today_pay_num);
        imgYesterdayMoney = findViewById(R.id.img_yesterday_money);
        imgYesterdayPayNum = findViewById(R.id.img_yesterday_pay_num);
        imgAbout = findViewById(R.id.img_vip_about);
        llTotalMoney = findViewById(R.id.ll_total_money);
        vipBalance = findViewById(R.id.vip_balance);

        // The layout is drawn full-screen, and top_view is given the status bar's space.
        immersionBar.statusBarView(R.id.top_view).fullScreen(true).init();
        setLayoutParams();

        addListener();
        // Created here but first started in onStart, which follows onCreate.
        vipPresenter = new VipPresenter(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the figures reload after the user returns from the withdraw or
        // record screens.
        vipPresenter.start();
    }

    /**
     * 监听
     */
    private void addListener() {
        imgBack.setOnClickListener(this);
        rlWithdrawRecord.setOnClickListener(this);
        txtWithdraw.setOnClickListener(this);
        rlConsumerCommission.setOnClickListener(this);
        imgYuguOld.setOnClickListener(this);
        imgYuguMonth.setOnClickListener(this);
        imgJiesuan.setOnClickListener(this);
        imgTodayMoney.setOnClickListener(this);
        imgYesterdayPayNum.setOnClickListener(this);
        imgTodayPayNum.setOnClickListener(this);
        imgYesterdayMoney.setOnClickListener(this);
        imgAbout.setOnClickListener(this);
        llTotalMoney.setOnClickListener(this);
    }

    /**
     * 跳转
     *
     * @param context this
     */
    public static void jump(Context context) {
        context.startActivity(new Intent(context, VipActivity.class));
    }

    public void setLayoutParams() {
        int heigth = UiUtils.getScreenHeigth(this);
        // Header height is 14% of the screen height, truncated to an int: a height of 1920 gives
        // 1920 * 0.14 = 268.8, so 268. The background and the money panel get these same
        // parameters, so they stay the same size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (heigth * 0.14));
        viewBg.setLayoutParams(layoutParams);
        vipMoney.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_vip_back:
                finish();
                break;
            case R.id.rl_withdraw_record:
                //提现记录
                WithdrawRecordActivity.jump(this);
                break;
            case R.id.txt_withdraw_vip:
                //提现，未设置支付密码时先去设置
                if (personInfoBean == null) {
                    break;
                }
                // A value of 1 opens the withdraw screen; any other value opens
                // SetWithdrawActivity with 0.
                if (personInfoBean.getData().getUser_info().getUser_info().getIs_set_pay_pwd() == 1) {
                    WithdrawActivity.jump(this);
                } else {
                    SetWithdrawActivity.jump(this, 0);
                }
                break;
            case R.id.rl_consumer_commission:
                //消费与佣金
                ConsumerCommissionActivity.jump(this);
                break;

            case R.id.img_yugu_old:
                // Each info icon shows the one shared dialog first, then sets its title and
                // content.
                if (tipDialog == null) {
                    tipDialog = new TipDialog(this);
                }
                tipDialog.show();
                // Both estimate icons use title[1]; this one takes descriptions[2], while
                // img_yugu_month takes descriptions[1].
                tipDialog.setTitle(title[1]);
                tipDialog.setContent(descriptions[2]);
                break;
            case R.id.img_yugu_month:
                if (tipDialog == null) {
                    tipDialog = new TipDialog(this);
                }
                tipDialog.show();
                tipDialog.setTitle(title[1]);
                tipDialog.setContent(descriptions[1]);
                break;
            case R.id.img_jiesuan:
                if (tipDialog == null) {
                    tipDialog = new TipDialog(this);
                }
                tipDialog.show();
                tipDialog.setTitle(title[0]);
                tipDialog.setContent(descriptions[0]);
                break;
            case R.id.img_today_money:
                if (tipDialog == null) {
                    tipDialog = new TipDialog(this);
                }
                tipDialog.show();
                tipDialog.setTitle(title[3]);
                tipDialog.setContent(descriptions[4]);
                break;
            case R.id.img_today_pay_num:
                if (tipDialog == null) {
                    tipDialog = new TipDialog(this);
                }
                tipDialog.show();
                tipDialog.setTitle(title[2]);
                tipDialog.setContent(descriptions[3]);
                break;
            case R.id.img_yesterday_money:
                if (tipDialog == null) {
                    tipDialog = new TipDialog(this);
                }
                tipDialog.show();
                tipDialog.setTitle(title[5]);
                tipDialog.setContent(descriptions[6]);
                break;
            case R.id.img_yesterday_pay_num:
                if (tipDialog == null) {
                    tipDialog = new TipDialog(this);
                }
                tipDialog.show();
                tipDialog.setTitle(title[4]);
                tipDialog.setContent(descriptions[5]);
                break;
            case R.id.ll_total_money:
                MoneyRecordActivity.jump(this);
                break;
            case R.id.img_vip_about:
                WebViewActivity.jump(this, 4);
                break;
        }
    }

    @Override
    public void setPresenter(VipContract.Presenter presenter) {
        // Reloads the cached user on each call, so values stored in Hawk since the last start,
        // such as a newly set payment password, reach the withdraw click. Without a cached user no
        // request is sent, and the figures keep their layout text.
        personInfoBean = Hawk.get(Constants.USERINFO, null);
        if (personInfoBean != null) {
            presenter.getMoney(personInfoBean.getData().getUser_info().getUser_info().getToken(),
                    String.valueOf(personInfoBean.getData().getUser_info().getUser_info().getUser_id()));
        }
    }

    @Override
    public void updateUI(Object object) {
        if (object instanceof MoneyBean) {
            MoneyBean moneyBean = (MoneyBean) object;
            // Each value is inserted with %s, so it appears exactly as its string form. The two
            // order counts show bare; every other figure has a yuan sign in front.
            vipBalance.setText(String.format("累计结算收益：¥ %s", moneyBean.getData().getMoney()));
            incomeBalance.setText(String.format("¥ %s", moneyBean.getData().getJiesuan()));
            estimateRevenueOne.setText(String.format("¥ %s", moneyBean.getData().getYugu_1()));
            estimateRevenueTwo.setText(String.format("¥ %s", moneyBean.getData().getYugu_2()));
            paymentNumToday.setText(String.format("%s", moneyBean.getData().getDay().getOrder()));
            paymentNumYesterday.setText(String.format("%s", moneyBean.getData().getYesterday().getOrder()));
            estimateCommissionToday.setText(String.format("¥ %s", moneyBean.getData().getDay().getMoney()));
            estimateCommissionYesterday.setText(String.format("¥ %s", moneyBean.getData().getYesterday().getMoney()));
            totalMoney.setText(String.format("¥ %s", moneyBean.getData().getBalance()));
        } else if (object instanceof BalanceMoneyBean) {
        }
    }

    @Override
    public void loadFail(String error) {
        // Only a toast is shown; the figures already on screen stay as they were.
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
}
