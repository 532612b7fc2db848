/*
 * Reads two amounts for the given token and uid, the money figures and the balance, each as an
 * Observable from the shared API service that nothing here subscribes to.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.BalanceMoneyBean;
import com.sydavan.qicaitaoke.mvp.model.bean.MoneyBean;
import com.sydavan.qicaitaoke.network.NetWork;

import rx.Observable;

public class VipModel {

    public Observable<MoneyBean> getMoney(String token, String uid) {
        return NetWork.getApiService().getMoney(token,uid);
    }

    public Observable<BalanceMoneyBean> getBalanceMoney(String token, String uid) {
        return NetWork.getApiService().getBalanceMoney(token,uid);
    }
}
