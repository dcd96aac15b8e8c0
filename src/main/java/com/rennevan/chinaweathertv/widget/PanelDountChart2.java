/*
 * Draws a gauge for an index value: setDegree_index turns the value into a sweep angle, a band
 * name and a colour, stores them in fields and calls invalidate, and onDraw reads those fields
 * back. onDraw paints four layers in a fixed order, each over the last: a background bitmap with
 * six band labels around it, a white dial, a red image cut to a slice that grows with the sweep,
 * and a pointer image rotated by the same sweep. Each bitmap is decoded at the view's size on the
 * first draw and kept in a field for later draws. The raw value and band name are then written in
 * the centre.
 */
package com.rennevan.chinaweathertv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.rennevan.chinaweathertv.R;
import com.rennevan.chinaweathertv.utils.ImageCompress;

import java.lang.ref.WeakReference;

public class PanelDountChart2 extends View{
	public PanelDountChart2(Context context) {
		super(context);
		this.context =context;
	}
	public PanelDountChart2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context =context;
	}
	public PanelDountChart2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context =context;
	}
	/**
	 * Raw value last passed to setDegree_index, shown as the centre number; negative values are
	 * stored as 0.
	 */
	private int degree_index=0;
	/**
	 * Sweep angle in degrees derived from degree_index, from 0 up to 300.
	 */
	private int degree=0;
	/**
	 * Start angle of the red slice, in the clockwise-from-+x degrees that Android arcs use.
	 */
	private int degree_begin=120;
	/**
	 * Base rotation for the pointer bitmap; the sweep is added to it on every draw.
	 */
	private int degree_point=142;
	/**
	 * Because this field is named Color, it hides the android.graphics.Color class inside this
	 * class, so colour constants are written with the full class name.
	 */
	private int Color=android.graphics.Color.GREEN;
	private String text="";
	
	public int getColor() {
		return Color;
	}
	public void setColor(int color) {
		Color = color;
	}

	Context context;
  
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Maps the value piecewise-linearly onto 0 to 300 degrees, 60 degrees per band, with integer
	 * division truncating: 75 gives (25*60)/50+60 = 90, 150 gives (50*60)/100+120 = 150, 400 gives
	 * (100*60)/200+240 = 270. Values of 0 or less give 0 degrees and values over 500 are pinned to
	 * 300. Each band also sets the label and colour used for the centre text. context must be set,
	 * which every constructor does.
	 */
	public void setDegree_index(int index) {
		this.degree_index=index;
		if(degree_index <=0){
			degree=0;
			degree_index=0;
			text=context.getString(R.string.index_0_name);
			Color=android.graphics.Color.GREEN;
		}
		else if(degree_index<=50){//0-50  0-60
			degree=(degree_index*60)/50;
			text=context.getString(R.string.index_1_name);
			Color=android.graphics.Color.GREEN;
		}
		
		else if(50 < degree_index && degree_index<=100){//50-100   60-120
			text=context.getString(R.string.index_2_name);
			degree=((degree_index-50)*60)/50 + 60;
			Color=android.graphics.Color.YELLOW;
		}
		else if(100 < degree_index && degree_index<=200){//100-200   120-180
			Color=android.graphics.Color.rgb(207,85,18);
			text=context.getString(R.string.index_3_name);
			degree=((degree_index - 100)*60)/100 + 120; 
		}
		else if(200< degree_index && degree_index<=300){//200-300   180-240
			text=context.getString(R.string.index_4_name);
			degree=((degree_index - 200)*60)/100 + 180; 
			Color=android.graphics.Color.RED;
		}
		else if(300< degree_index && degree_index<=500){//300-500   240-300
			text=context.getString(R.string.index_5_name);
			degree=((degree_index - 300)*60)/200 + 240; 
			Color=android.graphics.Color.rgb(185,23,196);
		}
		else{
			text=context.getString(R.string.index_5_name);;
			Color=android.graphics.Color.rgb(89,13,25);
			degree=300; 
		}
		
		// Requests a redraw so onDraw picks up the new degree, text and Color.
		invalidate();
	}
	Bitmap weakBitmap_bg;
	Bitmap weakBitmap_white;
	Bitmap weakBitmap_red;
	Bitmap weakBitmap_poiter;
	/**
	 * Applies a 1 by 1 scale with filtering, so the returned bitmap has the same size as the
	 * input.
	 */
	private static Bitmap small(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(1, 1); 
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}
	
	/**
	 * The four layer calls must stay in this order: later bitmaps paint over earlier ones, and
	 * setred must leave the canvas translation as it found it before setpoiter draws.
	 */
	public void onDraw(Canvas canvas) {
		// Vertical gap between the centre number's baseline and the band name below it.
		int PanelOvalLine_toup=(int) context.getResources().getDimension(R.dimen.PanelOvalLine_toup);
	    canvas.drawColor(android.graphics.Color.TRANSPARENT);
	    setbg(canvas);
	    setwhite(canvas);
	    setred(canvas);
	    setpoiter(canvas);
		
	    int PanelOvalLine_textSize4=(int) context.getResources().getDimension(R.dimen.PanelOvalLine_textSize4);
	    int PanelOvalLine_textSize5=(int) context.getResources().getDimension(R.dimen.PanelOvalLine_textSize5);
	    Paint PaintLabel; 
	    PaintLabel = new Paint();
		PaintLabel.setColor(android.graphics.Color.BLACK);
		PaintLabel.setTextSize(PanelOvalLine_textSize4);
		PaintLabel.setAntiAlias(true);
		PaintLabel.setTextAlign(Paint.Align.CENTER);
		// The value is drawn in black with its baseline at the view's centre; the band name below
		// it uses the colour chosen in setDegree_index.
		canvas.drawText(degree_index+"", getWidth()/2, getHeight()/2, PaintLabel);
		PaintLabel.setColor(Color);
		PaintLabel.setTextSize(PanelOvalLine_textSize5);
		canvas.drawText(text, getWidth()/2, getHeight()/2+PanelOvalLine_toup, PaintLabel);
	}
	/**
	 * Draws the pointer image turned by degree_point plus the sweep: a sweep of 0 rotates it 142
	 * degrees and a sweep of 300 rotates it 442.
	 */
	private void setpoiter(Canvas canvas) {
		if(weakBitmap_poiter==null){
			weakBitmap_poiter= small(ImageCompress.getimage(getResources(),R.drawable.main3_poiter,getHeight(),getWidth()));
		}
		if(weakBitmap_poiter!=null){
			  Bitmap bm=adjustPhotoRotation(weakBitmap_poiter,this.degree_point+degree);
			  // Rotation enlarges the bitmap to the bounding box of the turned image, so centring
			  // uses the rotated bitmap's size rather than the source's.
			  canvas.drawBitmap(bm, (getWidth() - bm.getWidth()) / 2,(getHeight() - bm.getHeight()) / 2,null);
		  }
	}
	/**
	 * Builds a new bitmap rotated about the source's centre; if creation throws OutOfMemoryError
	 * the error is swallowed and null is returned.
	 */
	private Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
		Matrix m = new Matrix();
		m.setRotate(orientationDegree, (float) bm.getWidth() / 2,
				(float) bm.getHeight() / 2);
		Bitmap bitmap = null; 
		try {
			WeakReference<Bitmap> bm1 = new WeakReference<Bitmap>(
					Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
							m, true));
			bitmap = bm1.get();
		} catch (OutOfMemoryError e) {
		}
		return bitmap;
	}
	/**
	 * Fills a pie slice of the red image. The path is built in the bitmap's own coordinates,
	 * centred in it with a radius of half its width, from degree_begin to degree_begin plus the
	 * sweep. The bitmap shader supplies the pixels, so only that slice shows; a sweep of 90 covers
	 * 120 to 210 degrees.
	 */
	private void setred(Canvas canvas) {
		if(weakBitmap_red==null){
			weakBitmap_red= small(ImageCompress.getimage(getResources(),R.drawable.main3_red,getHeight(),getWidth()));
		}
		if(weakBitmap_red!=null){
			Path path=getSectorClip(weakBitmap_red.getWidth()/2,weakBitmap_red.getHeight()/2,weakBitmap_red.getWidth()/2,degree_begin,degree_begin+degree);
			Paint PaintShader = new Paint();
			BitmapShader bitmapShader = new BitmapShader(weakBitmap_red, Shader.TileMode.MIRROR,
					Shader.TileMode.MIRROR);
			PaintShader.setShader(bitmapShader);
			PaintShader.setAntiAlias(true);
			// Moves the origin so the bitmap's top-left corner sits where a centred bitmap would
			// start, matching the path's coordinates.
			canvas.translate(-weakBitmap_red.getWidth()/2, -weakBitmap_red.getHeight()/2);
			canvas.translate(getWidth()/2, getHeight()/2);
			canvas.drawPath(path, PaintShader);
			// Undoes the two translations above with the same integer halves, so the net shift is
			// zero and the pointer is drawn in view coordinates.
			canvas.translate(weakBitmap_red.getWidth()/2-getWidth()/2, weakBitmap_red.getHeight()/2-getHeight()/2);
		}
	}
	/**
	 * Lazily loads the white dial and draws it centred, after the background so it covers the
	 * background's middle.
	 */
	private void setwhite(Canvas canvas) {
		if(weakBitmap_white==null){
			weakBitmap_white= small(ImageCompress.getimage(getResources(),R.drawable.main3_white,getHeight(),getWidth()));
		}
		if(weakBitmap_white!=null){
			canvas.drawBitmap(weakBitmap_white, (getWidth() - weakBitmap_white.getWidth()) / 2,(getHeight() - weakBitmap_white.getHeight()) / 2,null);
		}
	}
	/**
	 * Draws the centred background, then six scale labels, each a range string with its band name
	 * one PanelOvalLine_toup lower. Bands 0 and 5 go below the bitmap, 1 and 4 at mid-height on
	 * the left and right, and 2 and 3 along the top edge.
	 */
	private void setbg(Canvas canvas) {
		Paint PaintLabel; 
		  PaintLabel = new Paint();
		PaintLabel.setColor(android.graphics.Color.WHITE);
		PaintLabel.setTextSize(context.getResources().getDimension(R.dimen.PanelOvalLine_textsize2));
		PaintLabel.setAntiAlias(true);
		PaintLabel.setTextAlign(Paint.Align.CENTER);
		
		if(weakBitmap_bg==null){
			weakBitmap_bg= small(ImageCompress.getimage(getResources(),R.drawable.main3_bg,getHeight(),getWidth()));
		}
		if(weakBitmap_bg!=null){
			canvas.drawBitmap(weakBitmap_bg, (getWidth() - weakBitmap_bg.getWidth()) / 2,(getHeight() - weakBitmap_bg.getHeight()) / 2,null);
			int r=weakBitmap_bg.getWidth()/2;
			// dx is r divided by the square root of 3, with r*r/3 done in integers first: r = 150
			// gives sqrt(7500), about 86.6, so the bottom labels sit about 87 pixels either side
			// of centre.
			float dx=((float) Math.sqrt((r*r)/3));
			int PanelOvalLine_toup=(int) context.getResources().getDimension(R.dimen.PanelOvalLine_toup);
			
			int text0_x=(int) (getWidth()/2-dx);
			// Bottom edge of the centred bitmap plus 8 pixels.
			int text0_y=getHeight()-(getHeight() - weakBitmap_bg.getHeight()) / 2+8;
			
			int text5_x=(int) (getWidth()/2+dx);
			int text5_y=text0_y;
			
			
			int text1_x=(getWidth() - weakBitmap_bg.getWidth()) / 2 - PanelOvalLine_toup;
			int text1_y=getHeight()/2;
			
			// The first value is replaced on the next line, so label 2 shares label 1's column.
			int text2_x=(int) (getWidth()/2-dx)-2*PanelOvalLine_toup;
			text2_x=text1_x;
			int text2_y=(getHeight() - weakBitmap_bg.getHeight()) / 2;
			
			int text3_y=(getHeight() - weakBitmap_bg.getHeight()) / 2;
			int text3_x=(int) (getWidth()/2+dx)+3*PanelOvalLine_toup;
			
			
			// Label 1 sits one gap left of the bitmap's left edge, and this label two gaps right
			// of its right edge; text is centre-aligned on these x values.
			int text4_x=(getWidth() + weakBitmap_bg.getWidth()) / 2 + 2*PanelOvalLine_toup;
			int text4_y=getHeight()/2;
			
			 
			canvas.drawText(context.getString(R.string.index_0), text0_x, text0_y, PaintLabel);
			canvas.drawText(context.getString(R.string.index_0_name), text0_x, text0_y+PanelOvalLine_toup, PaintLabel);
			
			
			canvas.drawText(context.getString(R.string.index_1), text1_x, text1_y, PaintLabel);
			canvas.drawText(context.getString(R.string.index_1_name), text1_x, text1_y+PanelOvalLine_toup, PaintLabel);
			
			canvas.drawText(context.getString(R.string.index_2), text2_x, text2_y, PaintLabel);
			canvas.drawText(context.getString(R.string.index_2_name), text2_x, text2_y+PanelOvalLine_toup, PaintLabel);
			
			canvas.drawText(context.getString(R.string.index_3), text3_x, text3_y, PaintLabel);
			canvas.drawText(context.getString(R.string.index_3_name), text3_x, text3_y+PanelOvalLine_toup, PaintLabel);
			
			canvas.drawText(context.getString(R.string.index_4), text4_x, text4_y, PaintLabel);
			canvas.drawText(context.getString(R.string.index_4_name), text4_x, text4_y+PanelOvalLine_toup, PaintLabel);
			
			canvas.drawText(context.getString(R.string.index_5), text5_x, text5_y, PaintLabel);
			canvas.drawText(context.getString(R.string.index_5_name), text5_x, text5_y+PanelOvalLine_toup, PaintLabel);
			
			 
		}
	}
	/**
	 * Moves the origin by radius on both axes, then clips first to a circle of that radius. It
	 * then applies the given Region.Op with a quadrilateral from the centre through points at
	 * twice the radius at fromDegree, the mid angle and toDegree. For 0 to 90 degrees those points
	 * are (2r, 0), about (1.41r, 1.41r) and (0, 2r), all outside the circle, so intersecting
	 * leaves a quarter-circle slice. The translation and clips stay on the canvas after return, so
	 * a caller must save and restore around this call to undo them.
	 */
	public void getSector(Canvas canvas, float radius, double fromDegree,double toDegree, Region.Op op) {
		canvas.translate(radius, radius); // Start drawing in the middle of the canvas

		// Get the circle path and clip it
		Path pathCircle = new Path();
		pathCircle.addCircle(0, 0, radius, Path.Direction.CCW);

		// Get the triangle path and clip it
		Path pathTriangle = new Path();
		pathTriangle.moveTo(0, 0);
		float vYFrom = (float) (2 * radius * Math
				.sin(fromDegree * Math.PI / 180));
		float vYTo = (float) (2 * radius * Math.sin(toDegree * Math.PI / 180));
		float vYCenter = (float) (2 * radius * Math.sin((toDegree + fromDegree)
				/ 2 * Math.PI / 180));

		float vXFrom = (float) (2 * radius * Math
				.cos(fromDegree * Math.PI / 180));
		float vXTo = (float) (2 * radius * Math.cos(toDegree * Math.PI / 180));
		float vXCenter = (float) (2 * radius * Math
				.cos((toDegree + fromDegree) / 2 * Math.PI / 180));

		pathTriangle.lineTo(vXFrom, vYFrom);
		pathTriangle.lineTo(vXCenter, vYCenter);
		pathTriangle.lineTo(vXTo, vYTo);
		pathTriangle.close();

		canvas.clipPath(pathCircle);
		canvas.clipPath(pathTriangle, op);

	}
	
	/**
	 * The arc sweeps endAngle - startAngle.
	 * Angles are in degrees, clockwise from +x as Android draws them.
	 */
	private Path getSectorClip(float center_X, float center_Y, float r,float startAngle,float endAngle) { 
	        // Closes a triangle from the centre to the start and end points on the circle, then
	        // adds the arc as a separate contour. For sweeps under 180 degrees, the triangle and
	        // the arc's filled segment meet along the chord and together fill the slice.
	        Path path=new Path();
	        path.moveTo(center_X,center_Y);//下一次从此点作直线
	        path.lineTo((float)(center_X + r * Math.cos(startAngle * Math.PI / 180)),
	                (float)(center_Y + r * Math.sin(startAngle * Math.PI / 180))); 
	        path.lineTo((float)(center_X + r * Math.cos(endAngle * Math.PI / 180)),
	                (float)(center_Y + r * Math.sin(endAngle * Math.PI / 180))); 
	        path.close();//两条直线都封口，首尾对接
	        RectF rectF = new RectF(center_X - r,center_Y - r,  center_X + r,center_Y + r);
	        path.addArc(rectF, startAngle,endAngle - startAngle);
	        return path;
	    } 
}
