/*
 * Receives trade results from the Alibaba Baichuan SDK and only logs them: an add-to-cart success,
 * a payment success with its paid order list, or an error code and message. Any other result type
 * is ignored.
 */
package core.app.alibc;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

import core.app.crash.log.AKLog;

public class MyAliTradeCallback implements AlibcTradeCallback {
    @Override
    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {

        if (alibcTradeResult.resultType.equals(AlibcResultType.TYPECART)) {
            //加购成功
            AKLog.e("加购成功");
        } else if (alibcTradeResult.resultType.equals(AlibcResultType.TYPEPAY)) {
            //支付成功
            AKLog.e("支付成功,成功订单号为" + alibcTradeResult.payResult.paySuccessOrders);
        }
    }

    @Override
    public void onFailure(int i, String s) {
        AKLog.e("电商SDK出错,错误码=" + i + " / 错误消息=" + s);
    }
}
