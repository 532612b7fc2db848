// Stand-in for the Alibaba Baichuan trade SDK: its start and stop.
package com.alibaba.baichuan.android.trade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    /** Nothing to set up here: reports success on the main thread. */
    public static void asyncInit(Context context, AlibcTradeInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onSuccess);
    }

    public static void destory() {
    }
}
