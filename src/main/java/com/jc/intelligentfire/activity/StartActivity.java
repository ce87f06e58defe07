/*
 * Start screen that registers itself with both FragmentUtil and FragmentUtil2, shows
 * SelectRoleFragment through FragmentUtil2, and runs UpdateUtil's version check. The back key pops
 * FragmentUtil2's stack and does not close the activity directly.
 */
package com.jc.intelligentfire.activity;

import android.os.Bundle;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.fragment.SelectRoleFragment;
import com.jc.intelligentfire.utils.FragmentUtil;
import com.jc.intelligentfire.utils.FragmentUtil2;
import com.jc.intelligentfire.utils.UpdateUtil;

/**
 * 启动页：选择角色与登录（FragmentUtil2），信息页面在MainActivity中打开（FragmentUtil）
 */
public class StartActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		register();
		FragmentUtil2.changeFrament(SelectRoleFragment.newInstance(), true);
		new UpdateUtil(this).checkVersion();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从MainActivity返回时FragmentUtil仍指向它的FragmentManager，重新注册
		register();
	}

	/**
	 * Registers with both helpers; onCreate calls it, and onResume calls it again.
	 */
	private void register() {
		FragmentUtil.register(this);
		FragmentUtil2.register(this);
	}

	@Override
	public void onBackPressed() {
		FragmentUtil2.popBackStack();
	}
}
