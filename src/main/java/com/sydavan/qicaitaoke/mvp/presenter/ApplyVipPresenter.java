/*
 * Runs two requests through ApplyVipModel, the VIP-level update and the web URL lookup, and hands
 * each result or an error message to the contract view. start() creates the model and registers
 * this presenter with the view. updateVipLevel relies on start() having run, while getWebUrl
 * creates the model itself. Both requests subscribe on the RxJava io scheduler and deliver on the
 * Android main thread, so the view is called on the UI thread.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.ApplyVipContract;
import com.sydavan.qicaitaoke.mvp.model.ApplyVipModel;
import com.sydavan.qicaitaoke.mvp.model.bean.ApplyVipBean;
import com.sydavan.qicaitaoke.mvp.model.bean.WebUrlBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApplyVipPresenter implements ApplyVipContract.Presenter {

    /**
     * Receives both outcomes of every request: updateUI with a bean on success, loadFail with a
     * message on error.
     */
    private ApplyVipContract.View mView;

    private ApplyVipModel applyVipModel;

    /**
     * Handed to each MySubscriber so the shared subscriber has a context for its own handling.
     */
    private Context context;

    public ApplyVipPresenter(Context context,ApplyVipContract.View view) {
        this.mView = view;
        this.context=context;
    }

    /**
     * Must be called before updateVipLevel, which uses applyVipModel without creating it; the
     * model already exists by the time setPresenter reaches the view.
     */
    @Override
    public void start() {
        initModel();
        mView.setPresenter(this);
    }

    @Override
    public void updateVipLevel(String userId, String vipLevel) {
        // subscribeOn puts the network call on the io pool and observeOn moves onNext and onError
        // to the main thread.
        applyVipModel.updateVipLevel(userId, vipLevel).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<ApplyVipBean>(context) {
            @Override
            public void onNext(ApplyVipBean bean) {
                mView.updateUI(bean);
            }

            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                // An error code not listed in the switch leaves err empty, so loadFail then
                // receives an empty string.
                String err = "";
                switch (e.code) {
                    case ExceptionHandle.ERROR.UNKNOWN:
                        err = "未知错误";
                        break;
                    case ExceptionHandle.ERROR.PARSE_ERROR:
                        err = "解析错误";
                        break;
                    case ExceptionHandle.ERROR.NETWORK_ERROR:
                        err = "网络错误";
                        break;
                    case ExceptionHandle.ERROR.HTTP_ERROR:
                        err = "协议出错";
                        break;
                    case ExceptionHandle.ERROR.SSL_ERROR:
                        err = "证书出错";
                        break;
                }
                mView.loadFail(err);

            }
        });
    }

    public void getWebUrl(String userId, String codeId) {
        // Creates the model if needed, so this call works even when start() has not run.
        initModel();
        applyVipModel.getWebUrl(userId, codeId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<WebUrlBean>(context) {
            @Override
            public void onNext(WebUrlBean bean) {
                // updateUI takes a WebUrlBean here and an ApplyVipBean above; Java picks the
                // view's overload from the argument type at compile time.
                mView.updateUI(bean);

            }

            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                String err = "";
                switch (e.code) {
                    case ExceptionHandle.ERROR.UNKNOWN:
                        err = "未知错误";
                        break;
                    case ExceptionHandle.ERROR.PARSE_ERROR:
                        err = "解析错误";
                        break;
                    case ExceptionHandle.ERROR.NETWORK_ERROR:
                        err = "网络错误";
                        break;
                    case ExceptionHandle.ERROR.HTTP_ERROR:
                        err = "协议出错";
                        break;
                    case ExceptionHandle.ERROR.SSL_ERROR:
                        err = "证书出错";
                        break;
                }
                mView.loadFail(err);
            }
        });
    }

    /**
     * Idempotent: later calls keep the first model instance instead of replacing it.
     */
    private void initModel() {
        if (applyVipModel == null) {
            applyVipModel = new ApplyVipModel();
        }
    }
}
