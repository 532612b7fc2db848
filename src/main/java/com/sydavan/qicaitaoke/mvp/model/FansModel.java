/*
 * Loads a page of fans in one of two ways: as an Observable from the API service, or as a
 * hand-built OkHttp form POST to users/get-fans. Both take the same paging, level, layer and fans
 * id arguments.
 */
package com.sydavan.qicaitaoke.mvp.model;

import android.text.TextUtils;

import com.sydavan.qicaitaoke.mvp.model.bean.FansBean;
import com.sydavan.qicaitaoke.network.NetWork;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

import rx.Observable;

public class FansModel {
    public Observable<FansBean> getFans(String token, String uid, String pageNo, String pageSize, String level,
                                        String layer, String fansId){
        // The current time in milliseconds goes first, so two otherwise identical requests still
        // differ in that argument.
        return NetWork.getApiService().getFans(System.currentTimeMillis(), token, uid,
                pageNo, pageSize, level, layer, fansId);
    }

    public Call getFansPost(String token, String uid, String pageNo, String pageSize, String level, String layer,
                            String fansId) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("pageNo",pageNo);
        bodyBuilder.add("pageSize",pageSize);
        bodyBuilder.add("level",level);
        bodyBuilder.add("layer",layer);
        // When fansId is null or empty, fans_id is left out of the body, so the server sees only
        // pageNo, pageSize, level and layer.
        if (!TextUtils.isEmpty(fansId)){
            bodyBuilder.add("fans_id",fansId);
        }
        FormBody formBody = bodyBuilder.build();

        String url = NetWork.baseUrl + "users/get-fans" + "?token=" + token + "&uid=" + uid;

        Request request = new Request.Builder().url(url).post(formBody).build();

        return NetWork.getRequestHttpClient().newCall(request);
    }
}
