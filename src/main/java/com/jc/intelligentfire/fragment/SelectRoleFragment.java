/*
 * Entry screen for picking a role before login, with links to information pages. Each of the four
 * login buttons builds a LoginFragment for its Role and swaps it in through FragmentUtil2. The
 * knowledge, job description, PA and emergency-command links each start MainActivity hosting the
 * matching fragment through FragmentUtil.startActivity.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.activity.MainActivity;
import com.jc.intelligentfire.entity.MenuCode;
import com.jc.intelligentfire.entity.Menus;
import com.jc.intelligentfire.entity.Role;
import com.jc.intelligentfire.utils.FragmentUtil;
import com.jc.intelligentfire.utils.FragmentUtil2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SelectRoleFragment extends BaseFragment  {

	@ViewInject(R.id.job_description_tv)
	private TextView jobDescription;

	@ViewInject(R.id.selfsave_knowledge_tv)
	TextView selSaveTv;
	
	/**
	 * Takes no arguments, so the fragment carries no state in from its caller.
	 */
	public static Fragment newInstance() {
		Fragment fragment = new SelectRoleFragment();

		return fragment;
	}

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select_role, container,
				false);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {
		// Wrapping each string resource in u tags and parsing it with Html.fromHtml shows the link
		// text underlined.
		selSaveTv.setText(Html.fromHtml("<u>" + activity.getString(R.string.fire_selfsave_knowledge) + "</u>"));
		jobDescription.setText(Html.fromHtml("<u>" + activity.getString(R.string.job_description) + "</u>"));
	}

	@OnClick({ R.id.login_btn1, R.id.login_btn2, R.id.login_btn3, R.id.login_btn4 })
	public void onLogin(View view) {
		Fragment logFragment = null;
		switch (view.getId()) {
		case R.id.login_btn1:// 物业消防
			logFragment = LoginFragment.newInstance(Role.PROPERTY_FIRE);
			break;
		case R.id.login_btn2:
			logFragment = LoginFragment.newInstance(Role.FIRE_MAINTENANCE);
			break;
		case R.id.login_btn3:
			logFragment = LoginFragment.newInstance(Role.FIRE_SUPERVISE);
			break;
		case R.id.login_btn4:// 救援指挥
			logFragment = LoginFragment.newInstance(Role.FIRE_YJZH);
			break;
		default:
			break;
		}
		// Switches to the login fragment built for the tapped button's role.
		FragmentUtil2.changeFrament(logFragment, false);
	}
	@OnClick(R.id.selfsave_knowledge_tv)
	public void onFSSKOnclick(View view) {
		// NewsFragment is given a Menus built here from a fixed title and the hzzjzs code, rather
		// than one taken from a menu list.
		MenuCode menuCode = MenuCode.hzzjzs;
		Menus menus = new Menus("火灾自救知识",menuCode);
		// Each link opens a new MainActivity that shows the given fragment; the three handlers
		// below repeat the same call with a different fragment.
		FragmentUtil.startActivity(new Intent(activity, MainActivity.class), NewsFragment.newInstance(menus, ""), true);
	}
	@OnClick(R.id.job_description_tv)
	public void onJobClick(View view) {
		FragmentUtil.startActivity(new Intent(activity, MainActivity.class), JobDescriptionFragment.newInstance(), true);
	}
	@OnClick(R.id.fire_pa_tv)
	public void onPaClick(View view) {
		FragmentUtil.startActivity(new Intent(activity, MainActivity.class), JzssPAFragment.newInstance(), true);
	}
	@OnClick(R.id.fire_yjbjzhyw_tv)
	public void onYjbjOnclick(View view) {
		FragmentUtil.startActivity(new Intent(activity, MainActivity.class), YjbjLogFragment.newInstance(), true);
	}
}
