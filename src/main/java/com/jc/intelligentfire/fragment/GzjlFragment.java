/*
 * Adds a report action and detail navigation to the fault list of GzListFragment. The options menu
 * gets one item with id 0, which opens GzjlReportFragment, and a tapped record opens
 * GzjlDetailFragment with that entity.
 */
package com.jc.intelligentfire.fragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.jc.intelligentfire.entity.GzEntity;
import com.jc.intelligentfire.utils.FragmentUtil;

public class GzjlFragment extends GzListFragment implements
		MenuItem.OnMenuItemClickListener {

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		addMenuButton(menu);
	}

	/**
	 * 动态添加按钮
	 * 
	 * @param menu
	 */
	private void addMenuButton(Menu menu) {
		// Item id 0 is the value onMenuItemClick switches on.
		MenuItem mnu = menu.add(0, 0, 0,
				"上报");
		mnu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		mnu.setOnMenuItemClickListener(this);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			FragmentUtil.addFrament(GzjlReportFragment.newInstance(), false);
			break;
		}
		return false;
	}

	@Override
	protected void onItemClick(GzEntity gzjlEntity) {
		super.onItemClick(gzjlEntity);
		// The tapped entity is carried to the detail screen through newInstance's arguments.
		FragmentUtil.addFrament(GzjlDetailFragment.newInstance(gzjlEntity), false);
	}
}
