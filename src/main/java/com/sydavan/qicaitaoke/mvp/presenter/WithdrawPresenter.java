/*
 * Submits a withdrawal request and loads the current balance for a view, using two different
 * request styles. getWithdrawMoney enqueues an OkHttp call and reads the raw body on the callback
 * thread. It then moves to the UI thread through the activity to parse the body with Gson and
 * report to the view. getBalanceMoney subscribes to an RxJava observable on the I/O scheduler and
 * observes on the main thread. getBalanceMoney creates the model itself, while getWithdrawMoney
 * depends on start() having run.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.WithdrawContract;
import com.sydavan.qicaitaoke.mvp.model.WithdrawModel;
import com.sydavan.qicaitaoke.mvp.model.bean.BalanceMoneyBean;
import com.sydavan.qicaitaoke.mvp.model.bean.WithdrawBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import core.app.crash.log.AKLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WithdrawPresenter implements WithdrawContract.Presenter {
    /**
     * Typed as BaseActivity rather than Context because the OkHttp callbacks need runOnUiThread to
     * reach the view.
     */
    private BaseActivity context;
    private WithdrawContract.View mView;

    private WithdrawModel withdrawModel;

    public WithdrawPresenter(BaseActivity context,WithdrawContract.View view){
        this.context = context;
        this.mView = view;
    }

    @Override
    public void start(){
        initModel();
        mView.setPresenter(this);
    }

    private void initModel(){
        if (withdrawModel==null){
            withdrawModel = new WithdrawModel();
        }
    }

    @Override
    public void getWithdrawMoney(String versionCode, String deviceid, String uid, String payway, String payment) {
        // enqueue runs the call asynchronously, and OkHttp invokes onFailure or onResponse on a
        // background thread, so every view call below is posted to the UI thread.
        withdrawModel.getWithdrawMoney(versionCode,deviceid,uid,payway,payment).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Transport failures such as no connection or a timeout show a generic message;
                // the IOException itself is not passed on.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.loadFail("加载失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, on the callback thread, because string() does blocking
                // I/O; only the resulting text is handed to the UI thread.
                final String json = response.body().string();
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-2xx status skips parsing and shows the HTTP status message, for
                        // example the reason phrase of a 500 response.
                        if (response.isSuccessful()) {
                            AKLog.e("json="+json);
                            WithdrawBean withdrawBean;
                            try {
                                // Parsing runs on the UI thread; malformed JSON throws
                                // JsonParseException or a subclass and ends in loadFail instead of
                                // updateUI.
                                withdrawBean = new Gson().fromJson(json, WithdrawBean.class);
                            } catch (JsonParseException e) {
                                mView.loadFail("加载失败");
                                return;
                            }
                            mView.updateUI(withdrawBean);
                        }else {
                            mView.loadFail(response.message());
                        }
                    }
                });
            }
        });
    }

    public void getBalanceMoney(String versionCode, String uid) {
        // Calling initModel here lets the balance request work even if start() has not yet run.
        initModel();
        withdrawModel.getBalanceMoney(versionCode,uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<BalanceMoneyBean>(context){

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable handleThrowable) {
                        String result = "";
                        // Codes outside the five listed constants leave result empty, and loadFail
                        // receives "".
                        switch (handleThrowable.code) {
                            case ExceptionHandle.ERROR.UNKNOWN:
                                result = "未知错误";
                                break;
                            case ExceptionHandle.ERROR.PARSE_ERROR:
                                result = "解析错误";
                                break;
                            case ExceptionHandle.ERROR.NETWORK_ERROR:
                                result = "网络错误";
                                break;
                            case ExceptionHandle.ERROR.HTTP_ERROR:
                                result = "协议出错";
                                break;
                            case ExceptionHandle.ERROR.SSL_ERROR:
                                result = "证书出错";
                                break;
                        }
                        mView.loadFail(result);
                    }

                    @Override
                    public void onNext(BalanceMoneyBean balanceMoneyBean) {
                        mView.updateUI(balanceMoneyBean);
                    }
                });
    }
}
