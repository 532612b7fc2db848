// Stand-in for the Alibaba Baichuan trade SDK: a page of the shop.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
}
