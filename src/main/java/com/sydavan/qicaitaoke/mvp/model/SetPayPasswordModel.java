/*
 * Resets the payment password. getCode and checkCode go through the API service as Observables,
 * and the reset itself is an OkHttp form POST to users/forget-pay-pwd with mobile, code and the
 * new password in the body.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.CheckCodeBean;
import com.sydavan.qicaitaoke.mvp.model.bean.RegisterCodeBean;
import com.sydavan.qicaitaoke.network.NetWork;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

import rx.Observable;

public class SetPayPasswordModel {
    /**
     * Nothing is sent until the caller executes or enqueues the returned Call; e.g. uid "42"
     * yields a query string ending in &uid=42.
     */
    public Call setPayPassword(String token, String uid, String phoneNumber, String code, String password) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("mobile",phoneNumber);
        bodyBuilder.add("code",code);
        bodyBuilder.add("password",password);
        FormBody formBody = bodyBuilder.build();

        String url = NetWork.baseUrl + "users/forget-pay-pwd" + "?token=" + token + "&uid=" + uid;

        Request request = new Request.Builder().url(url).post(formBody).build();

        return NetWork.getRequestHttpClient().newCall(request);
    }

    public Observable<RegisterCodeBean> getCode(String token, int type, int code_type){
        return NetWork.getApiService().getCode(token,type,code_type);
    }

    /**
     * code_type is a String here, while getCode takes it as an int.
     */
    public Observable<CheckCodeBean> checkCode(String token, String uid, String mobile, String code, String code_type) {
        return NetWork.getApiService().checkCode(token,uid,mobile,code,code_type);
    }
}
