/*
 * Declares a single callback, onRefresh, that takes no arguments and returns nothing.
 */
package com.jc.intelligentfire.widget.XListView;

public interface IXListViewRefreshListener {

	public void onRefresh();
}
