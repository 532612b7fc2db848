/*
 * Fetches withdrawal detail by page number and profit detail by id for the given token and uid.
 * Both calls return the same WithdrawDetailBean type.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.WithdrawDetailBean;
import com.sydavan.qicaitaoke.network.NetWork;

import rx.Observable;

public class WithdrawDetailModel {
    public Observable<WithdrawDetailBean> withdrawDetail(String token, String uid, String pageNo) {
        return NetWork.getApiService().withdrawDetail(token,uid,pageNo);
    }

    public Observable<WithdrawDetailBean> profitDetail(String token, String uid, String id) {
        return NetWork.getApiService().profitDetail(token,uid,id);
    }
}
