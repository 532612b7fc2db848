/*
 * Backs the feedback screen. getQiniuToken fetches a token bean, and feedBack submits content with
 * a resource and a contact type; both go through FeedbackModel. start() creates the model and must
 * precede either request. Each request subscribes on the io scheduler, observes on the main
 * thread, and maps ExceptionHandle error codes to a message for loadFail. Nothing in this class
 * passes the token result into the feedBack call.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.FeedBackContract;
import com.sydavan.qicaitaoke.mvp.model.FeedbackModel;
import com.sydavan.qicaitaoke.mvp.model.bean.FeedbackBean;
import com.sydavan.qicaitaoke.mvp.model.bean.QiniuBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackPresenter implements FeedBackContract.Presenter {

    private FeedBackContract.View mView;

    private FeedbackModel feedbackModel;

    private Context context;

    public FeedbackPresenter(Context context, FeedBackContract.View view) {
        this.mView = view;
        this.context = context;
    }

    /**
     * Only the first call creates the model; later calls leave it unchanged.
     */
    private void initModel() {
        if (feedbackModel == null) {
            feedbackModel = new FeedbackModel();
        }
    }

    @Override
    public void start() {
        initModel();
        mView.setPresenter(this);
    }

    @Override
    public void getQiniuToken() {
        // Uses feedbackModel directly, so start() must already have created it.
        feedbackModel.getQiniuToken().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<QiniuBean>(context) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                // Codes outside the switch leave err empty, and loadFail receives that empty
                // string.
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

            @Override
            public void onNext(QiniuBean bean) {
                // The QiniuBean goes to its own updateUI overload, separate from the FeedbackBean
                // overload used by feedBack.
                mView.updateUI(bean);
            }
        });
    }

    @Override
    public void feedBack(String userId, String unionId, String resource, String content, String contactType) {
        // resource, content and contactType are forwarded as given; the presenter neither checks
        // nor transforms them.
        feedbackModel.feedBack(userId, unionId, resource, content, contactType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<FeedbackBean>(context) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                // The error mapping is the same as in getQiniuToken, with an empty message for
                // unlisted codes.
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

            @Override
            public void onNext(FeedbackBean bean) {
                mView.updateUI(bean);
            }
        });
    }
}
