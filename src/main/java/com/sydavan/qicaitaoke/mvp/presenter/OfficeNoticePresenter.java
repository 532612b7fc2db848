/*
 * Presenter that loads the notice list for its view. The view builds it with a Context and itself.
 * start() creates the model and registers this presenter with the view. getOfficeNotice then runs
 * the model's request on an IO thread and delivers the NoticeBean back on the main thread, to
 * updateUI on success or to loadFail with a message chosen from the error code. start() must run
 * before getOfficeNotice, because only initModel assigns officeNoticeModel.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.OfficeNoticeContract;
import com.sydavan.qicaitaoke.mvp.model.OfficeNoticeModel;
import com.sydavan.qicaitaoke.mvp.model.bean.NoticeBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OfficeNoticePresenter implements OfficeNoticeContract.Presenter {
    private Context context;
    private OfficeNoticeContract.View mView;
    private OfficeNoticeModel officeNoticeModel;


    public OfficeNoticePresenter(Context context, OfficeNoticeContract.View mView) {
        this.context = context;
        this.mView = mView;
    }

    @Override
    public void start() {
        initModel();
        mView.setPresenter(this);
    }

    private void initModel() {
        // The null check keeps one model across repeated start() calls.
        if (officeNoticeModel == null) {
            officeNoticeModel = new OfficeNoticeModel();
        }
    }


    @Override
    public void getOfficeNotice(String texttype, String lastid, String count, String keyword) {

        // subscribeOn moves the request to an IO thread and observeOn brings the callbacks back to
        // the main thread, so both callbacks below can touch the view directly.
        officeNoticeModel.getOfficeNotice(texttype, lastid, count, keyword).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<NoticeBean>(context) {

            @Override
            public void onError(ExceptionHandle.ResponseThrowable ex) {
                String msg = "";
                // Codes other than the five listed leave msg as the empty string, so loadFail then
                // receives "".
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
            public void onNext(NoticeBean bean) {
                mView.updateUI(bean);
            }
        });


    }
}
