/*
 * Submits a withdrawal as an OkHttp form POST to withdrawal/apply, and reads the balance through
 * the API service's Observable.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.BalanceMoneyBean;
import com.sydavan.qicaitaoke.network.NetWork;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

import rx.Observable;

public class WithdrawModel {
    /**
     * Returns the Call without sending it. The amount, password and type go in the form body, and
     * token and uid go in the query string.
     */
    public Call getWithdrawMoney(String token, String uid, String money, String password, String aliId) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("money", money);      //提现金额
        bodyBuilder.add("password", password);    //交易密码
        // The aliId argument is sent under the key type, not under a name of its own.
        bodyBuilder.add("type", aliId);

        String url = NetWork.baseUrl + "withdrawal/apply" + "?token=" + token + "&uid=" + uid;

        FormBody formBody = bodyBuilder.build();

        Request request = new Request.Builder().url(url).post(formBody).build();

        return NetWork.getRequestHttpClient().newCall(request);
    }

    public Observable<BalanceMoneyBean> getBalanceMoney(String token, String uid) {
        return NetWork.getApiService().getBalanceMoney(token,uid);
    }
}
