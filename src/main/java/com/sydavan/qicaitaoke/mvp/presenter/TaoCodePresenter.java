/*
 * Fetches a TaoCodeBean for a view and hands back either the bean or an error message. start()
 * must run first, because it creates the TaoCodeModel and registers this presenter with the view.
 * getTaoCode then subscribes to the model's observable, doing the work on an I/O thread and
 * delivering to updateUI or loadFail on the main thread.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.TaoCodeContract;
import com.sydavan.qicaitaoke.mvp.model.TaoCodeModel;
import com.sydavan.qicaitaoke.mvp.model.bean.TaoCodeBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TaoCodePresenter implements TaoCodeContract.Presenter {
    private Context context;
    private TaoCodeContract.View mView;

    /**
     * Null until initModel runs from start(); getTaoCode uses it without a check.
     */
    private TaoCodeModel taoCodeModel;

    public TaoCodePresenter(Context context,TaoCodeContract.View view){
        this.context = context;
        this.mView = view;
    }

    @Override
    public void start(){
        initModel();
        mView.setPresenter(this);
    }

    @Override
    public void getTaoCode(String versionCode, String deviceid, String uid, String tid) {
        // subscribeOn moves the model's work to the I/O scheduler, and observeOn brings onNext and
        // onError back to the main thread, where the view may be updated.
        taoCodeModel.getTaoCode(versionCode,deviceid,uid,tid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<TaoCodeBean>(context){

                    @Override
                    public void onNext(TaoCodeBean taoCodeBean) {
                        mView.updateUI(taoCodeBean);
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable handleThrowable) {
                        String result = "";
                        // There is no default branch, so a code matching none of the five
                        // constants leaves result empty and loadFail receives "".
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
                });
    }

    /**
     * Creates the model only once, so calling start() again keeps the same instance.
     */
    private void initModel(){
        if (taoCodeModel==null){
            taoCodeModel = new TaoCodeModel();
        }
    }
}
