/*
 * Serves the product detail screen through one ProductDetailModel created in start(). It loads the
 * detail record, its images and a related product list, and adds or removes a favourite. All
 * requests are subscribed on an IO thread and observed on the Android main thread. Images go to
 * upDateProductImg and every other result goes to upDateUI. Errors reach loadFail in two ways: a
 * code-to-text switch in the MySubscriber callbacks, and ExceptionHandle.handleException for the
 * list. A failed image load produces no view call at all. Only cancelCollection tolerates a
 * missing model, so start() must run before the other requests.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.ProductDetailContract;
import com.sydavan.qicaitaoke.mvp.model.ProductDetailModel;
import com.sydavan.qicaitaoke.mvp.model.bean.CollectionBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductDetailBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductDetailImgBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * desc   : 详情页面 presenter
 */
public class ProductDetailPresenter implements ProductDetailContract.Presenter {

    /**
     * Given to each MySubscriber; the two plain Observer callbacks do not use it.
     */
    private Context context;
    /**
     * Shared by every request and null until start() calls initModel.
     */
    private ProductDetailModel productDetailModel;
    private ProductDetailContract.View mView;

    public ProductDetailPresenter(Context context, ProductDetailContract.View view) {
        this.context = context;
        mView = view;
    }

    @Override
    public void start() {

        // The model is built before registration, so a request started from setPresenter finds it
        // ready.
        initModel();
        mView.setPresenter(this);
    }
    @Override
    public void getProductDetailImg(String product_id, String nav_id, String client_id) {
        // Subscribes with a plain rx Observer rather than MySubscriber, so neither the context nor
        // the error-code mapping applies here.
        productDetailModel.getProductDetailImg(product_id, nav_id, client_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProductDetailImgBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    // The empty body consumes the error: a failed image load sends the view
                    // neither a callback nor a message.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ProductDetailImgBean productDetailImgBean) {
                        // Images have their own callback, separate from upDateUI.
                        mView.upDateProductImg(productDetailImgBean);
                        
                    }
                });
    }

    @Override
    public void getProductDetail(String itemid, String plantform, String activityId, String client_id) {
        // Passes item id, platform, activity id and client id to the model unchanged; it needs
        // start() to have run first.
        productDetailModel.getProductDetail(itemid, plantform, activityId, client_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ProductDetailBean>(context) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        String errorMsg = "";
                        // Five codes are mapped; the default branch leaves an empty string for
                        // loadFail.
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
                    public void onNext(ProductDetailBean productDetailBean) {
                        // The detail bean goes to upDateUI, the same name used by the list and
                        // favourite results, so only the argument type distinguishes them.
                        mView.upDateUI(productDetailBean);
                    }
                });
    }

    public void getProductList(String shopType, String page, String limit, String sort, String price, String trade_price, String volume, String profit_min, String profit_max, String keywords, String client_id) {
        // The eleven caller arguments pass in order; the empty string fills the model argument
        // between keywords and client_id.
        productDetailModel.getProductList(shopType, page, limit, sort, price, trade_price, volume, profit_min, profit_max, keywords,"", client_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProductListBean>() {
                    // Nothing is done on completion because onNext has already delivered the page.
                    @Override
                    public void onCompleted() {

                    }

                    // List failures reach loadFail with ExceptionHandle's text for the error.
                    @Override
                    public void onError(Throwable e) {
                        mView.loadFail(ExceptionHandle.handleException(e).message);
                    }

                    @Override
                    public void onNext(ProductListBean productListBean) {
                        // The list page also arrives on upDateUI, alongside the detail and
                        // favourite beans.
                        mView.upDateUI(productListBean);

                    }
                });
    }

    /**
     * 收藏
     * @param client_id
     * @param uuid
     * @param idx
     * @param sources
     */
    public void collectProduct(String client_id, String uuid, String idx, String sources) {

        // There is no null check here, unlike cancelCollection, so a call before start()
        // dereferences a null model.
        productDetailModel.collectProduct(client_id, uuid, idx, sources)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<CollectionBean>(context) {
                    @Override
                    public void onNext(CollectionBean collectionBean) {
                        mView.upDateUI(collectionBean);
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        String errorMsg = "";
                        // Same five-code mapping; unlisted codes give an empty message.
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
                });
    }

    /**
     * 取消收藏
     * @param client_id
     * @param uuid
     * @param idx
     */
    public void cancelCollection(String client_id, String uuid, String idx) {
        // Skipped silently if start() has not created the model; no request is sent and no
        // callback fires.
        if (productDetailModel != null) {
            productDetailModel.cancelCollection(client_id, uuid, idx)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<CollectionBean>(context) {
                        @Override
                        public void onNext(CollectionBean collectionBean) {
                            // Returns the same CollectionBean type as collectProduct, so the view
                            // receives adding and removing through one type.
                            mView.upDateUI(collectionBean);
                        }

                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            String errorMsg = "";
                            // Same mapping as collectProduct; an unlisted code reaches loadFail as
                            // "".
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
                    });
        }
    }

    private void initModel() {
        // The guard keeps the first model if start() is called again.
        if (productDetailModel == null) {
            productDetailModel = new ProductDetailModel();
        }
    }
}
