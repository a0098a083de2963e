package com.alibaba.baichuan.android.trade.page;

/** Stand-in for the trade SDK, a trade and sign-in service that is not rebuilt here: a page given by its URL. */
public class AlibcPage extends AlibcBasePage {
    public AlibcPage(String url) {
        super(url);
    }
}
