/*
 * Updates nickname, head portrait and sex, either through the API service's Observable or as an
 * OkHttp Call that posts a form to users/update.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.network.NetWork;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

import rx.Observable;

public class ModifyUserInfoModel {
    public Observable<LoginBean> modifyUserInfo(String token, String uid, String nickName, String headPortrait,
                                                String sex){
        return NetWork.getApiService().modifyUserInfo(token,uid, nickName, headPortrait, sex);
    }

    /**
     * Builds the request but does not send it. For example, token "t1" and uid "42" give baseUrl +
     * "users/update?token=t1&uid=42", with nick_name, head_portrait and sex in the form body.
     */
    public Call modifyInfo(String token, String uid, String nickName, String headPortrait, String sex) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("nick_name",nickName);
        bodyBuilder.add("head_portrait",headPortrait);
        bodyBuilder.add("sex",sex);
        FormBody formBody = bodyBuilder.build();

        String url = NetWork.baseUrl + "users/update" + "?token=" + token + "&uid=" + uid;

        Request request = new Request.Builder().url(url).post(formBody).build();

        return NetWork.getRequestHttpClient().newCall(request);
    }
}
