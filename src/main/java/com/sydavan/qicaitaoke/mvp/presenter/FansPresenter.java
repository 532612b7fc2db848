/*
 * Fetches a page of fans through FansModel and hands the FansBean, or an error message, to the
 * view. start() must run before getFans, because only start() creates the model. All seven
 * arguments, including page, page_size and timestamp, are strings passed through unchanged. The
 * request runs on the io scheduler, and results reach the view on the main thread.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.FansContract;
import com.sydavan.qicaitaoke.mvp.model.FansModel;
import com.sydavan.qicaitaoke.mvp.model.bean.FansBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FansPresenter implements FansContract.Presenter {
    private Context context;

    /**
     * The target of every callback, both updateUI with results and loadFail with error text.
     */
    private FansContract.View view;

    private FansModel fansModel;

    public FansPresenter(Context context,FansContract.View view){
        this.context = context;
        this.view = view;
    }

    @Override
    public void start() {
        initModel();
        view.setPresenter(this);
    }

    @Override
    public void getFans(String userId, String token, String role, String page, String page_size, String level, String timestamp) {
        // Uses fansModel without a null check, so this depends on start() having run.
        fansModel.getFans(userId,token,role,page,page_size,level,timestamp).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<FansBean>(context) {
            @Override
            public void onNext(FansBean bean) {
                view.updateUI(bean);
            }

            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                // Codes not listed in the switch send an empty string to loadFail.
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
                view.loadFail(err);
            }
        });
    }

    /**
     * Builds the model once and keeps it for later calls.
     */
    private void initModel() {
        if (fansModel == null) {
            fansModel = new FansModel();
        }
    }
}
