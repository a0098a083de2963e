package com.alibaba.baichuan.android.trade.model;

/** Stand-in for the trade SDK, a trade and sign-in service that is not rebuilt here: how a page is opened. */
public enum OpenType {
    Native
}
