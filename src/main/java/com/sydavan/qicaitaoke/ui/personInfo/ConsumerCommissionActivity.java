/*
 * Shows the user's settled commission records page by page, with the total money in a header. It
 * also offers pull-to-refresh, load-more, a help dialog and a tap-through to each record's detail.
 * init sets up the list and creates PersonalProfitPresenter, calling start() before the listeners
 * are attached. onRefresh and onLoadMore set pageNo and call start() again, and setPresenter sends
 * getPersonalProfit with the stored login and the current pageNo. updateUI ends the animation
 * marked by isRefresh or isLoadMore; only when the reply code is "1" does it replace or extend
 * dataList and fill the header. loadFail ends the animation and rolls pageNo back.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.adapter.ConsumerCommissionAdapter;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.PersonalProfitContract;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.PersonalProfitBean;
import com.sydavan.qicaitaoke.mvp.presenter.PersonalProfitPresenter;
import com.sydavan.qicaitaoke.ui.dialog.TipDialog;
import com.sydavan.qicaitaoke.utils.Constants;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费佣金界面
 */
public class ConsumerCommissionActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, PersonalProfitContract.View {

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private ImageView back;
    private TextView textView;
    private TextView title;
    private RelativeLayout topLayout;
    /**
     * Set when a refresh starts; cleared when updateUI, loadFail or the no-presenter branch ends
     * the header animation.
     */
    private boolean isRefresh;
    /**
     * Set on each load-more attempt and cleared on every path that ends the footer, including the
     * branches that find no further page.
     */
    private boolean isLoadMore;
    /**
     * The 1-based page sent with the next request; a value of 1 makes updateUI replace the list
     * rather than append to it.
     */
    private int pageNo = 1;
    /**
     * Used both as the request size and as the divisor in onLoadMore's page count.
     */
    private int pageSize = 20;
    private PersonalProfitPresenter personalProfitPresenter;
    /**
     * The last reply, whose count and page drive onLoadMore.
     */
    private PersonalProfitBean personalProfitBean;
    private List<PersonalProfitBean.DataBean.ItemBean> dataList;
    private ConsumerCommissionAdapter consumerCommissionAdapter;
    private TextView consumerCommisionStatus;
    private TextView consumerCommisionMoney;
    private TextView consumerCommisionContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumer_commission);
        init();
    }

    private void init() {
        back = findViewById(R.id.common_left_title);
        textView = findViewById(R.id.common_right_title);
        title = findViewById(R.id.common_center_title);
        topLayout = findViewById(R.id.common_title_layout);
        recyclerView = findViewById(R.id.consumer_commission_recycler_view);
        smartRefreshLayout = findViewById(R.id.consumer_commission_refresh_layout);
        consumerCommisionStatus = findViewById(R.id.consumer_commission_status);
        consumerCommisionMoney  = findViewById(R.id.consumer_commission_money);
        consumerCommisionContent = findViewById(R.id.consumer_commission_content);
        immersionBar.statusBarColor(R.color.statusBarWhite)
                .statusBarDarkFont(true)
                .titleBarMarginTop(topLayout)
                .init();
        title.setText("结算佣金记录");
        // The right title serves as an info icon that opens the help dialog.
        textView.setBackgroundResource(R.mipmap.icon_about_black);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        consumerCommissionAdapter = new ConsumerCommissionAdapter();
        recyclerView.setAdapter(consumerCommissionAdapter);
        personalProfitPresenter = new PersonalProfitPresenter(this, this);
        personalProfitPresenter.start();
        addListener();
    }

    private void addListener() {
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipDialog tipDialog = new TipDialog(ConsumerCommissionActivity.this);
                tipDialog.show();
                tipDialog.setTitle("什么是结算佣金");
                tipDialog.setContent("这里的佣金结算记录是确认收货的订单佣金收益");
            }
        });
        consumerCommissionAdapter.setOnItemCommissionClickListener(new ConsumerCommissionAdapter.OnItemCommissionClickListener() {
            @Override
            public void onItemCommissionClick(View view, int position) {
                // dataList stays null until the first successful reply, so earlier taps do
                // nothing.
                if (dataList != null) {
                    WithdrawRecordDetailActivity.jump(ConsumerCommissionActivity.this, dataList.get(position).getLog_id(), 2);
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        isRefresh = true;
        // Re-enables load-more after an earlier end of list.
        refreshlayout.setNoMoreData(false);
        if (personalProfitPresenter != null) {
            pageNo = 1;
            personalProfitPresenter.start();
        } else {
            refreshlayout.finishRefresh(1000);
            // There is no presenter, so this closes the header after 1000 ms and clears the flag
            // here, since no reply will.
            isRefresh = false;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        isLoadMore = true;
        if (personalProfitPresenter != null && personalProfitBean != null) {
            // Example with count 45 and pageSize 20: remainder is 5 and number is 2, so the else
            // branch keeps loading while pageNo is 1 or 2 and stops at 3. With count 40, remainder
            // is 0 and number is 2, so pageNo 1 loads page 2 and pageNo 2 ends the load.
            int remainder = personalProfitBean.getData().getCount() % pageSize;
            if (remainder == 0){
                int number = (personalProfitBean.getData().getCount()-remainder)/pageSize;
                if (pageNo < number) {
                    // The next page is taken from the page the server last returned.
                    pageNo = personalProfitBean.getData().getPage() + 1;
                    personalProfitPresenter.start();
                } else {
                    refreshlayout.finishLoadMore(1000);
                    isLoadMore = false;
                }
            }else{
                int number = (personalProfitBean.getData().getCount()-remainder)/pageSize;
                if (remainder < 0 || pageNo > number){
                    // Ends the footer with the no-more-data flag set, which onRefresh clears.
                    // remainder is negative only for a negative count.
                    refreshlayout.finishLoadMore(1000,true,true);
                    isLoadMore = false;
                }else{
                    pageNo = personalProfitBean.getData().getPage() + 1;
                    personalProfitPresenter.start();
                }
            }
        } else {
            // There is no earlier reply to page from, so this only closes the footer.
            refreshlayout.finishLoadMore(1000);
            isLoadMore = false;
        }

    }

    public static void jump(Context context) {
        context.startActivity(new Intent(context, ConsumerCommissionActivity.class));
    }

    @Override
    public void setPresenter(PersonalProfitContract.Presenter presenter) {
        // The login is read from Hawk on each call; without one, no request is sent.
        LoginBean loginBean = Hawk.get(Constants.ISLOGIN, null);
        if (loginBean != null) {
            // The request goes through the personalProfitPresenter field, not the presenter
            // argument, so the field must already be assigned when this runs.
            personalProfitPresenter.getPersonalProfit(loginBean.getData().getUser_info().getToken(), String.valueOf(loginBean.getData().getUser_info().getUser_id()), String.valueOf(pageNo), String.valueOf(pageSize));
        }
    }

    @Override
    public void updateUI(Object object) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(200);
            isRefresh = false;
        }
        if (isLoadMore) {
            smartRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }
        if (object instanceof PersonalProfitBean) {
            personalProfitBean = (PersonalProfitBean) object;
            // Any other code shows the server message and leaves the list and header untouched.
            if (TextUtils.equals("1", personalProfitBean.getCode())) {
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
                // Page 1 swaps in the reply's list, discarding the fresh empty list and any
                // earlier rows; later pages append.
                if (pageNo == 1) {
                    dataList = personalProfitBean.getData().get_item();
                } else {
                    dataList.addAll(dataList.size(), personalProfitBean.getData().get_item());
                }
                // An empty money string clears the label instead of showing a bare "¥ ".
                if (TextUtils.isEmpty(personalProfitBean.getData().getMoney())) {
                    consumerCommisionMoney.setText("");
                } else {
                    consumerCommisionMoney.setText(String.format("¥ %s", personalProfitBean.getData().getMoney()));
                }
                // The status and period labels are set only when there is at least one record;
                // otherwise they keep their previous text.
                if (dataList.size() > 0) {
                    consumerCommisionStatus.setText("未结算");
                    consumerCommisionContent.setText("本月");
                }
                consumerCommissionAdapter.setChange(dataList);
            } else {
                Toast.makeText(this, personalProfitBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void loadFail(String error) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(200);
            isRefresh = false;
        }
        if (isLoadMore) {
            // Returns pageNo to the page before the failed load, so a retry asks for it again.
            pageNo--;
            smartRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
}
