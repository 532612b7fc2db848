/*
 * Loads one page of withdrawal records for a view. start() creates the WithdrawRecordModel and
 * registers this presenter, and it must come before withdrawRecord. withdrawRecord passes version,
 * device, user and paging values to the model and runs its observable on the I/O scheduler. It
 * then delivers the WithdrawRecordBean or an error message on the main thread.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.WithdrawRecordContract;
import com.sydavan.qicaitaoke.mvp.model.WithdrawRecordModel;
import com.sydavan.qicaitaoke.mvp.model.bean.WithdrawRecordBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WithdrawRecordPresenter implements WithdrawRecordContract.Presenter {
    private Context context;
    private WithdrawRecordContract.View mView;

    /**
     * Set only by initModel; null before start().
     */
    private WithdrawRecordModel withdrawRecordModel;

    public WithdrawRecordPresenter(Context context, WithdrawRecordContract.View view){
        this.context = context;
        this.mView = view;
    }

    @Override
    public void start(){
        initModel();
        mView.setPresenter(this);
    }


    @Override
    public void withdrawRecord(String versionCode, String deviceid, String uid, String page, String per_page) {
        // page and per_page are passed through as strings untouched, so any paging arithmetic
        // belongs to the caller or the model.
        withdrawRecordModel.withdrawRecord(versionCode,deviceid,uid,page,per_page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<WithdrawRecordBean>(context){

                    @Override
                    public void onNext(WithdrawRecordBean withdrawRecordBean) {
                        mView.updateUI(withdrawRecordBean);
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable handleThrowable) {
                        String result = "";
                        // Without a default branch, unlisted codes reach loadFail as an empty
                        // string.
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
     * Reuses an existing model if start() is called again.
     */
    private void initModel(){
        if (withdrawRecordModel==null){
            withdrawRecordModel = new WithdrawRecordModel();
        }
    }
}
