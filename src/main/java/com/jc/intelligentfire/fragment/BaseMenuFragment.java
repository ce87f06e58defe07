/*
 * Screens opened from a home menu entry read their Menus from the arguments in each onPrepare,
 * before subclasses use it.
 */
package com.jc.intelligentfire.fragment;

import com.jc.intelligentfire.entity.Menus;

/**
 * 由首页菜单打开的页面，菜单从参数"menu_key"中读取
 */
public class BaseMenuFragment extends ActionBarFragment {

	private static final String MENU_KEY = "menu_key";

	protected Menus menus;

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		// Precondition: the fragment needs an arguments Bundle with a Menus under MENU_KEY, or
		// this throws.
		menus = (Menus) getArguments().getSerializable(MENU_KEY);
	}
}
