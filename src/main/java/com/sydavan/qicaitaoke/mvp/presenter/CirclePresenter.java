/*
 * Backs the circle page: it loads circle lists, recommendations and material pages, and adds or
 * removes a favourite, each as an RxJava request on one shared CircleModel. Every request is
 * subscribed on an IO thread and observed on the Android main thread. Every result, whatever its
 * bean type, goes to the view's updateUI, and every failure goes to loadFail with a message picked
 * from the error code. start() creates the model and registers this presenter with the view. Only
 * cancelCollection checks for a missing model; the other four requests assume start() has already
 * run.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.CircleContract;
import com.sydavan.qicaitaoke.mvp.model.CircleModel;
import com.sydavan.qicaitaoke.mvp.model.bean.CircleBean;
import com.sydavan.qicaitaoke.mvp.model.bean.CircleMaterialBean;
import com.sydavan.qicaitaoke.mvp.model.bean.CirclesRecommendBean;
import com.sydavan.qicaitaoke.mvp.model.bean.CollectionBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * desc   : 微圈页面 presenter
 */
public class CirclePresenter implements CircleContract.Presenter {

    /**
     * Shared by all five requests; it is null until start() calls initModel.
     */
    private CircleModel circleModel;
    /**
     * Passed to each MySubscriber this presenter creates.
     */
    private Context context;

    /**
     * Receives every success and every failure; the callbacks reach it on the main thread because
     * of observeOn.
     */
    private CircleContract.View mView;

    public CirclePresenter(Context context, CircleContract.View view) {
        this.context = context;
        mView = view;
    }

    @Override
    public void start() {
        // The model is created before setPresenter, so a request fired from inside setPresenter
        // already finds it.
        initModel();
        mView.setPresenter(this);
    }

    private void initModel() {
        // The guard makes a second start() reuse the existing model, so all requests keep sharing
        // one instance.
        if (circleModel == null) {
            circleModel = new CircleModel();
        }
    }

    @Override
    public void getCircles(String page, String limit, String category_id, String client_id) {
        // Loads one page of circles for a category; page and limit pass through as strings,
        // unchanged. Without start() first, circleModel is null here.
        circleModel.getCircles(page, limit, category_id, client_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<CircleBean>(context) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        String errorMsg = "";
                        // Maps the five known codes to Chinese messages; any other code leaves
                        // errorMsg empty, and loadFail receives "".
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
                    public void onNext(CircleBean circleBean) {
                        // Every request in this presenter reports through updateUI, so only the
                        // argument's type separates a circle list from a recommendation, a
                        // material page or a favourite reply.
                        mView.updateUI(circleBean);
                    }
                });
    }

    @Override
    public void getCircleRecommend(String q, String limit, String client_id) {
        // Takes a query q and a limit but no page argument, unlike the list and material requests.
        circleModel.getCircleRecommend(q, limit, client_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<CirclesRecommendBean>(context) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        String errorMsg = "";
                        // Same code-to-text mapping as getCircles; an unlisted code yields an
                        // empty message.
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
                    public void onNext(CirclesRecommendBean circlesRecommendBean) {
                        // The recommendation bean goes to the same updateUI as the circle list.
                        mView.updateUI(circlesRecommendBean);
                    }


                });
    }

    @Override
    public void collectProduct(String client_id, String uuid, String idx, String sources) {

        // Sends client_id, uuid, idx and sources unchanged. There is no null check, so start()
        // must have run first.
        circleModel.collectProduct(client_id, uuid, idx, sources)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<CollectionBean>(context) {
                    @Override
                    public void onNext(CollectionBean collectionBean) {
                        // The CollectionBean reply shares updateUI with the list results.
                        mView.updateUI(collectionBean);
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        String errorMsg = "";
                        // Favourite failures use the same mapping and the same loadFail as list
                        // failures, so the callback alone does not show which request failed.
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

    @Override
    public void getCircleMaterial(String page, String limit, String category_id, String client_id) {
        // Uses the same page, limit, category and client arguments as getCircles but returns a
        // CircleMaterialBean; it also needs the model that start() creates.
        circleModel.getCircleMaterial(page, limit, category_id, client_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<CircleMaterialBean>(context) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        String errorMsg = "";
                        // Five codes are mapped; the default branch leaves an empty message.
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
                    public void onNext(CircleMaterialBean circleMaterialBean) {
                        // The material page goes to updateUI, with its bean type telling it apart.
                        mView.updateUI(circleMaterialBean);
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
        // Unlike every other request here, this one is skipped silently when start() has not
        // created the model: no request is sent and no callback fires.
        if (circleModel != null) {
            circleModel.cancelCollection(client_id, uuid, idx)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<CollectionBean>(context) {
                        @Override
                        public void onNext(CollectionBean collectionBean) {
                            // A successful cancel returns the same CollectionBean type as
                            // collectProduct, so adding and removing a favourite reach the view
                            // with the same type.
                            mView.updateUI(collectionBean);
                        }

                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            String errorMsg = "";
                            // Same mapping; an unlisted code gives loadFail an empty string.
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
}
