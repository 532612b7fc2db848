/*
 * Requests a WebUrlBean for a version code and device id and passes it to the view. start()
 * creates the WebUrlModel and registers this presenter with the view, and it has to come before
 * getWebUrl. getWebUrl subscribes to the model's observable on the I/O scheduler and delivers on
 * the main thread, either the bean to updateUI or a message to loadFail.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.WebUrlContract;
import com.sydavan.qicaitaoke.mvp.model.WebUrlModel;
import com.sydavan.qicaitaoke.mvp.model.bean.WebUrlBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WebUrlPresenter implements WebUrlContract.Presenter {
    private Context context;
    private WebUrlContract.View mView;

    /**
     * Stays null until start() calls initModel.
     */
    private WebUrlModel webUrlModel;

    public WebUrlPresenter(Context context, WebUrlContract.View view){
        this.context = context;
        this.mView = view;
    }

    @Override
    public void start(){
        initModel();
        mView.setPresenter(this);
    }

    @Override
    public void getWebUrl(String versionCode, String deviceid) {
            // Network work runs on Schedulers.io(), and both callbacks run on the Android main
            // thread so they can reach the view.
            webUrlModel.getWebUrl(versionCode,deviceid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<WebUrlBean>(context){

                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable handleThrowable) {
                            String result = "";
                            // Maps the error code to a fixed message; codes outside the five cases
                            // leave result empty.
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
                        public void onNext(WebUrlBean webUrlBean) {
                            mView.updateUI(webUrlBean);
                        }
                    });
    }

    /**
     * Builds the model on the first start() only.
     */
    private void initModel(){
        if (webUrlModel ==null){
            webUrlModel = new WebUrlModel();
        }
    }
}
