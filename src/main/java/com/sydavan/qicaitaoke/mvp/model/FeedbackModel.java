/*
 * Gets an upload token from the API service and sends feedback, packing token, uid, user id,
 * content and image into one map.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.FeedbackBean;
import com.sydavan.qicaitaoke.mvp.model.bean.QiniuBean;
import com.sydavan.qicaitaoke.network.NetWork;

import java.util.HashMap;

import rx.Observable;

public class FeedbackModel {
    public Observable<QiniuBean> getQiniuToken(){
        return NetWork.getApiService().getQiniuToken();
    }

    public Observable<FeedbackBean> feedBack(String token, String uid, String userId, String content, String image){
        // All five keys are always put, even when a value is null, since HashMap accepts null
        // values.
        HashMap<String,String> map = new HashMap<>();
        map.put("token", token);
        map.put("uid", uid);
        map.put("user_id", userId);
        map.put("content", content);
        map.put("image", image);
        return NetWork.getApiService().feedBack(map);
    }
}
