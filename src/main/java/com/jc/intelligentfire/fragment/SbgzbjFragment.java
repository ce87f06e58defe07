/*
 * Reuses the fault list from GzListFragment and adds navigation. Tapping a record opens
 * SbgzbjDetailFragment for it, and an options-menu item labelled "上报" opens SbgzbjSubmitFragment
 * for a new report.
 */
package com.jc.intelligentfire.fragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.jc.intelligentfire.entity.GzEntity;
import com.jc.intelligentfire.utils.FragmentUtil;

/**
 * 设备故障
 */
public class SbgzbjFragment extends GzListFragment implements MenuItem.OnMenuItemClickListener {
	
	protected void onItemClick(GzEntity gzjlEntity) {
		super.onItemClick(gzjlEntity);
		FragmentUtil.addFrament(SbgzbjDetailFragment.newInstance(gzjlEntity), false);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		addMenuButton(menu);
	}
	
	private void addMenuButton(Menu menu){
		MenuItem mnu = menu.add(0, 0, 0, "上报");
		mnu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        mnu.setOnMenuItemClickListener(this);
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			FragmentUtil.addFrament(SbgzbjSubmitFragment.newInstance(), false);
			break;
		}
		// Returning false leaves the click unconsumed, so other menu handling still runs.
		return false;
	}

}
