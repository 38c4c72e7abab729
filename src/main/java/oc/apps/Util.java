/*
 * Static helpers shared by the app: file copy and delete, zip packing and unpacking, MD5 strings,
 * bitmap scaling and caching, rectangle and point rotation, byte-array conversions, and device
 * queries such as MAC addresses and kernel version. The class holds no mutable state; its only
 * fields are constant ints, so every method works from its arguments alone. Several methods build
 * on each other: copyFile recurses through folders and reports to a CopyFileListener, the two
 * compress overloads form a wrapper around a recursive writer, unzip checks every entry with
 * isInsideFolder, and the MD5 and MAC helpers share bytesToHex and loadFileAsString.
 */
package oc.apps;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Util {
	public static final int BUILD_PREVIEW = 1;
	public static final int BUILD_LITE = 2;
	public static final int BUILD_RELEASE = 3;
	public static final int BUILD_AMAZON = 4;
	public static final int BUILD_GOOGLE = 5;
	
	/**
	 * Callbacks that copyFile(File, File, CopyFileListener) makes while copying; for a folder the
	 * same listener is passed down to every nested file.
	 */
	public interface CopyFileListener {
		public void onCopyStart(File srcFile, File dstFile);
		public void onCopy(File srcFile, File dstFile, int percent);
		/**
		 * Returning false cancels the copy, so copyFile returns -2 and a folder copy stops at that
		 * file; returning true counts the file as failed with -1 and copying goes on.
		 */
		public boolean onCopyError(File srcFile, File dstFile, IOException e);
		public void onCopyStop(File srcFile, File dstFile);
		public void onSourceNotExists(File srcFile);
		public void onCopyFolderIntoFile(File srcFile, File dstFile);
	}

	/**
	 * Returns true as soon as any network reported by ConnectivityManager is in the CONNECTED
	 * state; it returns false when the service or the network list is unavailable.
	 */
	public static boolean IsNetworkAvailable(final Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			final NetworkInfo[] network_info = cm.getAllNetworkInfo();
			if (network_info != null) {
				for (int i = 0; i < network_info.length; i++) {
					if (network_info[i] != null && network_info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Downloads strUrl into strFile and returns 1 on success or 0 on failure; a malformed URL or
	 * any exception during the transfer gives 0.
	 */
	public static int SaveFile(String strFile, String strUrl) {
		URL fUrl = null;
		try {
			fUrl = new URL(strUrl);
		} catch (MalformedURLException ex) {
			return 0;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) fUrl.openConnection();// 取得连接
			conn.setConnectTimeout(10000);// 等待十秒钟
			conn.setDoInput(true);
			conn.connect();

			// HttpURLConnection.getInputStream throws IOException for error statuses such as 404,
			// and the outer catch turns that into 0.
			InputStream in = conn.getInputStream();
			if (in == null)
				return 0;

			FileOutputStream out = null;
			try {
				File isFile = new File(strFile);
				out = new FileOutputStream(isFile);

				byte[] buffer = new byte[1024];
				int len;
				// Copies in 1 KB chunks until read reports end of stream; an existing file at
				// strFile is overwritten by FileOutputStream.
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
				if (out != null)
					out.close();
			}
			return 1;

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return 0;
	}

	/**
	 * Reads the first four bytes as a big-endian int; for example {0x12, 0x34, 0x56, 0x78} gives
	 * 0x12345678. The array needs at least four elements.
	 */
	public static final int byteArrayToInt(byte[] b) {
		return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8
				| (b[3] & 0xFF);
	}

	/**
	 * Reads eight bytes as a big-endian long, building the high and low 32-bit halves separately.
	 */
	public static final long byteArrayToLong(byte[] b) {
		int ii = (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8
				| (b[3] & 0xFF);
		int jj = (b[4] & 0xFF) << 24 | (b[5] & 0xFF) << 16 | (b[6] & 0xFF) << 8
				| (b[7] & 0xFF);
		// Both halves are masked to 32 bits before combining; without the mask a negative jj would
		// sign-extend and set all of the high 32 bits.
		return ((ii & 0xFFFFFFFFL) << 32) | (jj & 0xFFFFFFFFL);
	}

	/**
	 * Reads two big-endian bytes; for example {0x80, 0x01} gives 0x8001, which is negative as a
	 * short.
	 */
	public static final short byteArrayToShort(byte[] b) {
		return (short) ((b[0] & 0xFF) << 8 | (b[1] & 0xFF));
	}

	/**
	 * Ensures targetPath exists as a folder. If it already exists, deletes the regular files that
	 * match fileFilter, or all files when the filter is null, and leaves subfolders untouched. Any
	 * exception is swallowed.
	 */
	public static void cleanupFolder(String targetPath, FileFilter fileFilter) {
		File localDiskPath = new File(targetPath);
		try {
			if (!localDiskPath.exists()) {
				localDiskPath.mkdirs();
			} else {
				// listFiles returns null when the path is not a readable directory, so an empty
				// array keeps the loop safe.
				File[] files = localDiskPath.listFiles(fileFilter);
				if (files == null)
					files = new File[0];
				for (File f : files) {
					if (f.isFile())
						f.delete();
				}
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * compress files to single file
	 * @param srcPath where files to compress, may be a folder
	 * @param zipFilePath destination zip file, nothing is written if it is an existing folder
	 * @param filters file filters applied to the files of the top folder
	 * @return true if compress OK
	 */
	public static boolean compress(String srcPath, String zipFilePath, String... filters) {
		// Opens the zip file, delegates the packing to the recursive overload, and closes the
		// streams. do { } while (false) works as a block that break can leave early, so every
		// early failure falls through to return false.
		boolean result = false;
		
		do {
			if (zipFilePath == null)
				break;
			
			File zipFile = new File(zipFilePath);
			if (zipFile.exists() && zipFile.isDirectory())
				break;
			
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(zipFilePath);
			}
			catch (FileNotFoundException e) {
				break;
			}
			
			// Bytes pass from the ZipOutputStream through the CRC32-checked stream to the file.
			CheckedOutputStream csum = new CheckedOutputStream(fos, new CRC32());
			ZipOutputStream zos = new ZipOutputStream(csum);
			
			// filters apply only to the top folder, because the recursive overload passes null to
			// every subfolder.
			result = compress(srcPath, zos, null, filters);
			
			// The ZipOutputStream is closed first because closing it writes the zip's central
			// directory, which has to reach the file before the lower streams close.
			try {
				zos.close();
			}
			catch (IOException e) {
			}
			
			try {
				csum.close();
			}
			catch (IOException e) {
			}
			
			try {
				fos.close();
			}
			catch (IOException e) {
			}
			
			// A failed pack leaves a partial archive, so the zip file is deleted whenever the
			// recursive call returns false.
			if(!result)
				zipFile.delete();
			
		} while (false);
		
		return result;
	}
	
	/**
	 * Adds srcPath to zos with entry names starting with prefix, recursing into folders. Returns
	 * false when srcPath is null or missing, or when any file fails; the first failure stops the
	 * walk.
	 */
	public static boolean compress(String srcPath, ZipOutputStream zos, String prefix, String[] filters) {
		boolean result = false;
		Exception error = null;
		BufferedInputStream bis = null;
		
		do {
			if (srcPath == null)
				break;
			
			// The top call passes null, so the files of the source folder sit at the root of the
			// archive without the folder's own name.
			if (prefix == null)
				prefix = "";
			
			File sourceFile = new File(srcPath);
			if (!sourceFile.exists())
				break;
			
			// Folders get no entries of their own: they appear only as part of their files' names,
			// so an empty subfolder adds nothing to the archive.
			if (sourceFile.isDirectory()) {
				File[] fileList = null;
				if (filters != null)
					fileList = sourceFile.listFiles(new NameFilter(filters));
				else
					fileList = sourceFile.listFiles();
				
				if (fileList == null)
					fileList = new File[0];
				
				int count = fileList.length;
				File f = null;
				boolean success = true;
				for (int i = 0; i < count; i++) {
					f = fileList[i];
					if (f.isDirectory()) {
						success = compress(f.getAbsolutePath(), zos, prefix + f.getName() + "/", null);
					}
					else {
						success = compress(f.getAbsolutePath(), zos, prefix, null);
					}
					
					// The first failing child ends the loop, and the result is then false for the
					// whole folder.
					if (!success)
						break;
				}
				
				if (!success)
					break;
			}
			else {
				try {
					bis = new BufferedInputStream(new FileInputStream(sourceFile));
					// The entry name is the prefix plus the file name alone, so a single-file
					// srcPath is stored at the archive root.
					ZipEntry entry = new ZipEntry(prefix + sourceFile.getName());
					zos.putNextEntry(entry);
					byte data[] = new byte[4096];
					int count;
					while ((count = bis.read(data, 0, 4096)) != -1) {
						zos.write(data, 0, count);
					}
					zos.closeEntry();
				}
				catch (Exception ex) {
					error = ex;
				}
				finally {
					if (bis != null) {
						try {
							bis.close();
						}
						catch (IOException e) {
						}
						
						bis = null;
					}
				}
				
				if (error != null)
					break;
			}
			result = true;
		} while (false);
		
		return result;
	}
	
	/**
	 * Percent-escapes a fixed set of characters. '%' is replaced first so the '%' signs added by
	 * later replacements are not escaped again; for example "a b%" becomes "a%20b%25".
	 */
	public static String convertUrl(String url) {
		return url.replace("%", "%25").replace(" ", "%20")
				.replace("!", "%21").replace("#", "%23").replace("$", "%24")
				.replace("&", "%26").replace(":", "%3a").replace(";", "%3b")
				.replace("[", "%5b").replace("]", "%5d");
	}
	
	// @return 0 copy successful, -1 copy error, -2 copy cancelled
	public static int copyFile(File srcFile, File dstFile) {
		// Same as the three-argument form with no listener, so there is no progress reporting and
		// cancelling is impossible.
		return copyFile(srcFile, dstFile, null);
	}
	
	// @return 0 copy successful, -1 copy error, -2 copy cancelled
	public static int copyFile(File srcFile, File dstFile, CopyFileListener listener) {
		// Copies a file, or a folder recursively, returning 0 for success, -1 for an error and -2
		// when the listener cancels. result starts at -1, so every early return reports an error.
		int result = -1;
		if (srcFile.isDirectory()) {
			do {
				// An existing destination folder is merged into. An existing destination file
				// cannot receive a folder, so the listener is told and -1 is returned. A missing
				// destination is created with its parents.
				if (dstFile.exists()) {
					if (dstFile.isDirectory()) {
						break;
					} else {
						if (listener != null) {
							listener.onCopyFolderIntoFile(srcFile, dstFile);
						}
						
						return result;
					}
				} else {
					dstFile.mkdirs();
				}
			} while (false);
			
			int childResult = 0;
			File[] fileList = srcFile.listFiles();
			if (fileList == null)
				fileList = new File[0];
			
			for (File f : fileList) {
				childResult = copyFile(f, new File(dstFile.getAbsolutePath() + "/" + f.getName()), listener);
				// Only a cancel (-2) stops the folder copy; children that fail with -1 are skipped
				// and do not change the folder's result.
				if (childResult == -2) {
					result = childResult;
					break;
				}
			}
			
			// With no cancel seen, the folder copy reports 0 even when some children failed.
			if (result == -1)
				result = 0;
			
		} else {
			if (!srcFile.exists()) {
				if (listener != null) {
					listener.onSourceNotExists(srcFile);
				}
				
				return result;
			}
			
			// The old destination file is deleted before writing; if the copy then fails, it is
			// not restored.
			if (dstFile.exists()) {
				dstFile.delete();
			}

			InputStream fis = null;
			OutputStream fos = null;
			// Set to 0 here so the catch and finally blocks can tell a clean copy apart from one
			// that has already failed.
			result = 0;
			try {
				fis = new FileInputStream(srcFile);
				fos = new FileOutputStream(dstFile);
				byte buffer[] = new byte[1024];
				int len;
				long copyCount = 0;
				
				if (listener != null) {
					// onCopyStart comes only after both streams have opened; if opening fails, the
					// listener gets onCopyError without a start.
					listener.onCopyStart(srcFile, dstFile);
				}
				
				while ((len = fis.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
					copyCount += len;
					if (listener != null) {
						// Percent is bytes written over the source length; for example after 512
						// of 2048 bytes it reports 25. For an empty source the loop never runs, so
						// there is no division by zero.
						listener.onCopy(srcFile, dstFile, (int)(((double)copyCount / (double)srcFile.length()) * 100));
					}
				}
			} catch (IOException e) {
				IOException ioEx = e;
				// the listener cancels the copy by returning false
				if (listener != null && !listener.onCopyError(srcFile, dstFile, ioEx)) {
					result = -2;
				} else {
					result = -1;
				}
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
				
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						IOException ioEx = e;
						// A failure to close the destination can also cancel. Otherwise it changes
						// only a result that was still 0, so an earlier error or cancel code is
						// kept.
						if (listener != null && !listener.onCopyError(srcFile, dstFile, ioEx)) {
							result = -2;
						} else if (result == 0) {
							result = -1;
						}
					}
				}

				// A failed or cancelled copy removes the partial destination file; only a
				// successful copy gets onCopyStop.
				if (result < 0) {
					dstFile.delete();
				} else {
					if (listener != null) {
						listener.onCopyStop(srcFile, dstFile);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Creates the folder and any missing parents; errors and an existing path are ignored.
	 */
	public static void createLocalDiskPath(String filename) {
		File localDiskPath = new File(filename);
		try {
			if (!localDiskPath.exists()) {
				localDiskPath.mkdirs();
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Creates an empty file when none exists; the parent folder must already exist, and failures
	 * are ignored.
	 */
	public static void createLocalFile(String fileName) {
		File localDiskPath = new File(fileName);
		try {
			if (!localDiskPath.exists()) {
				localDiskPath.createNewFile();
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * 将字节数组换成成16进制的字符串
	 * */
	private static String bytesToHex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer();
		// 把数组每一字节换成16进制连成md5字符串
		int digital;
		for (int i = 0; i < bytes.length; i++) {
			digital = bytes[i];

			// Java bytes are signed, so adding 256 maps -1 to 255 and gives "ff". Values under 16
			// get a leading zero, so 10 becomes "0a" and every byte yields two characters.
			if (digital < 0) {
				digital += 256;
			}
			if (digital < 16) {
				md5str.append("0");
			}
			md5str.append(Integer.toHexString(digital));
		}
		return md5str.toString().toLowerCase();
	}

	/**
	 * Deletes depth-first, so each folder is empty by the time its own delete runs. A path that is
	 * a plain file has a null listing and is deleted directly; exceptions are swallowed.
	 */
	public static void deleteDirectory(String filepath) {
		try {
			File directory = new File(filepath);
			File[] files = directory.listFiles();
			if (files == null)
				files = new File[0];
			
			for (int i = 0; i < files.length; i++) {
				if (files[i].exists()) {
					if (files[i].isDirectory()) {
						deleteDirectory(files[i].getAbsolutePath());
					} else {
						files[i].delete();
					}
				}
			}

			directory.delete();

		} catch (Exception ex) {

		}
	}

	public static void deleteFile(String targetFile) {
		File file = new File(targetFile);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 根据传入的缩放比例对图片进行处理并保存
	 * 
	 * @param in
	 *            图片输入流
	 * @param strSavePath
	 *            保存路径
	 * @param scaleX
	 *            宽度缩放比例
	 * @param scaleY
	 *            高度缩放比例
	 * @param format
	 *            压缩格式
	 * @return 如果成功返回:true,如果失败返回:false
	 * @throws OutOfMemoryError
	 */
	public static boolean exportBitmapFileFromStream(InputStream in, 
			String strSavePath, float scaleX, float scaleY, Bitmap.CompressFormat format) throws OutOfMemoryError {

		// 取得缩放比例
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size into options and decodes no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		int w = options.outWidth;
		int h = options.outHeight;
		// Target size rounded to nearest; for example a width of 1000 scaled by 0.333 gives 333.5,
		// which truncates to 333.
		int tW = (int)(w * scaleX + 0.5f);
		int tH = (int)(h * scaleY + 0.5f);
		// If either scale is at least 1, the original bytes are copied unchanged; only when both
		// scales are below 1 is the image decoded, shrunk and re-encoded.
		if (scaleX >= 1 || scaleY >= 1) {
			// 图片的原始尺寸没有默认值规定的尺寸大
			File file = new File(strSavePath);

			// 如果文件存在则删除
			if (file.exists()) {
				file.delete();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				return false;
			}

			FileOutputStream outStream;
			try {
				outStream = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				return false;
			}

			byte[] buffer = new byte[1024];
			int length = 1024;
			try {
				// The bounds pass has consumed the stream, so in must support reset back to the
				// image start; if reset fails the method returns false.
				in.reset();
			} catch (IOException e) {
				try {
					outStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				return false;
			}
			while (true) {
				try {
					if (length != -1) {
						length = in.read(buffer);
						if (length != -1) {
							outStream.write(buffer, 0, length);
						} else {
							break;
						}
					} else {
						break;
					}
				} catch (IOException e) {
					break;
				}
			}
			try {
				outStream.flush();
			} catch (IOException e) {
				try {
					outStream.close();
					return true;
				} catch (IOException e1) {
					return false;
				}
			} catch (Throwable e) {
				try {
					outStream.close();
				} catch (IOException e1) {
					return false;
				}
				throw e;
			}
			try {
				outStream.close();
				return true;
			} catch (IOException e) {
				return false;
			}
		} else {
		
			// The second pass decodes the full pixels at 32 bits per pixel with dithering.
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inDither = true;
	
			try {
				in.reset();
			} catch (IOException e) {
				return false;
			}
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			// The full-size bitmap is recycled once the scaled copy exists, so only one large
			// bitmap stays in memory afterwards.
			Bitmap newbmp = Bitmap.createScaledBitmap(bitmap, tW, tH, true);
			bitmap.recycle();
			bitmap = null;
			// 创建输出文件并且对其进行读写操作
			File file = new File(strSavePath);
			if (file.exists()) {
				file.delete();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				return false;
			}
	
			FileOutputStream outStream;
			try {
				outStream = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				return false;
			}
	
			// Re-encodes at quality 80 in the caller's format into a freshly recreated file.
			newbmp.compress(format, 80, outStream);
			try {
				outStream.flush();
			} catch (IOException e) {
				newbmp.recycle();
				try {
					outStream.close();
					return true;
				} catch (IOException e1) {
					return false;
				}
			} catch (Throwable e) {
				newbmp.recycle();
				try {
					outStream.close();
				} catch (IOException e1) {
					return false;
				}
				throw e;
			}
			newbmp.recycle();
			try {
				outStream.close();
				return true;
	
			} catch (IOException e) {
				return false;
			}
		}
	}
	
	/**
	 * Returns the area factor that brings nWidth × nHeight × nPerPixel bytes down to at most
	 * 0x400000 (4 MiB); for example 2048 × 2048 × 4 = 16 MiB gives 0.25. Sizes at or under the cap
	 * return 1.
	 */
	public static float getBitmapScaleFactor(final int nWidth, final int nHeight, int nPerPixel) {
		float factor = 1.0f;
		int size = nWidth * nHeight * nPerPixel;
		if (size > 0x400000) {
			factor = (float)0x400000 / (float)size;
		}
		
		return factor;
	}
	
	public static String getCurrentDateString() {
		// Calendar.MONTH is zero-based, hence the +1. There is no zero padding, so the fifth day
		// of March gives month 3 and day 5 rather than 03 and 05.
		Calendar cal = Calendar.getInstance();
		String currentDate = cal.get(Calendar.YEAR) + "/"
				+ (cal.get(Calendar.MONTH) + 1) + "/"
				+ cal.get(Calendar.DAY_OF_MONTH);

		return currentDate;
	}

	public static String getCurrentImagePath(String url, String path) {
		String tmpPath = new String(url);
		tmpPath = tmpPath.replace("/", "_");
		tmpPath = tmpPath.replace(".", "_");
		tmpPath = tmpPath.replace(" ", "_");
		tmpPath = tmpPath.replace(":", "_");
		
		File f = new File(url);
		
		if (!tmpPath.endsWith("_")) {
			tmpPath += "_";
		}
		
		// When url is a local file, its modification time is included as well, so the same file
		// gives a different name after it changes.
		if (f.exists()) {
			tmpPath +=  "" + f.lastModified() + "_";
		}
		
		tmpPath = path + tmpPath + "image_" + (new Date().getTime()) + getFileSuffix(url);

		return tmpPath;
	}
	
	/**
	 * Divides the drag length by the distance from the touch point to the center, and compares the
	 * arctangent of the touch point's angle before and after the drag to choose the sign.
	 */
	public static double getDeltaRadians(double fCurrX, double fCurrY,
			double fCenterX, double fCenterY, double fDeltaX, double fDeltaY) {
		double fLen = Math.sqrt(Math.pow(fCurrX - fCenterX, 2)
				+ Math.pow(fCurrY - fCenterY, 2));
		double fCosXY = Math.sqrt(Math.pow(fDeltaX, 2) + Math.pow(fDeltaY, 2))
				/ fLen;
		double fOriTan = Math.atan((fCenterY - fCurrY) / (fCurrX - fCenterX));
		double fNewTan = Math.atan((fCenterY - (fCurrY + fDeltaY)) / (fCurrX
				+ fDeltaX - fCenterX));

		// A larger angle after the move gives a negative value, a smaller or equal one a positive
		// value; the size is always the length ratio.
		return fOriTan < fNewTan ? -fCosXY : fCosXY;
	}
	
	/**
	 * Reads the eth0 address from sysfs, upper-cased and cut to the 17 characters of
	 * "XX:XX:XX:XX:XX:XX". Returns null if the file cannot be read.
	 */
	public static String getEthernetMacAddress() {
		String macSerial = null;
		   
		try {
			String fileLocation = "/sys/class/net/eth0/address";
		   
			macSerial = loadFileAsString(fileLocation);
			macSerial = macSerial.toUpperCase();
			macSerial = macSerial.substring(0, 17);
		}
		catch (IOException ex) {
		   ex.printStackTrace();
		}
		   
		return macSerial;
	}
	
	/*
	 * 获取实现MD5运算的类,运算之后的字符串记着转成小写
	 */
	public static String getMD5(String strTemp) { 
		String strRet = null;
		try {
			MessageDigest MD5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// on platforms with different defaults.
			byte[] array = MD5.digest(strTemp.getBytes());
			strRet = bytesToHex(array);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strRet;
	}
	
	/**
	 * Hashes nRounds + 1 times in total: one initial digest, nRounds - 1 in the loop, and one
	 * final. For example nRounds 2 gives three MD5 passes; 0 or 1 gives two.
	 */
	public static String getMD5(String strTemp, int nRounds) {
		String temp = getMD5(strTemp);
		for (int i = 0; i < nRounds - 1; i++) {
			temp = getMD5(temp);
		}
		temp = getMD5(temp);
		return temp;
	}
	
	/*
	 * 获取实现MD5运算的类,每一字节按位置循环移位,运算之后的字符串记着转成大写
	 */
	public static String getMD5_CALNOLIX(String strTemp) {
		String strRet = null;
		try {
			final MessageDigest MD5 = MessageDigest.getInstance("MD5");
			byte[] array = MD5.digest(strTemp.getBytes());

			StringBuffer md5str = new StringBuffer();
			// 把数组每一字节换成16进制连成md5字符串
			int digital;
			int c = 0; // 移位数
			for (int i = 0; i < array.length; i++) {
				digital = array[i];
				if (digital < 0) {
					digital += 256;
				}
				// Byte i is rotated left by i % 8 bits, so bytes 0 and 8 stay as they are. For
				// example at i = 1 the byte 0x81 becomes 0x03.
				if (c % 8 != 0) {
					digital = ((digital << (c % 8)) | (digital >> (8 - (c % 8)))) & 0xff;
				}
				c++;
				// Each byte becomes two hex digits from digital / 16 and digital % 16, which keeps
				// the leading zero.
				md5str.append(Integer.toHexString(digital / 16)
						+ Integer.toHexString(digital % 16));
			}
			strRet = md5str.toString();

			strRet = strRet.toUpperCase();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strRet;
	}
	
	public static String getMD5_CALNOLIX(String strTemp, int nRounds) {
		// The first pass is plain getMD5 with lower-case output; the remaining nRounds passes use
		// the rotated, upper-case form.
		String temp = getMD5(strTemp);
		for (int i = 0; i < nRounds - 1; i++) {
			temp = getMD5_CALNOLIX(temp);
		}
		temp = getMD5_CALNOLIX(temp);
		return temp;
	}
	
	/**
	 * Takes the text after the last '/' and drops the last four characters; for example
	 * "/a/b/pic.jpg" gives "pic". It assumes a three-letter extension, and a shorter name makes
	 * substring throw.
	 */
	public static String getNameFromPath(String path) {
		int startPos = path.lastIndexOf("/") + 1;
		int endPos = path.length() - 4;
		return path.substring(startPos, endPos);
	}
	
	/**
	 * Reverses getRotatedRect: from the bounding box of a rotated rectangle it solves for the
	 * unrotated width and height around the same center.
	 */
	public static RectF getOriginRect(double fAngle, RectF fRect) {
		RectF rtOldRect = new RectF();
		double fRotateAngle = fAngle % 360;
		if (fRotateAngle < 0)
			fRotateAngle += 360;
		double dCenterX = fRect.centerX();
		double dCenterY = fRect.centerY();
		// 2cos²θ - 1 equals cos 2θ, the determinant of the system w' = w|cos| + h|sin|, h' =
		// w|sin| + h|cos|; dividing by it recovers w, and the height uses the matching form.
		double fTmpNewWidth = Math.abs(fRect.width()
				* Math.abs(Math.cos(Math.toRadians(fRotateAngle)))
				- fRect.height()
				* Math.abs(Math.sin(Math.toRadians(fRotateAngle))))
				/ Math.abs(2
						* Math.cos(Math.toRadians(fRotateAngle))
						* Math.cos(Math.toRadians(fRotateAngle)) - 1);
		double fTmpNewHeight = Math.abs(fRect.width()
				* Math.abs(Math.sin(Math.toRadians(fRotateAngle)))
				- fRect.height()
				* Math.abs(Math.cos(Math.toRadians(fRotateAngle))))
				/ Math.abs(2 * Math.sin(Math.toRadians(fRotateAngle))
						* Math.sin(Math.toRadians(fRotateAngle)) - 1);
		rtOldRect.left = (float) (dCenterX - fTmpNewWidth / 2);
		rtOldRect.right = (float) (dCenterX + fTmpNewWidth / 2);
		rtOldRect.top = (float) (dCenterY - fTmpNewHeight / 2);
		rtOldRect.bottom = (float) (dCenterY + fTmpNewHeight / 2);
		return rtOldRect;
	}

	/*
	 * 获取实现MD5运算的类,运算之后返回原始byte[]
	 */
	public static byte[] getOriginalMD5(String strTemp) { 
		try {
			MessageDigest MD5 = MessageDigest.getInstance("MD5");
			return MD5.digest(strTemp.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns strSrcFile if no file exists there; otherwise it keeps renaming until the name is
	 * free, putting a counter in place of one trailing digit before the extension.
	 */
	public static String getPrivatePath(String strSrcFile) {
		String sFile = new String(strSrcFile);

		int nKey = 0;

		File f = new File(sFile);
		while (f.exists()) {
			// China_0.jpg
			int dotPos = sFile.lastIndexOf('.');
			int start = dotPos;
			if (dotPos > 0) {
				// When the character before the dot is a digit it is dropped; for example with
				// "China.jpg" taken, the first try is "China1.jpg", and if that is also taken the
				// '1' is replaced to give "China2.jpg".
				char cTest = sFile.subSequence(dotPos - 1, dotPos).charAt(0);
				if (cTest >= '0' && cTest <= '9') {
					start--;
				}
			}

			nKey++;

			String sFileName;
			if (start > 0)
				sFileName = sFile.substring(0, start);
			else
				sFileName = new String("");

			// nKey grows on every pass, so each loop tries a new number.
			sFileName += nKey;

			if (dotPos > 0)
				sFileName += sFile.substring(dotPos);

			sFile = sFileName;

			f = new File(sFile);
		}

		return sFile;
	}

	/**
	 * Rotates (x0, y0) about (x, y) by turning its polar angle by -rad while keeping its distance
	 * from the center.
	 */
	public static PointF getRotatedPoint(float x0, float y0, float x,
			float y, float rad) {
		PointF ptResult = new PointF(0, 0);
		float dx = x0 - x;
		float dy = y0 - y;
		float a0 = (float) Math.atan2(dy, dx);
		// atan2 keeps the quadrant, so a point left of the center is not mirrored to the right the
		// way plain atan would.
		a0 -= rad;
		float len = (float) Math.sqrt(dx * dx + dy * dy);
		ptResult.x = len * (float) Math.cos(a0) + x;
		ptResult.y = len * (float) Math.sin(a0) + y;
		return ptResult;
	}

	public static PointF getRotatedPoint(PointF ptSource, PointF ptCenter,
			double degree) {
		// The degree is negated and getRotatedPoint subtracts it again, so a positive degree
		// increases the polar angle, which looks clockwise with y pointing down.
		return getRotatedPoint(ptSource.x, ptSource.y, ptCenter.x, ptCenter.y,
				(float) Math.toRadians(-degree));
	}

	/**
	 * Returns the axis-aligned bounding box of fRect rotated by fAngle degrees about its center.
	 */
	public static RectF getRotatedRect(double fAngle, RectF fRect) {
		// 旋转矩阵：[cos(fThta) sin(fThta); -sin(fThta) cos(fThta)]
		// 计算原矩形顶点相对中心点的坐标
		RectF rtNewRect = new RectF(fRect);
		double fRotateAngle = fAngle % 360;
		// Only exact multiples of 360 return a copy of the rectangle unchanged.
		if (fRotateAngle == 0)
			return rtNewRect;
		
		double fRadians = Math.toRadians(fRotateAngle);
		float fCenterX = rtNewRect.centerX();
		float fCenterY = rtNewRect.centerY();
		float width = rtNewRect.width();
		float height = rtNewRect.height();
		double fCos = Math.abs(Math.cos(fRadians));
		double fSin = Math.abs(Math.sin(fRadians));
		// These are half sizes, since they are added to and subtracted from the center; for
		// example a 100 × 50 rectangle at 90 degrees becomes 50 × 100.
		float fNewWidth = (float) (width * fCos + height * fSin) / 2;
		float fNewHeight = (float) (width * fSin + height * fCos) / 2;
		float fLeft = fCenterX - fNewWidth;
		float fTop = fCenterY - fNewHeight;
		float fRight = fCenterX + fNewWidth;
		float fBottom = fCenterY + fNewHeight;
		rtNewRect = new RectF(fLeft, fTop, fRight, fBottom);
		return rtNewRect;
	}
	
	/**
	 * Returns the app's versionName, or null if the package lookup fails.
	 */
	public static final String getVersion(Context ctx) {
		String version = null;
		PackageManager manager = ctx.getPackageManager();
		String packageName = ctx.getPackageName();
		
		try {
			version = manager.getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return version;
	}
	
	/**
	 * Tries the interface named by the wifi.interface system property, then the wlan0 file, and
	 * finally WifiManager; returns null when nothing works.
	 */
	public static String getWifiMacAddress(final Context context) {
		String macSerial = null;
		String wifiInterfaceName = null;
		boolean bError = false;
		Class<?> systemProperties = null;
 
		try{
			systemProperties = Class.forName("android.os.SystemProperties");
		}catch(ClassNotFoundException e){
			e.printStackTrace();
			bError = true;
		}
 
		if(!bError){
			try{
				// android.os.SystemProperties is not public API, so it is reached through
				// reflection; the call is get(key, default) with null as the default.
				wifiInterfaceName = (String) systemProperties.getMethod("get", String.class, String.class)
						.invoke(null, "wifi.interface", null);
			}catch(NoSuchMethodException e){
				e.printStackTrace();
				bError=true;
			}catch(IllegalArgumentException e){
				e.printStackTrace();
				bError=true;
			}catch(IllegalAccessException e){
				e.printStackTrace();
				bError=true;
			}catch(InvocationTargetException e){
				e.printStackTrace();
				bError=true;
			}
		}
		
		// If the named interface's file cannot be read, the result is null; this branch does not
		// fall back to wlan0 or WifiManager.
		if (!bError && wifiInterfaceName != null && !wifiInterfaceName.equals("")) {
			try {
				String fileLocation = "/sys/class/net/" + wifiInterfaceName + "/address";
				macSerial = loadFileAsString(fileLocation);
				macSerial = macSerial.toUpperCase();
				macSerial = macSerial.substring(0, 17);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} else {
			// WifiManager is used only when the wlan0 file cannot be read.
			try {
				String fileLocation = "/sys/class/net/wlan0/address";
				macSerial = loadFileAsString(fileLocation);
				macSerial = macSerial.toUpperCase();
				macSerial = macSerial.substring(0, 17);
			} catch (IOException ex) {
				ex.printStackTrace();
				WifiManager wifiMan = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiMan.getConnectionInfo();
				if (wifiInfo != null) {
					macSerial = wifiInfo.getMacAddress();
				}
			}
		}

		return macSerial;
	}
	
	/**
	 * Big-endian layout, most significant byte first; for example 0x12345678 gives {0x12, 0x34,
	 * 0x56, 0x78}. It matches byteArrayToInt.
	 */
	public static final byte[] intToByteArray(int value) { 
		return new byte[] { 
					(byte) (value >>> 24), 
					(byte) (value >>> 16), 
					(byte) (value >>> 8), 
					(byte) value};
	}
	
	/**
	 * Least significant byte first; for example 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
	 */
	public static final byte[] intToByteArrayBE(int value) { 
		return new byte[] {
					(byte) value, 
					(byte) (value >>> 8), 
					(byte) (value >>> 16), 
					(byte) (value >>> 24)};
	}
	
	/**
	 * The extension check is case-sensitive, so ".OIT" does not match.
	 */
	public static boolean isFileTheme(String path) {
		return path.endsWith(".oit");
	}
	
	public static boolean isFileWhiteboard(String path) {
		return path.endsWith(".owb");
	}
	
	/**
	 * (-value) & value keeps only the lowest set bit, which equals value only when one bit is set;
	 * for example 8 gives true and 12 gives 4, so false. 0 and Integer.MIN_VALUE also give true.
	 */
	public static boolean isPowerOf2(int value) {
		return ((-value) & value) == value;
	}
	
	/**
	 * True when versionCode is a multiple of 7, for example 14, and false for 15. If the package
	 * lookup fails, build stays 1 and the result is false.
	 */
	public static boolean isShareBoxVersion(Context context) {
		boolean isShareBox = true;
		int build = 1;
		try {
			build = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		if (build % 7 != 0)
			isShareBox = false;
		
		return isShareBox;
	}
	
	/**
	 * Reverses kidSecurityEn with the same key and decodes the result as UTF-8. It changes the
	 * caller's enByteArray in place, and null input gives null.
	 */
	public static final String kidSecurityDe(byte[] enByteArray, String cryptoKey) {
		if (enByteArray == null || cryptoKey == null) return null;
		byte[] decoderByBytes;
		try {
			decoderByBytes = cryptoKey.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			decoderByBytes = cryptoKey.getBytes();
		}
		
		int decodeKeyIndex = 0;
		for (int i=0; i < enByteArray.length; i++){
			enByteArray[i]^=decoderByBytes[decodeKeyIndex];
			i++;
			decodeKeyIndex++;
			if(decodeKeyIndex>=decoderByBytes.length) decodeKeyIndex=0;
		}
		
		try {
			return new String(enByteArray, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			return new String(enByteArray);
		}
	}
	
	/**
	 * XORs the UTF-8 bytes of content with the UTF-8 bytes of cryptoKey, repeating the key, and
	 * returns that array; null input gives null.
	 */
	public static final byte[] kidSecurityEn(String content, String cryptoKey) {
		if (content == null || cryptoKey == null) return null;
		byte[] contenByteArr;
		try {
			contenByteArr = content.getBytes("utf-8");
		} catch (UnsupportedEncodingException e1) {
			contenByteArr = content.getBytes();
		}
		byte[] encodeByteArr;
		try {
			encodeByteArr = cryptoKey.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			encodeByteArr = cryptoKey.getBytes();
		}
		
		int encodeKeyIndex = 0;
		for ( int i=0; i < contenByteArr.length; i ++) {
			contenByteArr[i]^=encodeByteArr[encodeKeyIndex]; 
			i++;
			encodeKeyIndex++;
			if(encodeKeyIndex>=encodeByteArr.length) encodeKeyIndex=0;
		}
		return contenByteArr;
	}
	
	/**
	 * Reads the whole file as UTF-8. Returns null when the path is null or missing, or when
	 * reading fails or runs out of memory.
	 */
	public static String loadFile(String sFile) {
		String strRet = null;
		do {
			if (sFile == null)
				break;
			
			File f = new File(sFile);
			if (!f.exists())
				break;
			
			FileInputStream is = null;
			try {
				is = new FileInputStream(f);
				// The buffer is sized from the file length with a single read call, so the file
				// must fit in an int-sized array.
				byte[] buffer = new byte[(int) f.length()];
				is.read(buffer);
				try {
					strRet = new String(buffer, "utf-8");
				} catch (UnsupportedEncodingException e) {
					strRet = new String(buffer);
				}
			} catch (FileNotFoundException e) {
			} catch (OutOfMemoryError e) {
			} catch (IOException e) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		} while (false);
		
		return strRet;
	}
	
	/**
	 * Reads the file through FileReader in the default charset, 1024 chars at a time, and lets
	 * IOException reach the caller.
	 */
	public static String loadFileAsString(String fileName) throws java.io.IOException{
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		char[] buf = new char[1024];
		int numRead=0;
		while((numRead=reader.read(buf)) != -1){
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}
		reader.close();
		return fileData.toString();
		
	}
	
	/**
	 * Big-endian layout of a long, most significant byte first, matching byteArrayToLong.
	 */
	public static final byte[] longToByteArray(long value) { 
		return new byte[] { 
					(byte) (value >>> 56), 
					(byte) (value >>> 48), 
					(byte) (value >>> 40), 
					(byte) (value >>> 32), 
					(byte) (value >>> 24), 
					(byte) (value >>> 16), 
					(byte) (value >>> 8), 
					(byte) value};
	}
	
	/**
	 * Spreads the highest set bit into all lower bits, then adds one. For example 5 → 4 → 7 → 8; a
	 * power of two such as 8 → 7 → 8 stays the same. 0 gives 0.
	 */
	public static int nextPowerOf2(int val) {
		val--;
		val |= val >>> 1;
		val |= val >>> 2;
		val |= val >>> 4;
		val |= val >>> 8;
		val |= val >>> 16;
		val++;
		return val;
	}
	
	/**
	 * Accepts "#RRGGBB", which gets opaque alpha, "#AARRGGBB", and "#RGB", which is widened; for
	 * example "#1A3" gives 0xFF11AA33. Any other form returns 0. Non-hex digits make parseLong
	 * throw NumberFormatException, and an empty string throws from charAt.
	 */
	public static int parseColor(String colorString) {
		if (colorString.charAt(0) == '#') {
			long color = Long.parseLong(colorString.substring(1), 16);
			if (colorString.length() == 7) {
				// Set the alpha value
				color |= 0x00000000ff000000;
			} else if (colorString.length() == 4) {
				// #ABC == #AABBCC
			    color = ((color & 0xf00) << 8) * 0x11 |
			    		((color & 0x0f0) << 4) * 0x11 |
			    		(color & 0x00f) * 0x11 |
			    		0xff000000; 
			} else if (colorString.length() != 9) {
				// 0 for an unknown length looks the same as a real fully transparent black color.
				return 0;
			}
			
			return (int)color;
		}
		
		return 0;
	}
	
	/**
	 * For a power of two the value is returned as is; otherwise it halves the next one, so 5 → 8 /
	 * 2 = 4.
	 */
	public static int prevPowerOf2(int val) {
		return isPowerOf2(val) ? val : nextPowerOf2(val) / 2;
	}
	
	/**
	 * Writes sContent as UTF-8, replacing any earlier contents, and returns false if the file
	 * cannot be created, opened or fully written.
	 */
	public static boolean saveFile(String sFileName, String sContent) {
		final File file = new File(sFileName);

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				return false;
			}
		}

		FileOutputStream out = null;
		try {
			// FileOutputStream truncates an existing file, so old bytes past the new length do not
			// remain.
			out = new FileOutputStream(file);
			byte[] array;
			try {
				array = sContent.getBytes("utf-8");
			} catch (UnsupportedEncodingException e1) {
				array = sContent.getBytes();
			}
			
			try {
				out.write(array);
			} catch (IOException e) {
				// 文件只是保存一部分，需要删除
				try {
					out.close();
					out = null;
				} catch (IOException e1) {
				}

				file.delete();
				return false;
			}
		} catch (FileNotFoundException ex) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.flush();
				} catch (IOException e) {
				}
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}

		return true;
	}

	/**
	 * Moves the dialog by changing its window's layout attributes in place.
	 */
	public static void setDialogPosition(Dialog dialog, int x, int y) {
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = x;
		lp.y = y;
		// Assigning flags replaces every other window flag with only FLAG_DIM_BEHIND, and a dim
		// amount of 0 makes that dim invisible.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.0f;
	}
	
	/**
	 * Same as the three-argument form, but also sets gravity, which decides the edge that x and y
	 * are measured from.
	 */
	public static void setDialogPosition(Dialog dialog, int x, int y, int gravity) {
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = x;
		lp.y = y;
		lp.gravity = gravity;
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.0f;
	}
	
	/**
	 * Big-endian short, high byte first, matching byteArrayToShort.
	 */
	public static final byte[] shortToByteArray(short value) { 
		return new byte[] { 
					(byte) (value >>> 8), 
					(byte) value};
	}
	
	/**
	 * Low byte first, the reverse order of shortToByteArray.
	 */
	public static final byte[] shortToByteArrayBE(short value) { 
		return new byte[] {
					(byte) value, 
					(byte) (value >>> 8)};
	}
	
	/**
	 * Extracts every entry of strZipFile below strPath and returns false if any entry or the
	 * archive itself fails. A bad entry does not stop later entries from being extracted.
	 */
	public static boolean unzip(String strZipFile, String strPath) {
		boolean isOK = true;
		FileInputStream fis = null;
		ZipInputStream zis = null;
		try {
			fis = new FileInputStream(strZipFile);
			zis = new ZipInputStream(new BufferedInputStream(fis));
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				BufferedOutputStream dest = null;
				FileOutputStream fos = null;
				try {
					if (entry.isDirectory()) {
						// Entry names are appended to strPath as plain strings, so strPath needs a
						// trailing separator; for example "/out/" plus "a/b.txt" gives
						// "/out/a/b.txt".
						String strDir = strPath + entry.getName();
						File directory = new File(strDir);
						// Entries such as "../x" resolve outside the target folder and are
						// rejected before anything is created.
						if (!isInsideFolder(strPath, directory)) {
							throw new IOException("Entry is outside of the target folder: " + entry.getName());
						}
						directory.mkdirs();
					} else {
						int count;
						byte data[] = new byte[4096];
						String strName = entry.getName();
						File file = new File(strPath + strName);
						if (!isInsideFolder(strPath, file)) {
							throw new IOException("Entry is outside of the target folder: " + strName);
						}
						// Parent folders are created because archives often hold files without
						// separate folder entries.
						File parentFile = new File(file.getParent());
						if (!parentFile.exists()) {
							parentFile.mkdirs();
						}
						fos = new FileOutputStream(strPath + strName);
						dest = new BufferedOutputStream(fos, 4096);
						while ((count = zis.read(data, 0, 4096)) > 0) {
							dest.write(data, 0, count);
						}
					}
				} catch (Exception e) {
					// Marks the whole unzip as failed but carries on with the next entry.
					isOK = false;
					e.printStackTrace();
				} finally {
					if (dest != null) {
						try {
							dest.flush();
							dest.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			isOK = false;
			e.printStackTrace();
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return isOK;
	}
	
	/** 判断解压出的文件是否位于目标文件夹内 */
	private static boolean isInsideFolder(String strPath, File file) throws IOException {
		// Appending "x" and taking the parent gives the folder that strPath + name really lands
		// in: "/out/" gives "/out", while "/out" gives "/". Canonical paths resolve ".." and
		// symbolic links before they are compared.
		File base = new File(strPath + "x").getAbsoluteFile().getParentFile();
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (filePath.equals(basePath)) {
			return true;
		}
		// Ending the prefix with a separator keeps a sibling such as "/out2/a" from passing for
		// base "/out".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}
	
	/** 读取文件的第一行 */
	private static String readFirstLine(String filename) throws IOException {
		// Uses a 256-char buffer, since only one line is read; returns null for an empty file.
		final BufferedReader reader = new BufferedReader(
				new FileReader(filename), 256);
		try {
			return reader.readLine();
		} finally {
			reader.close();
		}
	}
	
	/**
	 * Parses the first line of /proc/version and returns the kernel version and the builder's
	 * user@host on two lines, or "Unavailable" when the file cannot be read or the line does not
	 * match.
	 */
	public static String getFormattedKernelVersion() {
		String procVersionStr;
		try {
			final String PROC_VERSION_REGEX = "\\w+\\s+" + /* 过慮 Linux 關鍵字 */
					"\\w+\\s+" + /* 過慮 version 關鍵字 */
					"([^\\s]+)\\s+" + /* <--- 核心版本號 */
					"\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+" + /* ***** <*****@*****>  */
					"\\((?:[^(]*\\([^)]*\\))?[^)]*\\)\\s+" + /* 過慮 GCC 版本號 */
					"([^\\s]+)\\s+" + /* <--- 過滤作業系統版本 #1 SMP  */
					"(?:PREEMPT\\s+)?" + /* 過慮 PREEMPT 关键字  */
					"(.+)"; /* <--- 取出時間 */
			procVersionStr = readFirstLine("/proc/version");
			Matcher m = Pattern.compile(PROC_VERSION_REGEX)
					.matcher(procVersionStr);
			if (!m.matches()) {
				return "Unavailable";
			} else if (m.groupCount() < 4) {
				return "Unavailable";
			} else {
				// Group 1 is the kernel version and group 2 is the user@host part inside the first
				// parentheses.
				return (new StringBuilder(m.group(1)).append("\n")
						.append(m.group(2)).toString());
			}
		} catch (IOException e) {
			return "Unavailable";
		}
	}
	
	/**
	 * Downloads and decodes an image with a 5 s connect timeout. Returns null on network errors or
	 * undecodable data; a malformed URL is thrown to the caller.
	 */
	public static Bitmap getHttpBitmap(String url) throws java.net.MalformedURLException {
		URL myFileUrl = new URL(url);
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	/**
	 * Saves the bitmap as PNG, replacing any existing file; null arguments are ignored and errors
	 * are only printed.
	 */
	public static void writeToCache(Bitmap bitmap, String filePath) {
		if (bitmap == null || filePath == null) return;
		try {
			File f = new File(filePath);
			f.createNewFile();
			FileOutputStream outStream = new FileOutputStream(f);
			BufferedOutputStream bufs = new BufferedOutputStream(outStream, 16 * 1024);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufs);
			bufs.flush();
			bufs.close();
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as writeToCache, but stores a JPEG at quality 100.
	 */
	public static void writeToCacheJPEG(Bitmap bitmap, String filePath) {
		if (bitmap == null || filePath == null) return;
		try {
			File f = new File(filePath);
			f.createNewFile();
			FileOutputStream outStream = new FileOutputStream(f);
			BufferedOutputStream bufs = new BufferedOutputStream(outStream, 16 * 1024);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufs);
			bufs.flush();
			bufs.close();
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * JPEG with a caller-chosen quality, which Bitmap.compress takes in the range 0 to 100.
	 */
	public static void writeToCacheJPEG(Bitmap bitmap, String filePath, int quality) {
		if (bitmap == null || filePath == null) return;
		try {
			File f = new File(filePath);
			f.createNewFile();
			FileOutputStream outStream = new FileOutputStream(f);
			BufferedOutputStream bufs = new BufferedOutputStream(outStream, 16 * 1024);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bufs);
			bufs.flush();
			bufs.close();
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the text after the last dot without the dot; for example "a.tar.gz" gives "gz", and
	 * a name with no dot gives "". The search covers the whole path, so a dot in a folder name
	 * counts.
	 */
	public static String getExtName(String strFileName) {
		String extName = "";
		int fIndex = strFileName.lastIndexOf(".");
		if (fIndex >= 0) {
			extName = strFileName.substring(fIndex + 1, strFileName.length());
		}
		
		return extName;
	}
	
	/**
	 * Same as getExtName but keeps the dot, so "a.tar.gz" gives ".gz".
	 */
	public static String getFileSuffix(String filename) {
		String suffix = "";
		int pos = filename.lastIndexOf(".");
		if (pos != -1) {
			suffix = filename.substring(pos);
		}
		return suffix;
	}
	
	/**
	 * Returns the text after the last '/', or the whole string when there is none.
	 */
	public static final String getFileTitle(String url) {
		return url.substring(url.lastIndexOf('/') + 1,
				url.length());

	}
	
	/*
	 * 计算文件的MD5,返回16进制字符串
	 */
	public static String getFileMD5String(File file) throws Exception {
		// Hashes the file through memory-mapped 4 KB windows and returns lower-case hex.
		// FileNotFoundException is printed and rethrown, and other errors reach the caller.
		FileInputStream in = null;
		FileChannel ch = null;
		try {
			in = new FileInputStream(file);
			ch = in.getChannel();
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			
			long fileSize = file.length();
			long curPos = 0;
			// Maps full 0x1000-byte windows, then the remainder; for example a 10000-byte file is
			// hashed as 4096, 4096 and 1808 bytes. An empty file skips the loop and gives the MD5
			// of no data.
			while (fileSize > 0) {
				MappedByteBuffer byteBuffer = null;
				if (fileSize > 0x1000) {
					byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, curPos, 0x1000);
					messagedigest.update(byteBuffer);
					curPos += 0x1000;
					fileSize -= 0x1000;
				}
				else {
					byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, curPos, fileSize);
					messagedigest.update(byteBuffer);
					curPos += fileSize;
					fileSize = 0;
				}
			}
			
			return bytesToHex(messagedigest.digest());
		} catch (FileNotFoundException noFileEx) {
			noFileEx.printStackTrace();
			throw noFileEx;
		} finally {
			if (ch != null) {
				ch.close();
			}
			
			if (ch != null) {
				in.close();
			}
		}
	}
};
