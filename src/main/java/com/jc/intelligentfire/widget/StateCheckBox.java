/*
 * A CheckBox that draws a rounded outline around itself in a single color, which it also applies
 * to its text; setColor changes that color and redraws.
 */
package com.jc.intelligentfire.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class StateCheckBox extends CheckBox {

	int color = 0xFF000000;
	/**
	 * An anti-aliased, stroke-only paint 2 pixels wide, reused by every onDraw.
	 */
	private Paint paint = new Paint();
	
	public StateCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		paint.setColor(color);                               
        paint.setStrokeWidth(2);                       
        paint.setStyle(Paint.Style.STROKE);                       
        paint.setAntiAlias(true);                    
        paint.setStrokeJoin(Paint.Join.ROUND);  
	}
	
	@Override
    protected void onDraw(Canvas canvas) {  
       super.onDraw(canvas);  
       setPadding(15, 15, 15, 15);
       int w = this.getMeasuredWidth();  
       int h = this.getMeasuredHeight();
       
       setTextColor(color);
       paint.setColor(color);
       
       // The outline is inset 5 pixels: a 200 by 80 view gets the rectangle 5,5 to 195,75, with
       // corner radii of 10.
       RectF oval = new RectF(5, 5, w-5, h-5);
       canvas.drawRoundRect(oval, 10, 10, paint);
    }
	
	public void setColor(int color) {
		this.color = color;
		// invalidate schedules onDraw, which pushes the new color to the text and the paint.
		invalidate();
	}
}
