/*
 * Reads the user's info through the API service and records the client device with a hand-built
 * OkHttp form POST to users/save-device. Token and uid sit in the query string and eight device
 * fields in the body.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.PersonInfoBean;
import com.sydavan.qicaitaoke.network.NetWork;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

import rx.Observable;

public class LoginModel {

    public Observable<PersonInfoBean> getUserInfo(String token,String uid){
        return NetWork.getApiService().getUserInfo(token,uid);
    }

    /**
     * Returns the Call without running it; the request is sent only when the caller executes or
     * enqueues it. The body key userAgent is camel-case, unlike the underscored keys beside it,
     * and the server sees these names exactly as written.
     */
    public Call saveDevice(String token, String uid, String deviceName, String deviceType, String systemVersion,
                           String userAgent, String net, String ip, String idfa, String imei) {

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("device_name",deviceName);
        bodyBuilder.add("device_type",deviceType);
        bodyBuilder.add("system_version",systemVersion);
        bodyBuilder.add("userAgent",userAgent);
        bodyBuilder.add("net",net);
        bodyBuilder.add("ip",ip);
        bodyBuilder.add("idfa",idfa);
        bodyBuilder.add("imei",imei);
        FormBody formBody = bodyBuilder.build();

        String url = NetWork.baseUrl + "users/save-device" + "?token=" + token + "&uid=" + uid;
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        return NetWork.getRequestHttpClient().newCall(request);
    }
}
