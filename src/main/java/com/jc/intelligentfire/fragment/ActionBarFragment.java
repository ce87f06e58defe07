/*
 * Base for screens that own the action bar: it turns the options menu on, clears items left by
 * lower screens, and sets the title through the hosting activity.
 */
package com.jc.intelligentfire.fragment;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * 带ActionBar标题和菜单按钮的页面
 */
public class ActionBarFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag onCreateOptionsMenu is never called for this fragment or its
		// subclasses.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// 只显示最上层页面的按钮（addFrament时下层页面仍在）
		menu.clear();
	}

	/**
	 * 设置ActionBar标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		// activity is set in onAttach, so this must not run before attach; getActionBar() is null
		// when the theme has no action bar, and then nothing changes.
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
	}
}
