/*
 * Thin wrappers that hand a token and uid to the shared API service and return its Observable,
 * either for the VIP level update or for the web URL; nothing here subscribes to it.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.ApplyVipBean;
import com.sydavan.qicaitaoke.mvp.model.bean.WebUrlBean;
import com.sydavan.qicaitaoke.network.NetWork;

import rx.Observable;

public class ApplyVipModel {
    public Observable<ApplyVipBean> updateVipLevel(String token, String uid){
        return NetWork.getApiService().updateVipLevel(token,uid);
    }

    public Observable<WebUrlBean> getWebUrl(String token, String uid) {
        return NetWork.getApiService().getWebUrlBean(token,uid);
    }
}
