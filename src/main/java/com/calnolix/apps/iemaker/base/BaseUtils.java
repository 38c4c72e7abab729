/*
 * Static helpers for the course engine; the only shared state is one wake lock. Most file helpers
 * catch exceptions and report failure as false or -1, while zip throws. The bitmap decode and
 * rotate paths sample by powers of two, optionally rescale, and recycle an intermediate bitmap
 * once a new one replaces it. The rest covers dialogs, toasts, logging, time and URL formatting,
 * and a process-wide screen wake lock behind synchronized methods.
 */
package com.calnolix.apps.iemaker.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 课件引擎的公共工具：日志、提示框、文件、图片、时间与网址。
 */
public class BaseUtils {
	/**
	 * Evaluated once when the class loads, so it keeps the external storage path of that moment.
	 */
	public static final String ROOT = Environment.getExternalStorageDirectory().getPath();
	/** 保存课件至少需要的剩余空间 */
	private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;
	/**
	 * One lock for the whole process, created lazily by acquirWakeLock.
	 */
	private static PowerManager.WakeLock sWakeLock;

	public interface DialogConfirmCallback {
		void onConfirm(DialogInterface dialog);
	}

	public static void outLog(String tag, String msg) {
		// String.valueOf logs a null message as the text null.
		Log.d(tag, String.valueOf(msg));
	}

	public static void showMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static ProgressDialog showProgressDlg(Context context, String msg) {
		ProgressDialog dlg = new ProgressDialog(context);
		dlg.setMessage(msg);
		// Not cancelable, so the caller has to dismiss the returned dialog itself.
		dlg.setCancelable(false);
		dlg.show();
		return dlg;
	}

	public static AlertDialog ShowConfirmDialog(Context context, String msg, DialogConfirmCallback callback) {
		// Short form: an OK button and no cancel button, since a cancelText of 0 leaves that
		// button out.
		return ShowConfirmDialog(context, msg, android.R.string.ok, callback, 0, null);
	}

	public static AlertDialog ShowConfirmDialog(Context context, String msg, int okText,
			DialogConfirmCallback callback, int cancelText) {
		return ShowConfirmDialog(context, msg, okText, callback, cancelText, null);
	}

