/*
 * Starts the Alibaba trade SDK asynchronously when the application process starts, and logs
 * whether it came up.
 */
package com.melrilor.Baicai;

import android.app.Application;
import android.util.Log;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class DZAplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Both outcomes are only logged; the failure code and message are dropped.
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                Log.e("TAG","AlibcTradeSDK初始化完成");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("TAG","AlibcTradeSDK初始化失败");
            }
        });
    }
}
