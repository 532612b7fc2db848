// Stand-in for the Alibaba Baichuan trade SDK: the outcome of a trade.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
    public AlibcResultType resultType;
    public AlibcPayResult payResult;

    @Override
    public String toString() {
        return "AlibcTradeResult{resultType=" + resultType + "}";
    }
}
