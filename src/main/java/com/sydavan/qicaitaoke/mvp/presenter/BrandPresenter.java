/*
 * Fetches one page of brand shops for a view and hands the view either the result or a short error
 * text. The view builds this presenter with a context and itself, then calls start(), which
 * creates the model and registers this presenter with the view. getBrandShop depends on that
 * order, because the model field stays null until start() has run. The request runs on an IO
 * thread and the callbacks run on the Android main thread, so the view is touched only from the UI
 * thread.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.BrandContract;
import com.sydavan.qicaitaoke.mvp.model.BrandModel;
import com.sydavan.qicaitaoke.mvp.model.bean.BrandBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * desc   : 品牌逻辑实现类
 */
public class BrandPresenter implements BrandContract.Presenter {

    /**
     * Created lazily by initModel, so it stays null until start() is called.
     */
    private BrandModel brandModel;
    private Context context;
    private BrandContract.View mView;

    public BrandPresenter(Context context, BrandContract.View view) {
        this.context=context;
        mView = view;
    }

    @Override
    public void start() {
        // The model is built before setPresenter, so a view that starts a request from inside
        // setPresenter already finds it in place.
        initModel();
        mView.setPresenter(this);
    }

    private void initModel() {
        // The null check means a repeated start() keeps the first model instead of replacing it.
        if (brandModel == null) {
            brandModel = new BrandModel();
        }
    }

    @Override
    public void getBrandShop(String nav_id, String page, String limit, String client_id) {
        // There is no null check here, so calling this before start() dereferences a null model.
        brandModel.getBrandShop(nav_id, page, limit, client_id)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<BrandBean>(context) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        String errorMsg = "";
                        // Only the five listed codes get a message; any other code falls to
                        // default, and the view receives an empty string.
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
                    public void onNext(BrandBean brandBean) {
                        mView.updateUI(brandBean);
                    }
                });
    }
}
