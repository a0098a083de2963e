package com.melrilor.Baicai;

import android.support.v4.app.FragmentActivity;

/**
 * The app's base screen: a support FragmentActivity, so screens can hold support fragments.
 */
public class BaseActivity extends FragmentActivity {
}
