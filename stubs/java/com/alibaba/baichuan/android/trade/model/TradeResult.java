package com.alibaba.baichuan.android.trade.model;

/** Stand-in for the trade SDK, a trade and sign-in service that is not rebuilt here: a trade's result. */
public class TradeResult {
}
