/*
 * Presenter that fetches profit data for its view. start() builds the model on first use and hands
 * this presenter to the view. getPersonalProfit then sends uid, token, orderid and quantity to the
 * model, subscribing on an IO thread and observing on the main thread. Results reach the view
 * through updateUI and failures through loadFail. getPersonalProfit depends on start() having run,
 * since only initModel assigns personalProfitModel.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.PersonalProfitContract;
import com.sydavan.qicaitaoke.mvp.model.PersonalProfitModel;
import com.sydavan.qicaitaoke.mvp.model.bean.PersonalProfitBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 个人收益presenter
 */
public class PersonalProfitPresenter implements PersonalProfitContract.Presenter {
    private PersonalProfitContract.View mView;
    private Context context;
    private PersonalProfitModel personalProfitModel;

    public PersonalProfitPresenter(Context context, PersonalProfitContract.View mView) {
        this.context = context;
        this.mView = mView;
    }

    @Override
    public void start() {
        initModel();
        // setPresenter comes after initModel, so by the time the view holds this presenter the
        // model already exists.
        mView.setPresenter(this);
    }

    private void initModel() {
        if (personalProfitModel == null) {
            personalProfitModel = new PersonalProfitModel();
        }
    }

    @Override
    public void getPersonalProfit(String uid, String token, String orderid, String quantity) {
        // The observeOn(main thread) step is what lets onError and onNext call the view without
        // posting.
        personalProfitModel.getPersonalProfit(uid, token, orderid, quantity).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<PersonalProfitBean>(context) {

            @Override
            public void onError(ExceptionHandle.ResponseThrowable ex) {
                String msg = "";
                // Only five codes are recognised; for any other, msg stays "" and the view is told
                // to fail with empty text.
                switch (ex.code) {
                    case ExceptionHandle.ERROR.UNKNOWN:
                        msg = "未知错误";
                        break;
                    case ExceptionHandle.ERROR.PARSE_ERROR:
                        msg = "解析错误";
                        break;
                    case ExceptionHandle.ERROR.NETWORK_ERROR:
                        msg = "网络错误";
                        break;
                    case ExceptionHandle.ERROR.SSL_ERROR:
                        msg = "证书出错";
                        break;
                    case ExceptionHandle.ERROR.HTTP_ERROR:
                        msg = "协议出错";
                        break;

                }
                mView.loadFail(msg);
            }

            @Override
            public void onNext(PersonalProfitBean bean) {
                mView.updateUI(bean);
            }
        });
    }
}
