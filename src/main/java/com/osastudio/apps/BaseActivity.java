package com.osastudio.apps;

import android.app.Activity;

/**
 * 课件引擎各界面的 Activity 基类。
 */
public class BaseActivity extends Activity {
}
