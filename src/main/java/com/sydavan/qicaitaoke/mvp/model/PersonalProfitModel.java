/*
 * Requests one page of personal profit records for the token and uid, and returns the API
 * service's Observable without subscribing to it.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.PersonalProfitBean;
import com.sydavan.qicaitaoke.network.NetWork;

import rx.Observable;

public class PersonalProfitModel {
    public Observable<PersonalProfitBean> getPersonalProfit(String token,String uid,String pageNo,String pageSize){
        return NetWork.getApiService().getProfit(token,uid,pageNo, pageSize);
    }
}
