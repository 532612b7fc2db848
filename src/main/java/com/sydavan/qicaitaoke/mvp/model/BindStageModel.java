/*
 * Account-binding calls. Binding WeChat with a code, reading the Alipay account and binding one
 * all go through the API service's Observables, and a second Alipay binding path is built by hand
 * as an OkHttp form POST.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.BindStageBean;
import com.sydavan.qicaitaoke.mvp.model.bean.UserAlipayBean;
import com.sydavan.qicaitaoke.network.NetWork;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

import rx.Observable;

public class BindStageModel {
    public Observable<BindStageBean> bindWeChat(String token,String uid,String code){
        return NetWork.getApiService().bindWeChat(token,uid,code);
    }

    public Observable<UserAlipayBean> getUserAlipay(String token,String uid) {
        return NetWork.getApiService().getUserAlipay(token,uid);
    }

    public Observable<Object> bindAlipay(String token, String uid, String account, String name, String mobile,
                                        String password) {
        return NetWork.getApiService().bindAlipay(token,uid,account,name,mobile,password);
    }

    /**
     * Returns an OkHttp Call that has not run yet; the caller must execute or enqueue it, and it
     * can run only once. The four account fields go in the form body, while token and uid go in
     * the query string, e.g. baseUrl + "users/binding-alipay?token=t1&uid=42".
     */
    public Call bindAlipayPost(String token, String uid, String account, String name, String mobile,
                                         String password) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("account",account);
        bodyBuilder.add("name",name);
        bodyBuilder.add("mobile",mobile);
        bodyBuilder.add("password",password);

        FormBody formBody = bodyBuilder.build();

        String url = NetWork.baseUrl + "users/binding-alipay" + "?token=" + token + "&uid=" + uid;

        Request request = new Request.Builder().url(url).post(formBody).build();

        return NetWork.getRequestHttpClient().newCall(request);
    }
}
