/*
 * Thin data layer for circle features. Each method passes its arguments to the matching call on
 * NetWork's API service and returns the resulting rx Observable without subscribing or
 * transforming it. The only argument conversion is in getCircleRecommend, which parses the id to
 * an int. collectProduct and cancelCollection both return CollectionBean.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.CircleBean;
import com.sydavan.qicaitaoke.mvp.model.bean.CircleMaterialBean;
import com.sydavan.qicaitaoke.mvp.model.bean.CirclesRecommendBean;
import com.sydavan.qicaitaoke.mvp.model.bean.CollectionBean;
import com.sydavan.qicaitaoke.network.NetWork;

import rx.Observable;

public class CircleModel {

    public Observable<CircleBean> getCircles(String uuid,
                                             String app_token,
                                             String circleType,
                                             String isHistory) {
        return NetWork.getApiService().getCircles(uuid, app_token, circleType, isHistory);
    }

    public Observable<CirclesRecommendBean> getCircleRecommend(String uuid,
                                                               String app_token,
                                                               String id) {
        // Integer.parseInt runs here, before any Observable exists. It throws
        // NumberFormatException on the caller's thread for a null, empty or non-numeric id such as
        // "12a", while "12" becomes 12.
        return NetWork.getApiService().getCircleRecommend(uuid, app_token, Integer.parseInt(id));
    }

    public Observable<CollectionBean> collectProduct(String uuid,
                                                     String app_token,
                                                     String goods_id,
                                                     String platform){
        return NetWork.getApiService().collectProduct(uuid, app_token, goods_id, platform);
    }

    public Observable<CircleMaterialBean> getCircleMaterial(String uuid,
                                                            String app_token,
                                                            String id,
                                                            String type){
        return NetWork.getApiService().getCircleMaterial(uuid,app_token,id,type);
    }

    /**
     * This is not declared in CircleContract.Presenter. It calls the API's cancelCollect and,
     * unlike collectProduct, takes no platform argument.
     */
    public Observable<CollectionBean> cancelCollection(String uuid,
                                                       String app_token,
                                                       String goods_id){
        return NetWork.getApiService().cancelCollect(uuid,app_token,goods_id);

    }
}
