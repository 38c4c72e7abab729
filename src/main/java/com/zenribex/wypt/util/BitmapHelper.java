/*
 * Scales a stored image down to fit a size box and writes it as a JPEG at quality 80.
 */
package com.zenribex.wypt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

/**
 * 图片处理
 */
public class BitmapHelper {

	/**
	 * 压缩图片: 把src缩小到不超过maxWidth x maxHeight, 以JPEG写入dst
	 * 
	 * @param keepRatio 为true时保持宽高比例, 否则缩放到整个maxWidth x maxHeight
	 * @return 压缩后的文件路径; 失败时为""
	 */
	public static String compressBitmap(Context context, String src, String dst, int maxWidth, int maxHeight,
			boolean keepRatio) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A first pass decodes only the width and height, so no pixels are loaded yet.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return "";
		}
		int sample = 1;
		// Doubles the sample only while both halved sides stay at or above the limits. For
		// 4000x3000 with 800x600, the sample goes 1, 2, 4 and stops at 8 because 500 < 800, which
		// decodes about 1000x750.
		while (opts.outWidth / (sample * 2) >= maxWidth && opts.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
		if (bitmap == null) {
			return "";
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width > maxWidth || height > maxHeight) {
			if (keepRatio) {
				// The smaller ratio wins, so both sides fit. 1000x750 into 800x600 gives scale 0.8
				// and 800x600; rounding is floored at 1 pixel.
				float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
				width = Math.max(1, Math.round(width * scale));
				height = Math.max(1, Math.round(height * scale));
			} else {
				width = maxWidth;
				height = maxHeight;
			}
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			// createScaledBitmap can return the same bitmap when the size is unchanged, so the
			// source is recycled only if it is a different object.
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		try {
			FileOutputStream out = new FileOutputStream(dst);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Recycled after both success and failure, so the returned path is the only result the
			// caller gets.
			bitmap.recycle();
		}
		return dst;
	}
}
