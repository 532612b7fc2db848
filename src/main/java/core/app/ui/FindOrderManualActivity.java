/*
 * Screen for finding an order by hand. initView reads the token and user id from Hawk and binds
 * the views. setupView wires back, go-to-Taobao and search, loads a guide page into the WebView,
 * and loads the search history. Each successful search shows the server message and reloads the
 * history, and initHistory rebuilds the history rows from the server list.
 */
package core.app.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.BaseBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.orhanobut.hawk.Hawk;

import core.app.entity.HistorySearchOrderBean;
import core.app.utils.T;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/app/tb/orderlist")
public class FindOrderManualActivity extends AKBaseActivity {
    private ImageView back;
    private TextView title;
    private TextView textFind;
    private LinearLayout goTaobao;
    private EditText edtOrder;
    private WebView webView;
    private String token;
    private String uid;
    private LinearLayout llHistory;
    private List<String> history;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_find_order_manual);
        ARouter.getInstance().inject(this);
        edtOrder = (EditText) findViewById(R.id.edt_find_order);
        llHistory = (LinearLayout) findViewById(R.id.ll_order_find_history);
        back = (ImageView) findViewById(R.id.common_left_title);
        title = (TextView) findViewById(R.id.common_center_title);
        textFind = (TextView) findViewById(R.id.text_find);
        goTaobao = (LinearLayout) findViewById(R.id.ll_go_to_taobao);
        webView = (WebView) findViewById(R.id.guide_web);
        // Read once here and reused by every request. If they are not stored, they default to
        // empty strings.
        token = Hawk.get("user_token", "");
        uid = Hawk.get("user_id", "");
        title.setText("手动找回");
    }

    @Override
    protected void setupView() {
        back.setOnClickListener(view -> finish());
        // pagetype 1 makes AlibcRouterActivity open the Taobao orders page, in native mode and
        // with taoke parameters.
        goTaobao.setOnClickListener(view -> ARouter.getInstance()
                .build("/app/alisdk")
                .withInt("pagetype", 1)
                .withString("opentype", "native")
                .withInt("istaoke", 1)
                .navigation());
        // String.replace swaps every "v2/" in the base URL, so a base ending in "v2/" ends in
        // "static-html/query-order-prompt" instead.
        webView.loadUrl(NetWork.baseUrl.replace("v2/", "static-html/query-order-prompt"));
        textFind.setOnClickListener(view -> {
            // Empty input only shows a toast. Whitespace counts as input and is sent.
            if (TextUtils.isEmpty(edtOrder.getText().toString())) {
                T.s("请输入订单号");
                return;
            }
            NetWork.getApiService().searchOrder(token, uid, edtOrder.getText().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<BaseBean>(this) {
                        @Override
                        public void onNext(BaseBean baseBean) {
                            // The message is shown whatever code came back, and the history is
                            // refetched so a new lookup appears.
                            T.s(baseBean.getMessage());
                            initHistory();
                        }

                        // Errors are not handled in this override.
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable throwable) {

                        }
                    });
        });
        // First history load. Later reloads come from successful searches.
        initHistory();
        // Relies on the base class having created mImmersionBar in onCreate before setupView runs.
        mImmersionBar.statusBarColor(R.color.statusBarWhite)
                .statusBarDarkFont(true)
                .titleBarMarginTop(R.id.common_title_layout)
                .init();
    }

    private void initHistory() {
        NetWork.getApiService()
                .getHistorySearchOrder(token, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<HistorySearchOrderBean>(this) {
                    @Override
                    public void onNext(HistorySearchOrderBean historySearchOrderBean) {
                        // Only code "1" rebuilds the list. Any other code leaves the rows already
                        // shown.
                        if (TextUtils.equals("1", historySearchOrderBean.getCode())) {
                            // Clearing first stops rows being doubled when the history reloads
                            // after a search.
                            llHistory.removeAllViews();
                            for (int i = 0; i < historySearchOrderBean.getData().get_item().size(); i++) {
                                View historyView = LayoutInflater.from(FindOrderManualActivity.this).inflate(R.layout.find_order_history_item, null);
                                TextView orderId = historyView.findViewById(R.id.order_id);
                                orderId.setText(historySearchOrderBean.getData().get_item().get(i).getOrder_id());
                                TextView status = historyView.findViewById(R.id.textView3);
                                status.setText(historySearchOrderBean.getData().get_item().get(i).getStatus_str());
                                // Status "0" is shown in the fail color. Any other value is shown
                                // in the success color.
                                if (TextUtils.equals("0", historySearchOrderBean.getData().get_item().get(i).getStatus())) {
                                    status.setTextColor(getResources().getColor(R.color.order_status_fail));
                                } else {
                                    status.setTextColor(getResources().getColor(R.color.order_status_succeed));
                                }
                                historyView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                llHistory.addView(historyView);
                            }
                        }

                    }

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Tears down the Baichuan SDK before the base class unregisters the activity.
        AlibcTradeSDK.destory();
        super.onDestroy();
    }

    /**
     * Starts the screen with a plain Intent, without going through the ARouter path.
     */
    public static void jump(Context context){
        context.startActivity(new Intent(context,FindOrderManualActivity.class));
    }
}
