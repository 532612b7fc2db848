/*
 * Requests one page of withdrawal records filtered by type, passing the paging values as strings
 * to the API service and returning its Observable.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.WithdrawRecordBean;
import com.sydavan.qicaitaoke.network.NetWork;

import rx.Observable;

public class WithdrawRecordModel {
    public Observable<WithdrawRecordBean> withdrawRecord(String token, String uid, String pageNo, String pageSize, String type) {
        return NetWork.getApiService().withdrawRecord(token,uid,pageNo,pageSize,type);
    }
}
