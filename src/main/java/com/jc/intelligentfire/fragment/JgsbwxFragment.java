/*
 * Reuses the fault list from GzListFragment. When a record is tapped, the base click handling runs
 * first, then the record is passed to JgsbwxDetailFragment.newInstance and the new fragment is
 * added through FragmentUtil.addFrament.
 */
package com.jc.intelligentfire.fragment;

import com.jc.intelligentfire.entity.GzEntity;
import com.jc.intelligentfire.fragment.GzListFragment;
import com.jc.intelligentfire.fragment.JgsbwxDetailFragment;
import com.jc.intelligentfire.utils.FragmentUtil;

public class JgsbwxFragment extends GzListFragment {
	@Override
	protected void onItemClick(GzEntity gzjlEntity) {
		super.onItemClick(gzjlEntity);
		FragmentUtil.addFrament(JgsbwxDetailFragment.newInstance(gzjlEntity),false);
	}
}
