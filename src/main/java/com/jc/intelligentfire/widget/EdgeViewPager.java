/*
 * A ViewPager that pages only for gestures that start within 100 pixels of either screen edge,
 * leaving other touches to its children.
 */
package com.jc.intelligentfire.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;

public class EdgeViewPager extends ViewPager{
	/**
	 * Set by onInterceptTouchEvent from the event it last checked; onTouchEvent ignores touches
	 * while it is false.
	 */
	boolean isAvilable = false;
    private int width;

    public EdgeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Full display width in pixels, read once at construction.
        width = wm.getDefaultDisplay().getWidth();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	return isAvilable ? super.onTouchEvent(ev) : false;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	boolean res = false;
    	float x  = ev.getX();
    	// only swipes starting near the left or right edge page the view
    	if (x > width - 100 || x < 100) {
    		isAvilable = true;
    		res = super.onInterceptTouchEvent(ev);
    	} else {
    		isAvilable = false;
    	}
        return res;
    }
}
