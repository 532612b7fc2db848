/*
 * Forwards the brand shop request with its four string arguments to NetWork's API service. It
 * returns the rx Observable without subscribing, so the caller must subscribe to receive results.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.BrandBean;
import com.sydavan.qicaitaoke.network.NetWork;

import rx.Observable;

public class BrandModel {

    public Observable<BrandBean> getBrandShop(String uuid,
                                              String app_token,
                                              String page,
                                              String limit){
        return NetWork.getApiService().getBrandShop(uuid,app_token,page,limit);

    }
}
