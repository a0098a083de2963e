package com.alibaba.baichuan.android.trade.page;

/** Stand-in for the trade SDK, a trade and sign-in service that is not rebuilt here: a page that AlibcTrade.show opens. */
public abstract class AlibcBasePage {
    private final String url;

    protected AlibcBasePage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
