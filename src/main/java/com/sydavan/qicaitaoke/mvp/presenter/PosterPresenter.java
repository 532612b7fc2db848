/*
 * Requests poster data for a client straight from the API service and passes the reply, or an
 * error text, to the view. Unlike the other presenters it has no model and no lazy setup:
 * getPoster calls NetWork.getApiService() on each call. start() therefore only registers this
 * presenter with the view, and fetching does not depend on it. The request runs on an IO thread,
 * and the view is called back on the Android main thread.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.PosterContract;
import com.sydavan.qicaitaoke.mvp.model.bean.PosterBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * desc   : 海报逻辑实现类
 */
public class PosterPresenter implements PosterContract.Presenter {

    /**
     * Handed to the MySubscriber built for each request.
     */
    private Context context;

    private PosterContract.View mView;

    public PosterPresenter( Context context,PosterContract.View view) {
        this.context=context;
        mView = view;
    }

    @Override
    public void start() {
        // With no model to build, registering with the view is the only setup step.
        mView.setPresenter(this);
    }

    @Override
    public void getPoster(String client_id, String volumn, String coupons_price) {
        //获取数据
        NetWork.getApiService().getPoster(client_id, volumn, coupons_price)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<PosterBean>(context) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        String errorMsg = "";
                        // Maps the five known codes to messages; any other code leaves errorMsg
                        // empty, so loadFail gets "".
                        switch (e.code) {
                            case ExceptionHandle.ERROR.UNKNOWN:
                                errorMsg = "未知错误";
                                break;
                            case ExceptionHandle.ERROR.PARSE_ERROR:
                                errorMsg = "解析错误";
                                break;
                            case ExceptionHandle.ERROR.NETWORK_ERROR:
                                errorMsg = "网络错误";
                                break;
                            case ExceptionHandle.ERROR.HTTP_ERROR:
                                errorMsg = "协议出错";
                                break;
                            case ExceptionHandle.ERROR.SSL_ERROR:
                                errorMsg = "证书出错";
                                break;
                            default:
                                break;
                        }
                        mView.loadFail(errorMsg);
                    }
                    @Override
                    public void onNext(PosterBean posterBean) {
                        // The PosterBean is handed to the view as received.
                        mView.updateUI(posterBean);
                    }

                });

    }



}
