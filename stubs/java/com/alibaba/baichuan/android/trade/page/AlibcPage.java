// Stand-in for the Alibaba Baichuan trade SDK: a shop page given by its address.
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage extends AlibcBasePage {
    private final String url;

    public AlibcPage(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "AlibcPage{url=" + url + "}";
    }
}
