/*
 * Fetches a page of orders for the token and uid, filtered by isSettle.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.OrderBean;
import com.sydavan.qicaitaoke.network.NetWork;

import rx.Observable;

public class OrderModel {

    /**
     * The current time in milliseconds is passed first, so repeated calls for the same page differ
     * in that argument.
     */
    public Observable<OrderBean> getOrders(String token, String uid, String pageNo, String pageSize, String isSettle){
        return NetWork.getApiService().getOrders(System.currentTimeMillis(), token, uid,
                pageNo, pageSize, isSettle);
    }
}
