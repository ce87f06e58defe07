/*
 * Hosts the information pages. On creation it registers itself with FragmentUtil and shows the
 * fragment returned by FragmentUtil.getTargetFragment. Both the back key and the action bar's up
 * arrow go to FragmentUtil.popBackStack, not to the activity's default back handling.
 */
package com.jc.intelligentfire.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.utils.FragmentUtil;

/**
 * 主页面：以FragmentUtil.startActivity传入的目标Fragment为主页
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		FragmentUtil.register(this);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Registration happens on the line above, so FragmentUtil already points at this activity
		// when the first page is shown.
		FragmentUtil.changeFrament(FragmentUtil.getTargetFragment(), true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从上层MainActivity返回时重新注册
		FragmentUtil.register(this);
	}

	/**
	 * 退出：主页面后退且没有可返回的Activity时调用
	 */
	public void exit() {
		finish();
	}

	@Override
	public void onBackPressed() {
		FragmentUtil.popBackStack();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			FragmentUtil.popBackStack();
			return true;
		}
		// Any other menu item gets the framework's default handling.
		return super.onOptionsItemSelected(item);
	}
}
