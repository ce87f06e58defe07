/*
 * Serializable menu-tree node holding a display name, its MenuCode and an optional list of child
 * nodes.
 */
package com.jc.intelligentfire.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 菜单
 */
public class Menus implements Serializable{
	private static final long serialVersionUID = 4900690882846372810L;
	
	String menuname;				// 菜单名称
	MenuCode code;					// 菜单代码
	List<Menus> child;				// 子菜单
	
	/**
	 * child is not set here, so it stays null until setChild is called; leaf checks must handle
	 * null rather than only an empty list.
	 */
	public Menus(String menuname, MenuCode code) {
		this.menuname = menuname;
		this.code =  code;
	}

	public String getMenuname() {
		return menuname;
	}

	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}

	public MenuCode getCode() {
		return code;
	}

	public void setCode(MenuCode code) {
		this.code = code;
	}

	public List<Menus> getChild() {
		return child;
	}

	public void setChild(List<Menus> child) {
		this.child = child;
	}
}
