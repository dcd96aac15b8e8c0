package com.rennevan.chinaweathertv.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩：按目标大小抽样解码资源图片
 */
public class ImageCompress {

	/** Decodes the image whole, in the smaller RGB_565 format. */
	public static Bitmap getimage(Resources res, int id) {
		return getimage(res, id, 0, 0);
	}

	/**
	 * Decodes the image sampled down by powers of two while it stays at least height x width;
	 * a size of 0 (a view not yet measured) decodes it whole.
	 */
	public static Bitmap getimage(Resources res, int id, int height, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, id, options);
		int sample = 1;
		// Halve only while the result still covers the target. An image 1080 high and 1920 wide,
		// asked for height 500 and width 300, gets sample 2 (540 high); 4 would give only 270.
		while (height > 0 && width > 0 && options.outHeight / (sample * 2) >= height
				&& options.outWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// RGB_565 has no alpha channel and needs half the memory of ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(res, id, options);
	}
}
