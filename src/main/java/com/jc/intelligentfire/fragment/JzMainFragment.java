/*
 * Main screen for a chosen building. It shows the building's name and address from the local
 * database and a grid of the menu's child entries. newInstance passes the Menus in the argument
 * bundle under "menu_key", and onPrepare takes the title and child list from it. onCreateView
 * binds the views and fills them. Tapping a child whose code yields a Fragment passes that child
 * on under the same key and switches to it.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.adapter.MenuAdapter;
import com.jc.intelligentfire.entity.Building;
import com.jc.intelligentfire.entity.MenuCode;
import com.jc.intelligentfire.entity.Menus;
import com.jc.intelligentfire.interfac.impl.DbServiceImpl;
import com.jc.intelligentfire.utils.FragmentUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class JzMainFragment extends BaseMenuFragment {
	public static Fragment newInstance(Menus menus) {
		Fragment fragment = new JzMainFragment();
		Bundle bundle = new Bundle();
		// The item clicks below use the same key when they hand a child menu to its fragment.
		bundle.putSerializable("menu_key", menus);
		fragment.setArguments(bundle);
		return fragment;
	}

	@ViewInject(R.id.menu_gv)
	private GridView menuGridView;
	@ViewInject(R.id.building_name_tv)
	private TextView buildingNameTv;
	@ViewInject(R.id.address_tv)
	private TextView addressTv;

	private List<Menus> menuList;

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle(menus.getMenuname());
		// init builds the grid adapter from this list, so the grid relies on onPrepare having set
		// it.
		menuList = menus.getChild();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_jz_main, container, false);
		ViewUtils.inject(this, v);
		init();
		return v;
	}

	private void init() {
		// The header shows the building currently marked as selected in the local database.
		Building building = new DbServiceImpl().getSelectBuilding();
		buildingNameTv.setText(building.getBuildingname());
		addressTv.setText(building.getBuildingaddress());

		MenuAdapter adapter = new MenuAdapter(activity, menuList,
				R.layout.item_menu_s);
		menuGridView.setAdapter(adapter);
		menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Menus menus = menuList.get(position);
				MenuCode menuCode = menus.getCode();
				// An item whose code yields null or a non-Fragment object does nothing when
				// tapped.
				Object targetInstance = menuCode.getTargetInstance();
				if (targetInstance != null && targetInstance instanceof Fragment) {
					Fragment fragment = (Fragment) targetInstance;
					Bundle bundle = new Bundle();
					// The child fragment receives its own Menus entry under "menu_key", the same
					// way this fragment received its own.
					bundle.putSerializable("menu_key", menus);
					fragment.setArguments(bundle);
					FragmentUtil.changeFrament(fragment ,false);
				}
			}
		});
	}
}
