/*
 * Loads a user's collection list and cancels single collection entries. getCollections bypasses
 * the model and calls NetWork.getApiService() directly, adding the current time in milliseconds to
 * the request. cancelCollection goes through CollectModel, which exists only after start(). Both
 * requests subscribe on the io scheduler, deliver on the main thread, and map ExceptionHandle
 * error codes to a message before calling the view.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.CollectContract;
import com.sydavan.qicaitaoke.mvp.model.CollectModel;
import com.sydavan.qicaitaoke.mvp.model.bean.CollectionBean;
import com.sydavan.qicaitaoke.mvp.model.bean.CollectionListBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CollectPresenter implements CollectContract.Presenter {

    private CollectContract.View mView;

    private Context context;
    /**
     * Null until start() runs; cancelCollection checks for it and otherwise does nothing.
     */
    private CollectModel collectModel;

    public CollectPresenter(Context context, CollectContract.View view) {
        this.context = context;
        this.mView = view;
    }

    @Override
    public void start() {
        initModel();
        mView.setPresenter(this);
    }

    @Override
    public void getCollections(String userId, String unionId, String getWay, String page) {
        // The fifth argument is System.currentTimeMillis() as a decimal string, computed anew on
        // each call. Because this path never touches collectModel, it works before start().
        NetWork.getApiService().getCollections(userId, unionId, getWay, page, String.valueOf(System.currentTimeMillis())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<CollectionListBean>(context) {
            @Override
            public void onNext(CollectionListBean bean) {
                mView.updateUI(bean);
            }

            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                // An unlisted error code leaves err as an empty string for loadFail.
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
        });
    }

    public void cancelCollection(String userId, String unionId, String signdate) {
        // If start() has not run, the method returns without sending a request, so the view
        // receives neither updateUI nor loadFail.
        if (collectModel!=null){
            collectModel.cancelCollection(userId, unionId, signdate).subscribeOn(Schedulers.io()) .observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<CollectionBean>(context) {
                @Override
                public void onNext(CollectionBean bean) {
                    // A CollectionBean goes to updateUI here, while getCollections sends a
                    // CollectionListBean; the overload is chosen by argument type.
                    mView.updateUI(bean);
                }

                @Override
                public void onError(ExceptionHandle.ResponseThrowable e) {
                    // Same mapping as above: codes outside the switch produce an empty message.
                    String err="";
                    switch (e.code) {
                        case ExceptionHandle.ERROR.UNKNOWN:
                            err="未知错误";
                            break;
                        case ExceptionHandle.ERROR.PARSE_ERROR:
                            err="解析错误";
                            break;
                        case ExceptionHandle.ERROR.NETWORK_ERROR:
                            err="网络错误";
                            break;
                        case ExceptionHandle.ERROR.HTTP_ERROR:
                            err="协议出错";
                            break;
                        case ExceptionHandle.ERROR.SSL_ERROR:
                            err="证书出错";
                            break;
                    }
                    mView.loadFail(err);
                }
            });
        }
    }

    /**
     * Creates the model only when it is still null.
     */
    private void initModel() {
        if (collectModel == null) {
            collectModel = new CollectModel();
        }
    }

}
