/*
 * Requests one page of official notices, with page number and size passed as strings, and returns
 * the API service's Observable.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.NoticeBean;
import com.sydavan.qicaitaoke.network.NetWork;

import rx.Observable;

public class OfficeNoticeModel {
    public Observable<NoticeBean> getOfficeNotice(String token,String uid,String pageNo,String pageSize){
        return NetWork.getApiService().getOfficeNotice(token,uid,pageNo, pageSize);
    }
}
