/*
 * Shows the children of one menu as a grid and opens the screen bound to a tapped child's
 * MenuCode. The parent menu arrives in newInstance's arguments, and onCreate keeps it and copies
 * only the children that have a code. Those children back both the grid adapter and the click
 * lookup. The options menu holds a single logout item that asks for confirmation, then finishes
 * the activity, starts StartActivity and clears ShareData.isLogin.
 */
package com.jc.intelligentfire.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.activity.StartActivity;
import com.jc.intelligentfire.adapter.MenuAdapter;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.entity.MenuCode;
import com.jc.intelligentfire.entity.Menus;
import com.jc.intelligentfire.utils.FragmentUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends ActionBarFragment implements
		AdapterView.OnItemClickListener , MenuItem.OnMenuItemClickListener {

	/**
	 * Key used both for the parent menu in newInstance and for the child menu handed to each
	 * target fragment.
	 */
	public static final String MENU_KEY = "menu_key";
	@ViewInject(R.id.menu_gv)
	GridView menuGv;
	private Menus pMenus;
	private List<Menus> cMenus = new ArrayList<Menus>();

	public static Fragment newInstance(Menus pMenus) {
		Fragment fragment = new MainFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(MENU_KEY, pMenus);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		// Uses the parent menu's name as the title, so it relies on onCreate having set pMenus.
		setTitle(pMenus.getMenuname());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The null check stops the children from being added twice if onCreate runs again on the
		// same instance.
		if (pMenus == null) {
			Bundle bundle = getArguments();
			boolean containsKey = bundle.containsKey(MENU_KEY);
			if (containsKey) {
				Menus menus = (Menus) bundle.getSerializable(MENU_KEY);
				pMenus = menus;
				List<Menus> childs = menus.getChild();
				for (Menus menusTem : childs) {
					// Children without a code are skipped, because onItemClick reads the code to
					// find its target. For example, children that are coded, uncoded and coded
					// give a two-cell grid.
					if (menusTem.getCode() != null) {
						cMenus.add(menusTem);
					}
				}
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		ViewUtils.inject(this, view);
		initView();
		return view;
	}

	private void initView() {
		// cMenus is the same list that onItemClick indexes, so grid position n maps to
		// cMenus.get(n).
		MenuAdapter menuAdapter = new MenuAdapter(activity, cMenus,
				R.layout.item_menu);
		menuGv.setAdapter(menuAdapter);
		menuGv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Menus menus = cMenus.get(position);
		MenuCode menuCode = menus.getCode();
		// Only a Fragment target is opened; any other object makes the tap do nothing. The child
		// menu goes into the target's arguments under MENU_KEY.
		Object targetInstance = menuCode.getTargetInstance();
		if (targetInstance instanceof Fragment) {
			Fragment fragment = (Fragment) targetInstance;
			Bundle bundle = new Bundle();
			bundle.putSerializable(MENU_KEY, menus);
			fragment.setArguments(bundle);
			FragmentUtil.changeFrament(fragment, false);
		}
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		addMenuButton(menu);
	}
	// 添加menu按钮
	private void addMenuButton(Menu menu) {
		// Item id 0 is the id that onMenuItemClick matches to start the logout.
		MenuItem mnu = menu.add(0, 0, 0, "注销");
		{
			mnu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		mnu.setOnMenuItemClickListener(this);
	}
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			changUser();
			break;
		}
		// Returning false leaves the click unconsumed, so Android's normal menu item handling can
		// still see it.
		return false;
	};
	/**
	 * 注销用户
	 */
	private void changUser() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("确定注销登录？");
		builder.setNegativeButton("取消", null);
		// Only the positive button acts. The negative button has a null listener and simply closes
		// the dialog.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// The current activity is finished before StartActivity is started, and isLogin is
				// cleared so other code sees the user as logged out.
				activity.finish();
				startActivity(new Intent(activity, StartActivity.class));
				ShareData.isLogin = false;
			}
		});		
		builder.create().show();
	}
}
