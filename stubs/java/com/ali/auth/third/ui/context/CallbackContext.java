package com.ali.auth.third.ui.context;

import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the trade SDK's sign-in callback, a sign-in service that is not rebuilt here: no
 * sign-in page waits for a result, so the result is only logged.
 */
public class CallbackContext {
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("CallbackContext", "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }
}
