/*
 * Maintenance report list with an extra report button in the action bar that adds the report
 * upload screen on top.
 */
package com.jc.intelligentfire.fragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.jc.intelligentfire.utils.FragmentUtil;

/**
 * 维保报告记录：维保报告列表，"上报"按钮打开维保报告上报页面
 */
public class WbbgjlFragment extends WbListFragment implements
		MenuItem.OnMenuItemClickListener {

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The super call clears the menu, so the button must be added after it.
		super.onCreateOptionsMenu(menu, inflater);
		addMenuButton(menu);
	}

	/**
	 * 动态添加按钮
	 * 
	 * @param menu
	 */
	private void addMenuButton(Menu menu) {
		// Item id 0 is what onMenuItemClick switches on.
		MenuItem mnu = menu.add(0, 0, 0, "上报");
		mnu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		mnu.setOnMenuItemClickListener(this);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			FragmentUtil.addFrament(WbbgjlReportFragment.newInstance(), false);
			break;
		}
		return false;
	}
}
