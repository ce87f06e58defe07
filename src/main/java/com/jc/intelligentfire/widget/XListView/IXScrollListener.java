/*
 * Declares a single callback, onXScrolling, which receives the view being dragged.
 */
package com.jc.intelligentfire.widget.XListView;

import android.view.View;

public interface IXScrollListener {

	/**
	 * 您可以拖拽XListView时，自定义你自己的放大headview的效果
	 * 
	 * @param view
	 */
	public void onXScrolling(View view);

}
