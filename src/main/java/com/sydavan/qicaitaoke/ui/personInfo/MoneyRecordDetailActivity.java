/*
 * Loads the detail of one money record, selected by the id passed to jump, and lays it out as
 * key/value pairs. initView binds the views, reads the token and user id from Hawk and reads the
 * id from the Intent. requestData sends all three to getMoneyDetail. On a success code the first
 * pair fills the headline money and content texts, and each further pair becomes an inflated row
 * added to the detail container.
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
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.WithdrawDetailBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.orhanobut.hawk.Hawk;

import core.app.ui.AKBaseActivity;
import core.app.utils.T;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 零钱明细
 */
public class MoneyRecordDetailActivity extends AKBaseActivity {

    private ImageView back;
    private TextView title;
    private View topLayout;
    private LinearLayout lldetail;

    /**
     * Intent extra key shared by jump and initView.
     */
    private static String ID = "id";
    private String id = "";
    private String token, uid;

    private TextView withdrawContent;
    private TextView withdrawMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing to the base behaviour.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_withdraw_record_detail);
        topLayout = findViewById(R.id.common_title_layout);
        back = findViewById(R.id.common_left_title);
        title = findViewById(R.id.common_center_title);
        withdrawContent = findViewById(R.id.txt_withdraw_content);
        withdrawMoney = findViewById(R.id.txt_withdraw_money_num);

        lldetail = findViewById(R.id.ll_withdraw_record_detail);

        token = Hawk.get("user_token", "");
        uid = Hawk.get("user_id", "");
        // getStringExtra yields null when the screen was started without the extra, and that null
        // goes into the request.
        id = getIntent().getStringExtra(ID);

        title.setText("零钱明细");
    }

    @Override
    protected void setupView() {
        super.setupView();
        back.setOnClickListener(v -> finish());

        mImmersionBar.statusBarColor(R.color.statusBarWhite).
                statusBarDarkFont(true).
                titleBarMarginTop(topLayout).
                init();
    }

    @Override
    protected void requestData() {
        super.requestData();
        loadData();
    }

    private void loadData() {
        NetWork.getApiService().getMoneyDetail(token, uid, id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<WithdrawDetailBean>(this) {
                    @Override
                    public void onNext(WithdrawDetailBean bean) {
                        if (TextUtils.equals(bean.getCode(), "1")) {
                            // The first pair is the headline: its value goes to the money text and
                            // its key to the content text. With an empty list, neither the
                            // headline nor the rows change.
                            for (int i = 0; i < bean.getData().size(); i++) {
                                if (i == 0) {
                                    withdrawMoney.setText(bean.getData().get(i).getValue());
                                    withdrawContent.setText(String.valueOf(bean.getData().get(i).getKey()));
                                } else {
                                    // Each later pair gets its own row from
                                    // withdraw_record_detail_item_layout, added in list order
                                    // after any rows already in the container.
                                    View view = LayoutInflater.from(MoneyRecordDetailActivity.this).inflate(R.layout.withdraw_record_detail_item_layout, null);
                                    TextView key = view.findViewById(R.id.txt_key_name);
                                    TextView value = view.findViewById(R.id.txt_value);
                                    key.setText(bean.getData().get(i).getKey());
                                    value.setText(bean.getData().get(i).getValue());
                                    lldetail.addView(view);
                                }
                            }
                        } else {
                            // A non-success code only shows the server message; the views keep
                            // their layout defaults.
                            T.s(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable ex) {
                        // A failure shows a fixed retry message and fills nothing in.
                        T.s("加载失败，请稍后重试");
                    }
                });

    }

    public static void jump(Context context, String id) {
        Intent intent = new Intent(context, MoneyRecordDetailActivity.class);
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }
}
