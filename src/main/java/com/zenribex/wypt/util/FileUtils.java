/*
 * Builds folders under a wxyinfo directory at the external storage root, and reads and writes the
 * files kept there. The path getters create any missing directory levels before returning a path
 * string. The task-info getters return .pa file paths inside wxyinfo/cache; saveFile writes those
 * files, and getFile or readData reads them back, with readData parsing the text as JSON through
 * Gson. getFileList returns the image files in a folder in sorted order, and the copyDataBase
 * overloads stream a file or an asset to a target path.
 */
package com.zenribex.wypt.util;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/***
 * @className 文件处理
 */
public class FileUtils {
	/**
	 * Folder name segments joined with "/" below the storage root, as in wxyinfo/cache/cacheimage
	 * or wxyinfo/image/<BulNO>/<taskID>.
	 */
	public static final String CACHE_IMAGE = "cacheimage";
	public static final String CACHE = "cache";
	public static final String IMAGE = "image";
	/** 系统缓存文件夹 */
	public static final String SYS_TEMMD = "wxyinfo";

	/**
	 * 取得缓存图片当前路径
	 */
	public String getCacheImage() {
		// Creates each level in turn with mkdir, parent before child, because mkdir makes only the
		// last segment. The mkdir results are ignored, so the path comes back even if creation
		// failed.
		String dir = Environment.getExternalStorageDirectory().toString();

		File fd = new File(dir + "/" + SYS_TEMMD);
		boolean condition = fd.exists();
		if (!condition) {
			fd.mkdir();
		}
		File temMd = new File(dir + "/" + SYS_TEMMD + "/" + CACHE);

		condition = temMd.exists();
		if (!condition) {
			temMd.mkdir();
		}

		File cacheMD = new File(dir + "/" + SYS_TEMMD + "/" + CACHE + "/"
				+ CACHE_IMAGE);
		condition = cacheMD.exists();
		if (!condition) {
			cacheMD.mkdir();
		}

		return dir + "/" + SYS_TEMMD + "/" + CACHE + "/" + CACHE_IMAGE;
	}

	/**
	 * 取得图片的本地当前居性文件夹
	 */
	public String getImageMd(String BulNO, String taskID) {

		String dir = Environment.getExternalStorageDirectory().toString();

		// mkdirs creates every missing level at once; for example, BulNO "A1" and taskID "7" give
		// <root>/wxyinfo/image/A1/7.
		File fd = new File(dir + "/" + SYS_TEMMD + "/" + IMAGE + "/" + BulNO
				+ "/" + taskID);
		boolean condition = fd.exists();
		if (!condition) {
			fd.mkdirs();
		}
		return fd.getPath();
	}

	/**
	 * 取得新建任务信息当前居性文件夹
	 */
	public String getNewTaskInfo() {
		// Returns only a file path; the .pa file exists only once saveFile writes it.
		return carateTaskMd("New_newtask");
	}

	/**
	 * 取得开工任务信息当前居性文件夹 静态
	 */
	public String getStartTaskInfo() {
		return carateTaskMd("New_starttask");
	}

	/**
	 * 取得完工任务信息当前居性文件夹 静态
	 */
	public String getEndTaskInfo() {
		return carateTaskMd("New_endtask");
	}

	/**
	 * 退单处理文件读取
	 */
	public String getRetuenTaskInfo() {
		return carateTaskMd("New_returntask");
	}

	/**
	 * 填写沟通信息
	 */
	public String getNewCommunicationInfo() {
		return carateTaskMd("New_communicationtask");
	}

	/**
	 * Ensures wxyinfo and wxyinfo/cache exist, then returns a path such as
	 * <root>/wxyinfo/cache/New_newtask.pa without creating the file itself.
	 */
	private String carateTaskMd(String MDName) {
		String dir = Environment.getExternalStorageDirectory().toString();

		File fd = new File(dir + "/" + SYS_TEMMD);
		boolean condition = fd.exists();
		if (!condition) {
			fd.mkdir();
		}
		File temMd = new File(dir + "/" + SYS_TEMMD + "/" + CACHE);

		condition = temMd.exists();
		if (!condition) {
			temMd.mkdir();
		}
		return dir + "/" + SYS_TEMMD + "/" + CACHE + "/" + MDName + ".pa";
	}

