/*
 * Loads product pages for a list screen in two ways, a filtered and sorted listing and a keyword
 * search, both through a ProductListModel that start() creates. Each request runs on an IO thread
 * and calls back on the Android main thread. Both kinds of success go to the same updateUI with a
 * ProductListBean, so the callback does not show whether a listing or a search produced the page.
 * Both kinds of failure go to loadFail with a text chosen from the error code. Neither fetch
 * checks the model for null, so start() must be called first.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.ProductListContract;
import com.sydavan.qicaitaoke.mvp.model.ProductListModel;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * desc   : 商品列表逻辑实现类
 */
public class ProductListPresenter implements ProductListContract.Presenter {

    /**
     * Null until start() runs initModel; both fetch methods use it without a check.
     */
    private ProductListModel productListModel;

    private ProductListContract.View mView;

    /**
     * Passed to each MySubscriber.
     */
    private Context context;

    public ProductListPresenter(Context context, ProductListContract.View view) {
        mView = view;
        this.context = context;
    }

    @Override
    public void start() {
        // The model is created before registration, so a request fired from setPresenter finds it
        // in place.
        initModel();
        mView.setPresenter(this);

    }

    @Override
    public void getProductList(String types, String page, String limit, String sort, String price, String trade_price, String volume, String profit_min, String profit_max, String keywords, String shop_type, String client_id) {
        // All twelve arguments pass to the model unchanged and in order. Unlike the index and
        // detail presenters, keywords and shop_type come from the caller here instead of being
        // filled with empty strings.
        productListModel.getProductList(types, page, limit, sort, price, trade_price, volume, profit_min, profit_max, keywords, shop_type, client_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ProductListBean>(context){
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        String errorMsg = "";
                        // Only the five listed codes get a message; any other code makes loadFail
                        // receive an empty string.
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
                    public void onNext(ProductListBean productListBean) {
                        // A listing page goes to updateUI.
                        mView.updateUI(productListBean);
                    }
                });

    }

    @Override
    public void getSearchProductList(String page, String limit, String keywords, String nav_id, String sort, String header, String tbtoken, String client_id) {
        // header and tbtoken are passed through with the other arguments; this presenter neither
        // reads nor changes them.
        productListModel.getSearchProductList(page, limit, keywords, nav_id, sort, header, tbtoken, client_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ProductListBean>(context) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        String errorMsg = "";
                        // Same mapping as the listing; an unlisted code yields "".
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
                    public void onNext(ProductListBean productListBean) {
                        // Search results share updateUI with listing results, so if both requests
                        // are in flight the callback does not show which one answered.
                        mView.updateUI(productListBean);
                    }
                });
    }

    private void initModel() {
        // The null check keeps one model across repeated start() calls.
        if (productListModel == null) {
            productListModel = new ProductListModel();
        }
    }


}
