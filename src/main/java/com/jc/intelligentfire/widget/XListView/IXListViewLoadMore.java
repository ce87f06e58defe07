/*
 * Declares a single callback, onLoadMore, that takes no arguments and returns nothing.
 */
package com.jc.intelligentfire.widget.XListView;

public interface IXListViewLoadMore {

	public void onLoadMore();
}
