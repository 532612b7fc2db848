// Stand-in for the Alibaba Baichuan trade SDK: the outcome of the Taobao authorisation.
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int loginResult);

    void onFailure(int code, String msg);
}
