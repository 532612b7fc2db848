/*
 * Loads a detail bean through CircleWebModel for a given userId, articleId and timestamp, and
 * passes it, or a message derived from the ExceptionHandle error code, to the view. start()
 * creates the model and registers this presenter with the view. getCircleWebDetail uses the model
 * without creating it, so start() must come first. The request runs on the io scheduler, and its
 * callbacks arrive on the Android main thread.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.CircleWebContract;
import com.sydavan.qicaitaoke.mvp.model.CircleWebModel;
import com.sydavan.qicaitaoke.mvp.model.bean.CircleWebDetailBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CircleWebDetailPresenter implements CircleWebContract.Presenter {

    private CircleWebContract.View mView;

    private CircleWebModel circleWebModel;

    private Context context;

    public CircleWebDetailPresenter(Context context, CircleWebContract.View view) {
        this.context = context;
        this.mView = view;
    }

    @Override
    public void start() {
        initModel();
        mView.setPresenter(this);

    }

    /**
     * Lazy and idempotent: only the first call constructs the model.
     */
    private void initModel() {
        if (circleWebModel == null) {
            circleWebModel = new CircleWebModel();
        }
    }

    @Override
    public void getCircleWebDetail(String userId, String articleId, String timestamp) {
        // The caller supplies the timestamp, and it is passed to the model unchanged.
        circleWebModel.getCircleWebDetail(userId, articleId, timestamp).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<CircleWebDetailBean>(context) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                // Any code not matched below leaves err empty, and that empty string still goes to
                // loadFail.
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
            public void onNext(CircleWebDetailBean bean) {
                mView.updateUI(bean);
            }
        });
    }
}
