// Stand-in for the Alibaba Baichuan trade SDK: showing a shop page needs the Taobao app, which is not installed here, so it fails.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {
    /** The code of a page that cannot be shown because Taobao is not installed. */
    public static final int CODE_TAOBAO_NOT_INSTALLED = -1;

    /** Reports onFailure and returns the failure code. */
    public static int show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
                           AlibcTaokeParams taokeParams, Map<String, String> trackParams,
                           AlibcTradeCallback callback) {
        if (callback != null) {
            callback.onFailure(CODE_TAOBAO_NOT_INSTALLED, "未安装淘宝客户端，无法打开页面");
        }
        return CODE_TAOBAO_NOT_INSTALLED;
    }
}