	/** 确认框：okText/cancelText 为 0 时不显示该按钮，按钮回调为 null 时只关闭对话框 */
	public static AlertDialog ShowConfirmDialog(Context context, String msg, int okText,
			final DialogConfirmCallback callback, int cancelText, final DialogConfirmCallback cancelCallback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg);
		if (okText != 0) {
			builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The dialog is dismissed before the callback runs.
					dialog.dismiss();
					if (callback != null) callback.onConfirm(dialog);
				}
			});
		}
		if (cancelText != 0) {
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (cancelCallback != null) cancelCallback.onConfirm(dialog);
				}
			});
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	// ---------------- 文件 ----------------

	/** 把两段路径用一个分隔符接起来 */
	public static String joinFilePath(String parent, String child) {
		// A null part returns the other part unchanged. Otherwise exactly one separator joins
		// them: "a/" with "/b" gives "a/b", and "a" with "b" gives "a/b".
		if (parent == null) return child;
		if (child == null) return parent;
		boolean a = parent.endsWith("/");
		boolean b = child.startsWith("/");
		if (a && b) return parent + child.substring(1);
		if (a || b) return parent + child;
		return parent + "/" + child;
	}

	public static String getFileNameFromPath(String path) {
		if (path == null) return null;
		// 文件夹路径可带结尾分隔符（打开的课件路径总带），取的是文件夹名
		if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
		// A path without any separator is itself the name, so "a.txt" stays "a.txt", while
		// "/sdcard/course/" gives "course".
		int i = path.lastIndexOf('/');
		return i >= 0 ? path.substring(i + 1) : path;
	}

	/** 扩展名（带点，小写），没有时为 "" */
	public static String getFileExt(String path) {
		if (path == null) return "";
		String name = getFileNameFromPath(path);
		// Only the last segment is searched, so "dir.v2/file" has no extension and "b.TAR.GZ"
		// gives ".gz".
		int i = name.lastIndexOf('.');
		return i >= 0 ? name.substring(i).toLowerCase() : "";
	}

	/**
	 * 在 folder 下找一个还没有被占用的名字：title[ext]，已存在时为 title_1[ext]、title_2[ext]……
	 * title 自带扩展名而 ext 为 null 时沿用它自带的扩展名。
	 */
	public static String getFileTitle(String title, String folder, String ext) {
		String name = getFileNameFromPath(title);
		if (ext == null) {
			ext = getFileExt(name);
		}
		// The extension is stripped case-insensitively before numbering. Title "photo.JPG" with
		// ext null gives base "photo" and ext ".jpg", then "photo.jpg", or "photo_1.jpg" if that
		// name is taken.
		if (ext.length() > 0 && name.toLowerCase().endsWith(ext)) {
			name = name.substring(0, name.length() - ext.length());
		}
		String result = name + ext;
		int n = 1;
		// With folder null no check is made and the plain name is returned; otherwise n counts up
		// from 1 until a free name turns up.
		while (folder != null && new File(folder, result).exists()) {
			result = name + "_" + n++ + ext;
		}
		return result;
	}

	public static boolean createLocalDiskPath(String path) {
		if (path == null) return false;
		File f = new File(path);
		// True when the directory exists or was created; a plain file at that path gives false,
		// since mkdirs fails.
		return f.isDirectory() || f.mkdirs();
	}

	public static boolean createLocalFile(String path) {
		try {
			File f = new File(path);
			if (f.getParentFile() != null) f.getParentFile().mkdirs();
			// An existing file counts as success; any exception, including the one from a null
			// path, gives false.
			return f.exists() || f.createNewFile();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	/** 删除目录及其下所有内容 */
	public static void safeDeleteDirectory(String path) {
		if (path == null) return;
		deleteRecursive(new File(path));
	}

	private static void deleteRecursive(File f) {
		// listFiles is null for a plain file, which ends the recursion. Children are deleted first
		// because a directory must be empty before it can be deleted.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) deleteRecursive(c);
		}
		f.delete();
	}

	public static long getFileSizes(File f) {
		return f.exists() ? f.length() : 0;
	}

	/** 复制文件，返回复制的字节数，失败时为 -1 */
	public static long copyFile(File source, File dest) {
		InputStream in = null;
		OutputStream out = null;
		try {
			// Missing parent directories of dest are created before copying.
			if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
			in = new FileInputStream(source);
			out = new FileOutputStream(dest);
			// Returns the byte count from copyStream; both streams are closed in finally in every
			// case.
			return copyStream(in, out);
		} catch (Exception e) {
			return -1;
		} finally {
			close(in);
			close(out);
		}
	}

	public static void copyDirectory(File source, File dest) {
		dest.mkdirs();
		File[] children = source.listFiles();
		// When source is not a readable directory, the result is an empty dest directory.
		if (children == null) return;
		for (File c : children) {
			if (c.isDirectory()) {
				copyDirectory(c, new File(dest, c.getName()));
			} else {
				copyFile(c, new File(dest, c.getName()));
			}
		}
	}

	/** 把 raw 资源写成本地文件 */
	public static boolean saveRawFileToLocal(Context context, int rawId, String path) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getResources().openRawResource(rawId);
			out = new FileOutputStream(path);
			copyStream(in, out);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	public static boolean downloadByUrl(String url, File dest) {
		InputStream in = null;
		OutputStream out = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 s to connect and 30 s between reads before the attempt fails.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// A non-200 status returns false before any file is opened, so dest is not touched.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(dest);
			copyStream(in, out);
			return true;
		} catch (Exception e) {
			// A failed transfer deletes the partly written file.
			dest.delete();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/** 把目录 source 下的文件压缩成 zip（条目名相对于 source） */
	public static boolean zip(File source, File zip) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		try {
			// Entry names start empty and grow by each directory name plus "/", so source/a/b.txt
			// is stored as a/b.txt. Empty directories get no entry.
			zipEntries(out, source, "");
		} finally {
			// The stream is closed even when adding an entry throws, and that exception then
			// reaches the caller.
			out.close();
		}
		return true;
	}

	private static void zipEntries(ZipOutputStream out, File f, String prefix) throws Exception {
		File[] children = f.listFiles();
		if (children == null) return;
		for (File c : children) {
			if (c.isDirectory()) {
				zipEntries(out, c, prefix + c.getName() + "/");
			} else {
				out.putNextEntry(new ZipEntry(prefix + c.getName()));
				InputStream in = new FileInputStream(c);
				try {
					copyStream(in, out);
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		}
	}

	private static long copyStream(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buf = new byte[8192];
		long total = 0;
		int n;
		// read returns -1 at end of stream, which ends the loop; data moves in chunks of up to
		// 8192 bytes.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
			total += n;
		}
		return total;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				// Close failures are ignored, so cleanup in finally never replaces the earlier
				// result.
				c.close();
			} catch (Exception e) {
			}
		}
	}

	/** 0：可以保存；正数：存储空间不足；负数：没有挂载存储卡 */
	public static int haveSpace() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return -1;
		}
		File root = new File(ROOT);
		// The limit is 10 MiB on the storage root, so 9 MiB of usable space gives 1.
		return root.getUsableSpace() < MIN_FREE_SPACE ? 1 : 0;
	}

	// ---------------- 图片 ----------------

	public static BitmapFactory.Options loadBitmapOptions(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return opts;
	}

	/** 按 width×height（0 为不限）取样解码图片 */
	public static Bitmap loadBitmap(String path, int width, int height) {
		return loadBitmap(path, width, height, true);
	}

	/** scale 为 true 时把取样后的图再缩到不超过 width×height */
	public static Bitmap loadBitmap(String path, int width, int height, boolean scale) {
		if (path == null || !new File(path).exists()) return null;
		BitmapFactory.Options opts = loadBitmapOptions(path);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) return null;
		int sample = 1;
		// sample doubles while one more halving still meets the requested size. A 4000 px wide
		// image with width 800 passes at 2000 and 1000 but not at 500, so sample is 4 and the
		// decode is 1000 px wide.
		while ((width > 0 && opts.outWidth / (sample * 2) >= width)
				|| (height > 0 && opts.outHeight / (sample * 2) >= height)) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bmp;
		try {
			bmp = BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
		if (bmp == null || !scale) return bmp;
		float ratio = 1f;
		if (width > 0 && bmp.getWidth() > width) ratio = (float) width / bmp.getWidth();
		// Height is checked against the size already scaled for width, so the smaller ratio wins;
		// the 1000x750 decode above with 800x0 becomes 800x600.
		if (height > 0 && bmp.getHeight() * ratio > height) ratio = (float) height / bmp.getHeight();
		if (ratio < 1f) {
			Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * ratio)),
					Math.max(1, (int) (bmp.getHeight() * ratio)), true);
			// createScaledBitmap can return the source itself, which must not be recycled.
			if (scaled != bmp) bmp.recycle();
			bmp = scaled;
		}
		return bmp;
	}

	/** 解码后旋转 degree 度 */
	public static Bitmap loadBitmap(String path, int width, int height, int degree) {
		Bitmap bmp = loadBitmap(path, width, height, true);
		// Any multiple of 360, including 0, skips rotation and returns the decoded bitmap.
		if (bmp == null || degree % 360 == 0) return bmp;
		Matrix m = new Matrix();
		m.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
		if (rotated != bmp) bmp.recycle();
		return rotated;
	}

	/** 在底色 bgColor 上依次画 background（居中缩放到 foreground 大小）和 foreground */
	public static Bitmap combineBitmap(Bitmap background, Bitmap foreground, int bgColor) {
		if (foreground == null) return null;
		// The output takes the foreground's size, and neither input is recycled.
		Bitmap result = Bitmap.createBitmap(foreground.getWidth(), foreground.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(bgColor);
		if (background != null && !background.isRecycled()) {
			Matrix m = new Matrix();
			// CENTER keeps the background's aspect ratio and centres it, so any uncovered edges
			// show bgColor.
			m.setRectToRect(new android.graphics.RectF(0, 0, background.getWidth(), background.getHeight()),
					new android.graphics.RectF(0, 0, foreground.getWidth(), foreground.getHeight()), Matrix.ScaleToFit.CENTER);
			canvas.drawBitmap(background, m, null);
		}
		canvas.drawBitmap(foreground, 0, 0, null);
		return result;
	}

	public static boolean writeToCacheJPEG(Bitmap bmp, String path) {
		return writeToCacheJPEG(bmp, path, 90);
	}

	public static boolean writeToCacheJPEG(Bitmap bmp, String path, int quality) {
		return writeBitmap(bmp, path, Bitmap.CompressFormat.JPEG, quality);
	}

	public static boolean writeToCachePNG(Bitmap bmp, String path) {
		return writeBitmap(bmp, path, Bitmap.CompressFormat.PNG, 100);
	}

	private static boolean writeBitmap(Bitmap bmp, String path, Bitmap.CompressFormat format, int quality) {
		if (bmp == null || bmp.isRecycled() || path == null) return false;
		FileOutputStream out = null;
		try {
			File f = new File(path);
			if (f.getParentFile() != null) f.getParentFile().mkdirs();
			out = new FileOutputStream(f);
			// compress gives false when encoding fails; missing parent directories were created
			// first.
			return bmp.compress(format, quality, out);
		} catch (Exception e) {
			return false;
		} finally {
			close(out);
		}
	}

	public static Bitmap getVideoThumbnail(String videoPath) {
		return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
	}

	/** 矩阵的缩放比（x 方向） */
	public static float getScale(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		// Using both the scale and skew terms keeps the result right under rotation: scale 2
		// rotated 90 degrees has MSCALE_X 0 and MSKEW_Y 2, which gives 2.
		return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
				+ values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
	}

	/** 资源数组里的图片 id */
	public static int[] getDrawableArray(Context context, int arrayId) {
		TypedArray ta = context.getResources().obtainTypedArray(arrayId);
		int[] ids = new int[ta.length()];
		for (int i = 0; i < ids.length; i++) {
			// Entries that are not resources become 0.
			ids[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();
		return ids;
	}

	// ---------------- 其他 ----------------

	/** 毫秒 → "mm:ss"（满一小时为 "h:mm:ss"） */
	public static String getTimeStringByMilliSec(long millis) {
		// Fractions of a second are dropped: 65,999 ms gives "01:05" and 3,725,000 ms gives
		// "1:02:05".
		long sec = millis / 1000;
		long h = sec / 3600;
		long m = (sec % 3600) / 60;
		long s = sec % 60;
		if (h > 0) {
			return String.format(java.util.Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(java.util.Locale.US, "%02d:%02d", m, s);
	}

	/** 网址里不能直接出现的字符（中文、空格等）按 UTF-8 做百分号编码，网址本身的符号保留 */
	public static String convertUrl(String url) {
		if (url == null) return null;
		StringBuilder sb = new StringBuilder();
		try {
			for (byte b : url.getBytes("UTF-8")) {
				int c = b & 0xff;
				// Bytes from 0x21 to 0x7E stay as they are unless they are in the excluded set.
				// Every other byte becomes %XX, including a space (%20) and each byte of a
				// multi-byte character. A % sign passes through, so text that is already encoded
				// is not encoded twice.
				if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
					sb.append((char) c);
				} else {
					sb.append('%').append(String.format("%02X", c));
				}
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// If UTF-8 encoding is reported unsupported, the input is returned as is.
			return url;
		}
		return sb.toString();
	}

	/** 在线文件的本地缓存名 */
	public static String getOnlineFileCacheName(String url) {
		return Md5FileNameGenerator.generate(url);
	}

	public static synchronized void acquirWakeLock(Context context) {
		if (sWakeLock == null) {
			PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			sWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "iemaker:playback");
		}
		// Wake locks count acquires by default; the isHeld check stops repeated calls from
		// stacking, so one releaseWakeLock turns the lock off.
		if (!sWakeLock.isHeld()) sWakeLock.acquire();
	}

	public static synchronized void releaseWakeLock(Context context) {
		// Does nothing when the lock was never created or is not held.
		if (sWakeLock != null && sWakeLock.isHeld()) sWakeLock.release();
	}

	public static boolean writeToCachePNG(Bitmap bmp, String path, int quality) {
		return writeBitmap(bmp, path, Bitmap.CompressFormat.PNG, quality);
	}
}
