/*
 * Presenter for the order list. start() creates an OrderModel if none exists and registers itself
 * with the view. getOrders then runs the model's request on an IO thread and reports back on the
 * main thread, giving the view the OrderBean through updateUI or a message through loadFail.
 * getOrders must not be called before start(), because orderModel stays null until initModel runs.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.OrderContract;
import com.sydavan.qicaitaoke.mvp.model.OrderModel;
import com.sydavan.qicaitaoke.mvp.model.bean.OrderBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderPresenter implements OrderContract.Presenter {

    private Context context;
    private OrderContract.View mView;
    private OrderModel orderModel;

    public OrderPresenter(Context context, OrderContract.View mView) {
        this.context = context;
        this.mView = mView;
    }

    @Override
    public void start() {
        initModel();
        mView.setPresenter(this);
    }

    @Override
    public void getOrders(String userid, String lastid, String quantity, String status, String keyword) {

        // The five strings pass to the model unchanged; subscribeOn moves the request off the main
        // thread and observeOn returns the callbacks to it.
        orderModel.getOrders(userid, lastid, quantity, status, keyword).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<OrderBean>(context) {

            @Override
            public void onNext(OrderBean bean) {
                mView.updateUI(bean);
            }

            @Override
            public void onError(ExceptionHandle.ResponseThrowable ex) {
                String msg = "";
                // Maps each known ExceptionHandle code to a fixed message; an unmatched code falls
                // through with msg still empty.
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
        });
    }

    private void initModel() {
        // Lazy creation means repeated start() calls reuse the same model.
        if (orderModel == null) {
            orderModel = new OrderModel();
        }
    }
}
