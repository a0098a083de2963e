package com.alibaba.baichuan.android.trade.callback;

/** Stand-in for the trade SDK, a trade and sign-in service that is not rebuilt here: the init outcome. */
public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
