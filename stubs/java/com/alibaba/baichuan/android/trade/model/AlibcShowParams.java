package com.alibaba.baichuan.android.trade.model;

/** Stand-in for the trade SDK, a trade and sign-in service that is not rebuilt here: how a page is shown; nothing here uses it. */
public class AlibcShowParams {
    public AlibcShowParams(OpenType openType, boolean isClose) {
    }

    public void setBackUrl(String backUrl) {
    }
}
