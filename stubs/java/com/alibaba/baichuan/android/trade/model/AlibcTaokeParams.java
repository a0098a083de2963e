package com.alibaba.baichuan.android.trade.model;

/** Stand-in for the trade SDK, a trade and sign-in service that is not rebuilt here: the affiliate ids; nothing here uses them. */
public class AlibcTaokeParams {
    public AlibcTaokeParams(String pid, String unionId, String subPid) {
    }
}
