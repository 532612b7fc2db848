// Stand-in for the Alibaba Baichuan trade SDK: the user's Taobao order list.
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyOrdersPage extends AlibcBasePage {
    private final int status;
    private final boolean allOrder;

    public AlibcMyOrdersPage(int status, boolean allOrder) {
        this.status = status;
        this.allOrder = allOrder;
    }

    @Override
    public String toString() {
        return "AlibcMyOrdersPage{status=" + status + ", allOrder=" + allOrder + "}";
    }
}
