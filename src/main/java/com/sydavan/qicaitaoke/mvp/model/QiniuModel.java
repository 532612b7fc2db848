/*
 * Gets an upload token and the balance through the API service. It also builds a profile update
 * POST to users/update that matches ModifyUserInfoModel.modifyInfo field for field.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.BalanceMoneyBean;
import com.sydavan.qicaitaoke.mvp.model.bean.QiniuBean;
import com.sydavan.qicaitaoke.network.NetWork;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

import rx.Observable;

public class QiniuModel {
    public Observable<QiniuBean> getQiniuToken(){
        return NetWork.getApiService().getQiniuToken();
    }

    public Observable<BalanceMoneyBean> getBalanceMoney(String token,String uid){
        return NetWork.getApiService().getBalanceMoney(token,uid);
    }

    /**
     * Returns an OkHttp Call that has not been sent. nick_name, head_portrait and sex go in the
     * form body and token and uid in the query string, so a change to that endpoint must be made
     * both here and in ModifyUserInfoModel.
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
