/*
 * Maps each home-menu code to the fragment class that opens it and an icon drawable resource, and
 * creates instances of that class on demand. A Menus object carries a MenuCode;
 * getFragmentInstance builds the fragment through its no-argument constructor and hands the Menus
 * over in a Bundle, while the getTargetInstance overloads create plain objects the same way or
 * through ReflectUtils with constructor arguments. Several codes share one fragment class, so the
 * Menus argument is the only per-code input a fragment gets from getFragmentInstance.
 */
package com.jc.intelligentfire.entity;

import android.app.Fragment;
import android.os.Bundle;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.fragment.BimDownloadFragment;
import com.jc.intelligentfire.fragment.CameraFragment;
import com.jc.intelligentfire.fragment.CkyhFragment;
import com.jc.intelligentfire.fragment.GbqrSelectAreaFragment;
import com.jc.intelligentfire.fragment.GrpsFragment;
import com.jc.intelligentfire.fragment.GzjlFragment;
import com.jc.intelligentfire.fragment.HtwbdwFragment;
import com.jc.intelligentfire.fragment.JgsbwxFragment;
import com.jc.intelligentfire.fragment.JjbFragment;
import com.jc.intelligentfire.fragment.JjbListFragment;
import com.jc.intelligentfire.fragment.JylxFragment;
import com.jc.intelligentfire.fragment.JzssFragment;
import com.jc.intelligentfire.fragment.JzwzFragment;
import com.jc.intelligentfire.fragment.LdljFragment;
import com.jc.intelligentfire.fragment.NewsFragment;
import com.jc.intelligentfire.fragment.NewsImgFragment;
import com.jc.intelligentfire.fragment.QjxxFragment;
import com.jc.intelligentfire.fragment.RcylFragment;
import com.jc.intelligentfire.fragment.RlclFragment;
import com.jc.intelligentfire.fragment.SbgzbjFragment;
import com.jc.intelligentfire.fragment.SbwxcxFragment;
import com.jc.intelligentfire.fragment.WbbgFragment;
import com.jc.intelligentfire.fragment.WbbgjlFragment;
import com.jc.intelligentfire.fragment.XfjgNewsFragment;
import com.jc.intelligentfire.fragment.YjbjFragment;
import com.jc.intelligentfire.fragment.YwxxlFragment;
import com.jc.intelligentfire.utils.ReflectUtils;

/**
 * 首页菜单数据枚举类型
 */
