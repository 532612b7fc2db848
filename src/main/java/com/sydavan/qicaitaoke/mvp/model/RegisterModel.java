/*
 * Covers sign-up, verification codes, password changes and code login. Most calls return the API
 * service's Observables. Sending a code and resetting a forgotten password are instead built as
 * OkHttp form POSTs, and the caller must execute or enqueue the returned Call before anything is
 * sent.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.CheckCodeBean;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.RegisterCodeBean;
import com.sydavan.qicaitaoke.network.NetWork;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

import rx.Observable;

public class RegisterModel {
    /**
     * Registers with mobile, password, verification code, invite code and code_state, and the
     * answer comes back as a LoginBean.
     */
    public Observable<LoginBean> loadData(String token,String uid,String mobile, String password, String code
            , String inviteCode,String code_state){
        return NetWork.getApiService().register(token,uid,mobile,password,code,inviteCode,code_state);
    }

    /**
     * This overload sends no uid or mobile, only the token and the two int codes; the
     * five-argument overload below posts the mobile number as well.
     */
    public Observable<RegisterCodeBean> getCode(String token, int type, int code_type){
        return NetWork.getApiService().getCode(token,type,code_type);
    }

    public Call getCode(String token, String uid, String mobile, int type, int code_type) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("mobile",mobile);
        // The int codes become decimal strings, e.g. type 1 and code_type 2 are sent as "1" and
        // "2".
        bodyBuilder.add("type",String.valueOf(type));
        bodyBuilder.add("code_type",String.valueOf(code_type));
        FormBody formBody = bodyBuilder.build();

        // Token and uid go in the query string of code/send-code, while mobile, type and code_type
        // go in the body.
        String url = NetWork.baseUrl + "code/send-code" + "?token=" + token + "&uid=" + uid;

        Request request = new Request.Builder().url(url).post(formBody).build();

        return NetWork.getRequestHttpClient().newCall(request);
    }

    public Observable<CheckCodeBean> checkCode(String token, String uid, String phoneNumber, String code, String code_type) {
        return NetWork.getApiService().checkCode(token,uid,phoneNumber,code,code_type);
    }

    public Observable<LoginBean> changePassword(String token, String uid, String password, String newPassword, String confirm_password) {
        return NetWork.getApiService().changePassword(token,uid,password,newPassword,confirm_password);
    }

    /**
     * Posts mobile, code and the new password to login/forget-pwd. This resets the password by
     * verification code, whereas changePassword takes the old password plus a confirmation.
     */
    public Call changeMyPassword(String token, String uid, String phoneNumber, String code, String newPassword) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("mobile",phoneNumber);
        bodyBuilder.add("code",code);
        bodyBuilder.add("password",newPassword);
        FormBody formBody = bodyBuilder.build();

        String url = NetWork.baseUrl + "login/forget-pwd" + "?token=" + token + "&uid=" + uid;

        Request request = new Request.Builder().url(url).post(formBody).build();

        return NetWork.getRequestHttpClient().newCall(request);
    }

    public Observable<LoginBean> forgetPassword(String token, String uid, String phoneNumber) {
        return NetWork.getApiService().forgetPassword(token,uid,phoneNumber);
    }

    /**
     * Code login needs only the mobile and the code; no token or uid is passed.
     */
    public Observable<LoginBean> loginCode(String mobile, String code){
        return NetWork.getApiService().loginCode(mobile,code);
    }
}
