// Stand-in for the Alibaba Baichuan trade SDK: where a page opens (chosen automatically, in H5, or in the Taobao app).
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto, H5, Native
}
