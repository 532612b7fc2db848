/*
 * Forwards a poster request made of a uuid, token and id to NetWork's API service and returns its
 * Observable unchanged.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.PosterBean;
import com.sydavan.qicaitaoke.network.NetWork;

import rx.Observable;

public class PosterModel {
    public Observable<PosterBean> getPoster(String uuid,
                                            String app_token,
                                            String id) {
        return NetWork.getApiService().getPoster(uuid, app_token, id);
    }
}