	/**
	 * Overwrites fname, since FileOutputStream does not append, and encodes with the platform
	 * default charset. Returns true only when both write and close succeed; any exception,
	 * including a null context, gives false. The second close in finally has no effect on an
	 * already closed stream.
	 */
	public static boolean saveFile(String context, String fname) {
		FileOutputStream fos = null;
		boolean bSave = false;

		try {
			File file1 = new File(fname);
			fos = new FileOutputStream(file1);
			fos.write(context.getBytes());
			fos.close();
			bSave = true;
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bSave;

	}

	/**
	 * Returns null for a null or empty name, or when opening or reading fails. In that case the
	 * IOException, including a missing file, is dropped without a trace.
	 */
	public static String getFile(String fileName) {

		FileInputStream fis = null;

		String s = null;
		if (fileName == null || "".equals(fileName)) {
			return null;
		}

		try {
			fis = new FileInputStream(new File(fileName));

			s = readFile(fis);

		} catch (IOException e) {
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return s;

	}

	/**
	 * Decodes as UTF-8 and joins lines with no separator, so "a\nb" reads as "ab". Returns null on
	 * a read error, and always closes the stream it was given.
	 */
	private static String readFile(FileInputStream is) {
		String str = "";
		String readedStr;
		BufferedReader br = null;

		try {
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");

			br = new BufferedReader(isr);
			while ((readedStr = br.readLine()) != null) {
				str += readedStr;
			}
		} catch (UnsupportedEncodingException e) {
			str = null;
		} catch (IOException e) {
			str = null;
		} finally {
			try {
				if (br != null) {
					br.close();
				}

				is.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		return str;

	}

	/** 读取缓存信息 */
	public Object readData(String filepath, @SuppressWarnings("rawtypes") Class name) {
		Object object = null;
		// Returns null when external storage is not mounted or the file is absent. A text that
		// Gson cannot parse throws its JsonSyntaxException to the caller.
		boolean ishave = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (ishave) {
			File file2 = new File(filepath);
			if (file2.exists()) {
				FileInputStream file1 = null;
				try {
					file1 = new FileInputStream(filepath);
					String s = readFile(file1);
					object = new Gson().fromJson(s, name);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					try {
						if (file1 != null) {
							file1.close();
						}
						// If the file vanished between the exists check and opening it, it is
						// deleted so later reads skip it.
						file2.delete();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				} finally {
					try {
						if (file1 != null) {
							file1.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return object;
	}

	/** 获取指定文件夹中的图片 */
	public List<String> getFileList(String NO) {
		// A missing folder yields an empty list; only entries passing the jpg/png check are kept.
		List<String> listfiles = new ArrayList<String>();

		File file = new File(NO);
		if (file.exists()) {
			File[] filess = file.listFiles();
			File c = null;
			for (int i = 0; i < filess.length; i++) {
				c = filess[i];
				boolean judge = getEstarImageFile(c.getPath());
				if (judge) {
					listfiles.add(c.getPath());
				}
			}

		}
		// Uses natural String order on full paths, so "img10.jpg" sorts before "img2.jpg".
		Comparator<String> cmp = new Comparator<String>() {
			@Override
			public int compare(String object1, String object2) {
				return object1.compareTo(object2);
			}
		};
		Collections.sort(listfiles, cmp);
		return listfiles;

	}

	/**
	 * 判断是否为图片文件（jpg、png）
	 */
	private boolean getEstarImageFile(String fName) {
		boolean re = false;
		// 获取扩展名
		String ext = fName.substring(fName.lastIndexOf(".") + 1,
				fName.length()).toLowerCase();
		if (ext.equals("jpg") || ext.equals("JPG") || ext.equals("png")
				|| ext.equals("PNG")) {
			re = true;
		}
		return re;

	}

	/**
	 * 拷贝数据库 复制文件到指定路径
	 * 
	 */
	public void copyDataBase(String filePath, String newpathfilePath)
			throws IOException {
		// The input stream opened here is closed by the private overload.
		copyDataBase(new FileInputStream(new File(filePath)), newpathfilePath);
	}

	/** 复制assets目录中的文件到指定路径 */
	public void copyDataBase(Context myContext, String filePath,
			String newpathfilePath) throws IOException {

		// filePath is relative to the assets root.
		copyDataBase(myContext.getAssets().open(filePath), newpathfilePath);
	}

	/** Copies myInput to the file at newpathfilePath, overwriting it, and closes both streams. */
	private void copyDataBase(InputStream myInput, String newpathfilePath)
			throws IOException {
		// The nested finally blocks close the output before the input, and the input still closes
		// if opening the output throws.
		try {
			// Open the output stream
			OutputStream myOutput = new FileOutputStream(newpathfilePath);
			try {
				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				// Writes only the length bytes each read returned, so 2500 bytes go out as 1024,
				// 1024 and 452. The loop stops when read returns -1 at end of stream.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				// Close the streams
				myOutput.flush();
			} finally {
				myOutput.close();
			}
		} finally {
			myInput.close();
		}

	}
}
