// Stand-in for the Alibaba Baichuan trade SDK: the outcome of its start.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
