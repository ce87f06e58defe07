package com.jc.intelligentfire.activity;

import android.app.Activity;

/**
 * 所有页面Activity的基类，FragmentUtil和FragmentUtil2注册的就是它
 */
public class BaseActivity extends Activity {

}
