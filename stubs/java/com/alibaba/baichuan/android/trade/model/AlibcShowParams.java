// Stand-in for the Alibaba Baichuan trade SDK: how a page is shown.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    private final OpenType openType;
    private final boolean isClose;

    public AlibcShowParams(OpenType openType, boolean isClose) {
        this.openType = openType;
        this.isClose = isClose;
    }

    @Override
    public String toString() {
        return "AlibcShowParams{openType=" + openType + ", isClose=" + isClose + "}";
    }
}
