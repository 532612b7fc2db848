/*
 * Fetches the web URL bean for a token and uid through the shared API service, the same call
 * ApplyVipModel.getWebUrl makes.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.WebUrlBean;
import com.sydavan.qicaitaoke.network.NetWork;

import rx.Observable;

public class WebUrlModel {
    public Observable<WebUrlBean> getWebUrl(String token, String uid) {
        return NetWork.getApiService().getWebUrlBean(token,uid);
    }
}
