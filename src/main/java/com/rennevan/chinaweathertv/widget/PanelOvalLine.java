/*
 * Draws one vertical rounded bar whose top and length place a sub-range (this_min_Height to
 * this_max_Height) inside an overall range (min_Height to max_Height). The sub-range's bounds are
 * written above and below the bar with a degree sign. Both constructors and setdata recompute the
 * cached spans from the bounds, and onDraw picks the bar and label colours from datatype.
 */
package com.rennevan.chinaweathertv.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.rennevan.chinaweathertv.R;

public class PanelOvalLine extends View {
	private int min_Height=19;
	private int max_Height=35;
	
	private int this_min_Height=19;
	private int this_max_Height=35;
	
	/**
	 * Cached differences kept in step with the four bounds; onDraw divides by span, treating 0 as
	 * 1.
	 */
	private int this_span;
	private int span;

	int datatype=0;
	Context mcontext;
	public PanelOvalLine(Context context) {
		super(context);
		this.mcontext=context;
		this_span=this_max_Height-this_min_Height;
		span=max_Height-min_Height;
	}
	public PanelOvalLine(Context context ,int min_Height, int max_Height,
			int this_min_Height, int this_max_Height,int datatype) {
		super(context);
		this.mcontext=context;
		this.min_Height = min_Height;
		this.max_Height = max_Height;
		this.this_min_Height = this_min_Height;
		this.this_max_Height = this_max_Height;
		this.datatype=datatype;
        
		this_span=this_max_Height-this_min_Height;
		span=max_Height-min_Height;
	}
	public void  setdata(int min_Height, int max_Height, int this_min_Height, int this_max_Height,int datatype) {
		this.min_Height = min_Height;
		this.max_Height = max_Height;
		this.this_min_Height = this_min_Height;
		this.this_max_Height = this_max_Height;
		this.datatype=datatype;
        
		this_span=this_max_Height-this_min_Height;
		span=max_Height-min_Height;
		invalidate();
	}
 
	public void onDraw(Canvas canvas) {
	    canvas.drawColor(Color.TRANSPARENT);
	    Paint p;
		  	p = new Paint();  
		  	// Any datatype other than 0, 1 or 2 leaves the paint at its default colour, black.
		  	if(this.datatype==0){
			
		  		p.setColor(android.graphics.Color.rgb(255,255,255));
			}
			else if(this.datatype==1){
				p.setColor( android.graphics.Color.rgb(89,144,220));
			}
			else if(this.datatype==2){
				p.setColor(android.graphics.Color.rgb(254, 194, 0));
			}
		  	
            
		    p.setStyle(Paint.Style.FILL);
            p.setAntiAlias(true);
	 
		//绘制椭圆形
	    int x=getWidth();
	    
		Resources resources = mcontext.getResources();

		int dy = resources.getDimensionPixelOffset(R.dimen.PanelOvalLine_dy);
		int y=getHeight()-dy;
		float size=resources.getDimensionPixelOffset(R.dimen.PanelOvalLine_textsize);
		p.setTextSize(size);

 		int width = resources.getDimensionPixelOffset(R.dimen.PanelOvalLine_width);
 		// Bar length and top scale the ranges to the usable height y. With bounds 19 to 35 (span
 		// 16), a sub-range of 22 to 30 and y = 400, the length is 8*400/16 = 200 and the top is
 		// dy/2 + 400 - 11*400/16 = dy/2 + 125. Multiplying before dividing keeps integer
 		// truncation small.
 		int hight =this_span*y/(span==0?1:span);
		int left = (x - width) / 2;
		int top =dy / 2 + y - (this_max_Height - min_Height) * y / (span==0?1:span);
		RectF oval3 = new RectF(left, top, left+width, top+hight);
		// A corner radius of half the width fully rounds both ends.
		canvas.drawRoundRect(oval3, width/2, width/2, p);
		
	     
		//绘制左边数字
		if(this.datatype==0){
				p.setColor(Color.rgb(204, 204, 204));  
		  	
			}
			else if(this.datatype==1){
				p.setColor(android.graphics.Color.rgb(89,144,220));
			}
			else if(this.datatype==2){
				p.setColor(android.graphics.Color.WHITE);
			}
		// Labels start at the bar's left edge with default left alignment: the maximum dy/5 above
		// the top, the minimum dy/2 below the bottom.
		int y2=top-dy/5;
		canvas.drawText(this_max_Height+"°",left,y2, p);
		
		int y3=top+hight+dy/2;
		canvas.drawText(this_min_Height+"°",left,y3, p);
		  
	}

}
