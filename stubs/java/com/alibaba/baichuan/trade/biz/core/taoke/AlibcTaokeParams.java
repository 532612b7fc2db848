// Stand-in for the Alibaba Baichuan trade SDK: the affiliate (taoke) parameters of a page.
package com.alibaba.baichuan.trade.biz.core.taoke;

import java.util.Map;

public class AlibcTaokeParams {
    public Map<String, String> extraParams;
}
