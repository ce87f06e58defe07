/*
 * Base of all screen fragments: keeps the hosting activity from onAttach and calls
 * onPrepare(false) during onCreate, giving subclasses one hook for setup that also runs when the
 * screen is returned to.
 */
package com.jc.intelligentfire.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/**
 * 所有页面Fragment的基类
 */
public class BaseFragment extends Fragment {

	/**
	 * 所在的Activity，onAttach时赋值
	 */
	protected Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate and after onAttach, so overrides may use activity and
		// getArguments().
		onPrepare(false);
	}

	/**
	 * 页面准备：创建时（isBack为false，在onCreateView之前）和后退回到本页面时（isBack为true）调用
	 * 
	 * @param isBack
	 *            是否由后退回到本页面
	 */
	public void onPrepare(boolean isBack) {

	}
}
