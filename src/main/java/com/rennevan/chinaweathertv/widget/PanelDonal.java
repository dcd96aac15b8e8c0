/*
 * Page indicator that draws four white dots in a row, making the dot at index sheet larger than
 * the rest. setSheet clamps the index to 0 through 3 and triggers a redraw.
 */
package com.rennevan.chinaweathertv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PanelDonal extends View {
	private int sheet = 0;
	public PanelDonal(Context context) {
		super(context);
	}
	public PanelDonal(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	public PanelDonal(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}
	@Override
	public void onDraw(Canvas canvas){
		canvas.drawColor(Color.TRANSPARENT); 
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);//实心
		p.setAntiAlias(true);// 设置画笔的锯齿效果
		// The large radius is width/16 capped at height/4, and the small one is two thirds of it.
		// For a 320×40 view, r = 20 is capped to 10 and r2 = 6, giving a centre spacing of 2r+2r2
		// = 32.
		int r = getWidth()/16;
	    if(r > getHeight()/4)r = getHeight()/4;
	    int r2= r*2/3;
		p.setColor(Color.rgb(255, 255, 255));
		canvas.drawCircle(getWidth()/2-((r+r+r2+r2)), getHeight()/2, getsheet(0,r,r2), p);
		canvas.drawCircle(getWidth()/2, getHeight()/2, getsheet(1,r,r2), p);
		canvas.drawCircle(getWidth()/2+((r+r+r2+r2)), getHeight()/2, getsheet(2,r,r2), p);
		canvas.drawCircle(getWidth()/2+((r+r+r2+r2)*2), getHeight()/2, getsheet(3,r,r2), p);
	}
	private int getsheet(int num,int r,int r2){
		if (num == sheet) {
			return r;
		}
		return r2;
	}
	public int getSheet() {
		return sheet;
	}

	public void setSheet(int sheet) {
		// Out-of-range values are clamped: 5 becomes 3 and -1 becomes 0; invalidate then schedules
		// onDraw.
		if (sheet > 3) {
			this.sheet = 3;
		}else if(sheet < 0){
			this.sheet = 0;
		}else{
			this.sheet = sheet;
		}
		invalidate();
	}
}
