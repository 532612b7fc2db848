/*
 * Loads the detail of a single record, either a withdrawal or a profit entry, for a view. start()
 * builds the WithdrawDetailModel and registers this presenter with the view, and both
 * withdrawDetail and profitDetail need that model. Each subscribes to a model observable on the
 * I/O scheduler and reports on the main thread. Both produce a WithdrawDetailBean and end in the
 * same updateUI and loadFail calls, so the view receives both kinds of detail through one path.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.WithdrawDetailContract;
import com.sydavan.qicaitaoke.mvp.model.WithdrawDetailModel;
import com.sydavan.qicaitaoke.mvp.model.bean.WithdrawDetailBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WithdrawDetailPresenter implements WithdrawDetailContract.Presenter {
    private Context context;
    private WithdrawDetailContract.View mView;

    /**
     * Null until initModel runs; both request methods rely on start() having set it.
     */
    private WithdrawDetailModel withdrawDetailModel;

    public WithdrawDetailPresenter(Context context, WithdrawDetailContract.View view){
        this.context = context;
        this.mView = view;
    }

    @Override
    public void start(){
        initModel();
        mView.setPresenter(this);
    }

    /**
     * The null check keeps repeated start() calls from replacing an existing model.
     */
    private void initModel(){
        if (withdrawDetailModel ==null){
            withdrawDetailModel = new WithdrawDetailModel();
        }
    }

    @Override
    public void withdrawDetail(String versionCode, String uid, String id) {
        // The version code, user id and record id are passed to the model unchanged.
        withdrawDetailModel.withdrawDetail(versionCode,uid,id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<WithdrawDetailBean>(context){

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable handleThrowable) {
                        String result = "";
                        // No default case: a code not among the five constants sends an empty
                        // string to loadFail.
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
                    public void onNext(WithdrawDetailBean withdrawDetailBean) {
                        mView.updateUI(withdrawDetailBean);
                    }
                });
    }

    /**
     * Same flow as withdrawDetail, but it calls the model's profitDetail; the result has the same
     * bean type, so at updateUI it looks the same as a withdrawal detail.
     */
    public void profitDetail(String versionCode, String uid, String id) {
        withdrawDetailModel.profitDetail(versionCode,uid,id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<WithdrawDetailBean>(context){

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable handleThrowable) {
                        String result = "";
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
                    public void onNext(WithdrawDetailBean withdrawDetailBean) {
                        // Delivered to the same updateUI as withdrawDetail, so a view that issues
                        // both requests cannot tell from the type alone which response arrived.
                        mView.updateUI(withdrawDetailBean);
                    }
                });
    }
}
