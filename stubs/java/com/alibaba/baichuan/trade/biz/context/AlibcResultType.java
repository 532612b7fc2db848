// Stand-in for the Alibaba Baichuan trade SDK: what a trade did.
package com.alibaba.baichuan.trade.biz.context;

public enum AlibcResultType {
    TYPECART, TYPEPAY
}