public enum MenuCode {
	/**
	 * wygl, wbgl, xfjg and zhxlgz have a null class, so getFragmentInstance and the no-argument
	 * getTargetInstance return null for them, and callers must check before use.
	 */
	wygl(null,R.drawable.ic_menu_jjbxx),
	wbgl(null,R.drawable.ic_menu_jjbxx),
	xfjg(null,R.drawable.ic_menu_jjbxx),
	jjb(JjbFragment.class,R.drawable.ic_menu_jjbxx),
	yjya(NewsFragment.class,R.drawable.ic_menu_yjya),
	tstd(NewsImgFragment.class,R.drawable.ic_menu_cxtstd),
	yrybw(NewsFragment.class,R.drawable.ic_menu_yrybw),
	sbpz(NewsFragment.class,R.drawable.ic_menu_sbpz),
	ldlj(LdljFragment.class,R.drawable.ic_menu_ldlj),
	zhxlgz(null,R.drawable.ic_menu_zhxlgz),
	wbbg(WbbgFragment.class,R.drawable.ic_menu_wbbg),
	gzjl(GzjlFragment.class,R.drawable.ic_menu_gzjl),
	htwbdw(HtwbdwFragment.class,R.drawable.ic_menu_htwbdw),
	yjbj(YjbjFragment.class,R.drawable.ic_menu_yjbj),
	wybimxz(BimDownloadFragment.class,R.drawable.ic_menu_xfbimxz),
	ckyh(CkyhFragment.class,R.drawable.ic_menu_ckyh),
	qjxx(QjxxFragment.class,R.drawable.ic_menu_qjxx),
	wbbgjl(WbbgjlFragment.class,R.drawable.ic_menu_wbbgjl),
	sbgzbj(SbgzbjFragment.class,R.drawable.ic_menu_sbgzbj),
	sbwxcx(SbwxcxFragment.class,R.drawable.ic_menu_sbwxcx),
	wbbimxz(BimDownloadFragment.class,R.drawable.ic_menu_xfbimxz),
	jzss(JzssFragment.class,R.drawable.ic_menu_jzss),
	jgyjya(XfjgNewsFragment.class,R.drawable.ic_menu_yjya),
	jgyjcl(XfjgNewsFragment.class,R.drawable.ic_menu_yjcl),
	xfyl(RcylFragment.class,R.drawable.ic_menu_xfyl),
	zwbh(NewsFragment.class,R.drawable.ic_menu_zwbh),
	grps(GrpsFragment.class,R.drawable.ic_menu_grps),
	fjjzsb(NewsImgFragment.class,R.drawable.ic_menu_fjjzsb),
	xfylgm(RcylFragment.class,R.drawable.ic_menu_xfylgm),
	jzwz(JzwzFragment.class,R.drawable.ic_menu_s_jzwz),
	jylx(JylxFragment.class,R.drawable.ic_menu_s_jylx),
	yjya2(NewsFragment.class,R.drawable.ic_menu_s_yjya2),
	swtdjpjm(NewsImgFragment.class,R.drawable.ic_menu_s_swtdjpjm),
	gcfhfq(NewsImgFragment.class,R.drawable.ic_menu_s_gcfhfq),
	xhssz(NewsImgFragment.class,R.drawable.ic_menu_s_xhswz),
	rlcl(RlclFragment.class,R.drawable.ic_menu_s_rlclsj),
	ywxx(YwxxlFragment.class,R.drawable.ic_menu_s_ywxx),
	jglx(NewsImgFragment.class,R.drawable.ic_menu_s_jglx),
	gbqr(GbqrSelectAreaFragment.class,R.drawable.ic_menu_s_gbqr),
	hztxdq(CameraFragment.class,R.drawable.ic_menu_s_hztxdq),
	bjzxtx(CameraFragment.class,R.drawable.ic_menu_s_bjzxtx),
	jgwyjb(JjbListFragment.class,R.drawable.ic_menu_s_jgwyjb),
	jgwbbg(WbbgFragment.class,R.drawable.ic_menu_s_jgwbbg),
	jgsbwx(JgsbwxFragment.class,R.drawable.ic_menu_s_jgsbwx),
	jgbimxz(BimDownloadFragment.class,R.drawable.ic_menu_s_jgbimxz),
	hzzjzs(NewsFragment.class,R.drawable.ic_menu_fjjzsb);
	
	/**
	 * Both fields live on enum singletons, so setCls and setDrawable change the value for every
	 * holder of that constant across the process, and Java serialization of a Menus writes the
	 * constant by name only, so such changes are not carried across.
	 */
	private Class<?> cls;
	private int drawable;

	MenuCode(Class<?> cls, int drawable) {
		this.cls = cls;
		this.drawable = drawable;
	}

	public Class<?> getCls() {
		return cls;
	}

	public void setCls(Class<?> cls) {
		this.cls = cls;
	}
	
	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	/**
	 * Asks ReflectUtils for an instance built through a constructor whose parameter list is a
	 * single Menus.
	 */
	public Object getTargetInstance(Menus menus) {
		Object newInstance = ReflectUtils.getInstance(cls, new Class<?>[]{Menus.class}, new Object[]{menus});
		return newInstance;
	}
	
	/**
	 * 目标类实例化
	 */
	public Fragment getFragmentInstance(Menus menus) {
		Fragment fragment = null ; 
		try {
			if(cls!=null){
				// Class.newInstance needs an accessible no-argument constructor; failures of that
				// kind are caught and printed, leaving fragment null, while a class that is not an
				// android.app.Fragment fails the cast with an uncaught ClassCastException.
				fragment = (Fragment) cls.newInstance();
				Bundle bundle = new Bundle();
				// The key "menu_key" must match whatever the receiving fragment reads;
				// putSerializable needs the Menus and every element of its child list to be
				// serializable once the Bundle is written out.
				bundle.putSerializable("menu_key", menus);
				fragment.setArguments(bundle);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return fragment;
	}
	
	/**
	 * Forwards the caller's constructor parameter types and arguments to ReflectUtils unchanged,
	 * for targets that need more than a Menus.
	 */
	public Object getTargetInstance(Class<?>[] classParas, Object[] paras) {
		Object newInstance =  ReflectUtils.getInstance(cls, classParas, paras);
		return newInstance;
	}
	
	public Object getTargetInstance() {
		Object newInstance = null;
		try {
			if(cls!=null)newInstance = cls.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return newInstance;
	}
}
