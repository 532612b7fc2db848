/*
 * Creates a code for a goods id and device type, either as the API service's Observable or as an
 * OkHttp form POST to users/create-tao-code.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.TaoCodeBean;
import com.sydavan.qicaitaoke.network.NetWork;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

import rx.Observable;

public class TaoCodeModel {

    public Observable<TaoCodeBean> getTaoCode(String token, String uid, String goods_id, String device_type){
        return NetWork.getApiService().getTaoCode(token,uid,goods_id,device_type);
    }

    public Call getTaoCodePost(String token, String uid, String goods_id, String device_type) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("goods_id",goods_id);
        bodyBuilder.add("device_type",device_type);
        // The URL is built before the body is finished; the order does not matter because neither
        // step reads the other. Only goods_id and device_type go in the body, and token and uid go
        // in the query string.
        String url = NetWork.baseUrl + "users/create-tao-code" + "?token=" + token + "&uid=" + uid;

        FormBody formBody = bodyBuilder.build();
        Request request = new Request.Builder().url(url).post(formBody).build();
        return NetWork.getRequestHttpClient().newCall(request);
    }
}
