/*
 * Drives the home page through an IndexModel built in start(). getIndexAll loads the home data for
 * a category, and getProductList loads a filtered, sorted page of products. Requests run on an IO
 * thread and results come back on the main thread. Home data goes to updateUI and the product page
 * to updateProduct, so the view receives the two on separate callbacks. Failures from either
 * method go to loadFail with a text chosen from the error code, and both methods use the model
 * without a null check, so start() must come first.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.IndexContract;
import com.sydavan.qicaitaoke.mvp.model.IndexModel;
import com.sydavan.qicaitaoke.mvp.model.bean.IndexAllBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * desc   : 首页逻辑实现类
 */
public class IndexPresenter implements IndexContract.Presenter {

    /**
     * Null until start() runs initModel; both fetch methods use it unguarded.
     */
    private IndexModel indexModel;
    private Context context;
    private IndexContract.View mView;

    public IndexPresenter(Context context, IndexContract.View view) {
        this.context = context;
        mView = view;
    }

    @Override
    public void start() {
        // The model exists before the view is given this presenter, so a request started from
        // setPresenter does not find a null model.
        initModel();
        mView.setPresenter(this);
    }

    /**
     * Loads the home data for one category. The model call has no null check, so start() must have
     * run.
     */
    @Override
    public void getIndexAll(String category_id, String client_id) {
        //获取数据
        indexModel.getIndexAll(category_id, client_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<IndexAllBean>(context) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        String errorMsg = "";
                        // Here UNKNOWN maps to a "failed to get data" text rather than the
                        // "unknown error" text used by getProductList; the other four codes match,
                        // and unlisted codes give an empty message.
                        switch (e.code) {
                            case ExceptionHandle.ERROR.UNKNOWN:
                                errorMsg = "获取数据失败";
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
                    public void onNext(IndexAllBean indexAllBean) {
                        // Home data goes to updateUI, kept apart from product pages, which use
                        // updateProduct.
                        mView.updateUI(indexAllBean);

                    }
                });

    }

    /**
     * 获取商品列表信息
     *
     * @param types
     * @param page
     * @param limit
     * @param sort
     * @param price
     * @param trade_price
     * @param volumn
     * @param profit_min
     * @param profit_max
     * @param client_id
     */
    public void getProductList(String types, String page, String limit, String sort, String price,
                               String trade_price, String volumn, String profit_min, String profit_max,
                               String client_id) {
        // The ten caller arguments pass through in order. The two empty strings fill the model's
        // two arguments between profit_max and client_id, so this presenter always sends "" for
        // them.
        indexModel.getProductList(types, page, limit, sort, price, trade_price, volumn, profit_min, profit_max, "", "", client_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ProductListBean>(context) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        String errorMsg = "";
                        // The mapping has five cases; any other code reaches loadFail as an empty
                        // string.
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
                        // Product pages use updateProduct, so they never land on the updateUI
                        // callback used for home data.
                        mView.updateProduct(productListBean);
                    }
                });
    }

    private void initModel() {
        // The null check keeps one model across repeated start() calls.
        if (indexModel == null) {
            indexModel = new IndexModel();
        }
    }


}
