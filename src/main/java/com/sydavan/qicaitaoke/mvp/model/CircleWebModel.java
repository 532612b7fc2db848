/*
 * Fetches the detail of one circle article for the given token, uid and article id, as an
 * Observable from the shared API service.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.CircleWebDetailBean;
import com.sydavan.qicaitaoke.network.NetWork;

import rx.Observable;

public class CircleWebModel {
    public Observable<CircleWebDetailBean> getCircleWebDetail(String token, String uid, String articleId) {
        return NetWork.getApiService().getCircleWebDetail(token,uid,articleId);
    }
}
