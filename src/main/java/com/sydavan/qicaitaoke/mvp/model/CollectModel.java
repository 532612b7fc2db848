/*
 * Cancels a collected item by id for the given token and uid, and returns the API service's
 * Observable of the result.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.CollectionBean;
import com.sydavan.qicaitaoke.network.NetWork;

import rx.Observable;

public class CollectModel {

    public Observable<CollectionBean> cancelCollection(String token,String uid,String id){
        return NetWork.getApiService().cancelCollect(token,uid,id);
    }
}
