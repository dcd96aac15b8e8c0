package com.rennevan.chinaweathertv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Weather icon of the seven-day page; the night icons are shown in grey.
 */
public class AlphaImageView extends ImageView {

	public AlphaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the shown image by a grey copy of it and returns that copy; null when there is no
	 * image or it has no size.
	 */
	public Bitmap getGrayBitmap() {
		Drawable drawable = getDrawable();
		// A drawable with no intrinsic size (a ColorDrawable reports -1) cannot size a bitmap, and
		// createBitmap throws on zero or negative sizes.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return null;
		}
		Bitmap colour = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(colour);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		Bitmap gray = Bitmap.createBitmap(colour.getWidth(), colour.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 keeps each pixel's brightness and alpha but drops its colour.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(gray).drawBitmap(colour, 0, 0, paint);
		// The colour copy is only the source, so it is freed at once. The grey copy stays as the
		// view's image, so callers must not recycle it.
		colour.recycle();
		setImageBitmap(gray);
		return gray;
	}
}
