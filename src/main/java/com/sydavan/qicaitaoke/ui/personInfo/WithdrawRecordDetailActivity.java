/*
 * Shows one withdraw or profit record as key/value rows. The id and type come from the intent
 * extras set by jump, and the login data comes from Hawk under Constants.ISLOGIN. A type of 1
 * requests withdraw details and shows the matching title, and any other type requests profit
 * details. In the reply, the first entry fills the header amount and label, and each later entry
 * is inflated as a row and appended to the detail layout.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.WithdrawDetailContract;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.WithdrawDetailBean;
import com.sydavan.qicaitaoke.mvp.presenter.WithdrawDetailPresenter;
import com.sydavan.qicaitaoke.utils.Constants;
import com.orhanobut.hawk.Hawk;

public class WithdrawRecordDetailActivity extends BaseActivity implements WithdrawDetailContract.View {
    private RelativeLayout barLayout;
    private ImageView back;
    private TextView title;
    private TextView withdrawContent;
    private TextView withdrawMoney;
    private LinearLayout lldetail;
    /**
     * init overwrites this with the intent value, using -1 when the extra is missing, so a missing
     * type takes the profit branch.
     */
    private int type = 1;
    private String id = "";
    /**
     * Extra keys shared by jump and init.
     */
    private static String ID = "id", TYPE = "type";
    private WithdrawDetailPresenter withdrawDetailPresenter;
    private LoginBean loginBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record_detail);
        init();
    }

    private void init() {
        back = (ImageView) findViewById(R.id.common_left_title);
        title = (TextView) findViewById(R.id.common_center_title);
        barLayout = (RelativeLayout) findViewById(R.id.common_title_layout);
        withdrawContent = (TextView) findViewById(R.id.txt_withdraw_content);
        withdrawMoney = (TextView) findViewById(R.id.txt_withdraw_money_num);
        lldetail = (LinearLayout) findViewById(R.id.ll_withdraw_record_detail);
        immersionBar.statusBarColor(R.color.statusBarWhite).statusBarDarkFont(true).titleBarMarginTop(barLayout).init();
        id = getIntent().getStringExtra(ID);
        type = getIntent().getIntExtra(TYPE, -1);
        // When no login data is stored, setPresenter sends nothing and the screen stays empty.
        loginBean = Hawk.get(Constants.ISLOGIN, null);
        if (type == 1) {
            title.setText("提现明细");
        } else {
            title.setText("收益明细");
        }
        withdrawDetailPresenter = new WithdrawDetailPresenter(this, this);
        // The request itself is built in setPresenter, which picks withdraw or profit detail by
        // type.
        withdrawDetailPresenter.start();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setPresenter(WithdrawDetailContract.Presenter presenter) {
        if (null != loginBean) {
            if (type == 1) {
                presenter.withdrawDetail(loginBean.getData().getUser_info().getToken(),
                        String.valueOf(loginBean.getData().getUser_info().getUser_id()), id);
            } else {
                withdrawDetailPresenter.profitDetail(loginBean.getData().getUser_info().getToken(),
                        String.valueOf(loginBean.getData().getUser_info().getUser_id()), id);
            }
        }
    }

    @Override
    public void updateUI(Object o) {
        if (o instanceof WithdrawDetailBean) {
            WithdrawDetailBean withdrawDetailBean = (WithdrawDetailBean) o;
            if (TextUtils.equals("1", withdrawDetailBean.getCode())) {
                // Given three entries, entry 0 sets the amount text from its value and the content
                // text from its key, and entries 1 and 2 each become an appended row.
                for (int i = 0; i < withdrawDetailBean.getData().size(); i++) {
                    if (i == 0) {//第一行特殊处理
                        withdrawMoney.setText(withdrawDetailBean.getData().get(i).getValue());
                        withdrawContent.setText(String.valueOf(withdrawDetailBean.getData().get(i).getKey()));
                    } else {
                        // Each row is inflated without a parent and then added to lldetail in list
                        // order.
                        View view = LayoutInflater.from(this).inflate(R.layout.withdraw_record_detail_item_layout, null);
                        TextView txtKey = view.findViewById(R.id.txt_key_name);
                        TextView txtValue = view.findViewById(R.id.txt_value);
                        txtKey.setText(withdrawDetailBean.getData().get(i).getKey());
                        txtValue.setText(withdrawDetailBean.getData().get(i).getValue());
                        lldetail.addView(view);
                    }
                }
            } else {
                Toast.makeText(this, withdrawDetailBean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void loadFail(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Callers pass the record id and 1 for withdraw detail; any other value shows profit detail.
     */
    public static void jump(Context context, String id, int type) {
        Intent intent = new Intent(context, WithdrawRecordDetailActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }
}
