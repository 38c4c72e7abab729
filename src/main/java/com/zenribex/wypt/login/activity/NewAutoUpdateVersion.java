/*
 * Compares the server's version number with the installed versionCode and, if the server's is
 * higher, asks the user through a dialog before downloading the APK on a background thread with a
 * progress dialog. The file is checked for the same package name and signatures as the installed
 * app before the installer is launched. No update, a failed check, a failed download or a
 * dismissed dialog all lead to startMainActivity, which opens login or main and finishes the
 * hosting Activity. Download failures reach the handler as message 100 so the toast and navigation
 * run on the handler's thread.
 */
package com.zenribex.wypt.login.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenribex.wypt.R;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.NewMessageDialog;
import com.zenribex.wypt.comm.UserInfo;
import com.zenribex.wypt.main.activity.MainNewActivity;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 自动更新版本
 */
public class NewAutoUpdateVersion {
	
	/**
	 * Must be an Activity: startMainActivity casts it to finish the hosting screen.
	 */
	Context context;
	
	public NewAutoUpdateVersion(Context context) {
		this.context = context;
	}
	
	public void checkVersion(boolean isShowDialog){
		String sendJson = "{'data':{'systemcode':'weixiao_android'}}";
		new NewCommAsyncTask(null, context,"正在查询,请稍候...",new NewCommAsyncTask.CommAsyncTaskIF() {
			@Override
			public String result(String resultCode, String resultJson) {
				// A "-100" code skips everything. Any other result waits 1500 ms before acting.
				if(resultCode == null || !"-100".equals(resultCode)){
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				if ("1".equals(resultCode)) {
					try {
						JSONObject jsonObject = new JSONObject(resultJson).getJSONObject("data");
						// A non-numeric versionnum throws into the catch below, which falls
						// through to the main screen.
						int versionnum = Integer.parseInt(jsonObject.getString("versionnum"));
						String versionpath = jsonObject.getString("versionpath");
						// A server versionnum of 12 against an installed 11 opens the update
						// dialog. An equal or lower number goes straight on.
						if(versionnum > getVersionCode()){
								showUpdataDialog(versionpath);
						}else{
							startMainActivity();
						}
					} catch (Exception e) {
						e.printStackTrace();
						startMainActivity();
					}
				}else{
					startMainActivity();
					showToast("版本检测失败");
				}
				}
				return null;
			}
		}, isShowDialog, sendJson,40000,"http://app.example:80/web/sysVersion/select",false).execute();
	}

	/**
	 * Returns null when external storage is not mounted. Otherwise it streams the URL into a fixed
	 * file at the storage root, overwriting any earlier download, and closes the streams and
	 * connection in finally even on error.
	 */
	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				conn.setConnectTimeout(5 * 1000);
				// The progress maximum comes from the response's content length, which
				// HttpURLConnection reports as -1 when the server does not send it.
				pd.setMax(conn.getContentLength());
				is = conn.getInputStream();
				File file = new File(Environment.getExternalStorageDirectory(), "wxyupdata.apk");
				fos = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(is);
				byte[] buffer = new byte[1024 * 1];
				int len;
				int total = 0;
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					// Progress is the running byte total, so three full 1024-byte reads report
					// 3072.
					pd.setProgress(total);
				}
				return file;
			} finally {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
				conn.disconnect();
			}
		} else {
			return null;
		}
	}
	/**
	 * 下载 .apk 文件的显示Dialog
	 */
	protected void downLoadApk(final String path) {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCancelable(false);
		pd.show();
		new Thread() {
			
			
			@Override
			public void run() {
					try {
						File file = getFileFromServer(path, pd);
						// A null file (storage not mounted) also fails this check, so every
						// failure ends in the catch and posts message 100.
						if (!isSignedLikeInstalledApp(file)) {
							if (file != null) {
								file.delete();
							}
							throw new Exception("apk signature mismatch");
						}
						sleep(3*1000);
						installApk(file);
						pd.dismiss(); // 结束掉进度条对话框
					} catch (Exception e) {
						pd.dismiss(); // 结束掉进度条对话框
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
						e.printStackTrace();
					}
			}
		}.start();
	}
	/**
	 * 显示是否更新的dialog
	 */
	protected void showUpdataDialog(String path) {
		// The server-supplied path is appended to the download base URL.
		String loadpath = "http://app.example:80/version/" + path;
		NewMessageDialog newMessageDialog = new NewMessageDialog(context,R.style.dialog,new NewMessageDialog.SubmitOnClick() {
			
			@Override
			public void onSubmitOnClick() {
				downLoadApk(loadpath);
			}
		},"提示", "检测到最新版本，请及时更新", "确定", "取消");
		// Dismissing the dialog moves on to the next screen, and setCancelable(false) below leaves
		// the dialog's own buttons as the only way to dismiss it.
		newMessageDialog.setDismiss(new NewMessageDialog.Dismiss() {
			
			@Override
			public void dismiss() {
				startMainActivity();
			}
		});
		newMessageDialog.setCancelable(false);
		newMessageDialog.show();
	}

	/**
	 * 安装新的apk
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * A Handler made with no arguments binds to the looper of the thread that builds this object,
	 * so the object must be created on a thread with a looper for message 100 to be handled.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100: // 下载失败
				showToast("下载新版本失败");
				startMainActivity(); // 进入应用选择界面
				break;
			}
		}
	};

	private void showToast(String content) {
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}

	private void startMainActivity() {
		// Goes to login when either the stored encrypted password "p" or the use role is empty,
		// passing an empty versionCodeNew extra. Otherwise it goes straight to the main screen.
		if("".equals(new NewSharedPreferencesUtil(context).getAttribute("p", ""))||
				"".equals(new UserInfo(context).getUseRole())){
			Intent	intent=new Intent();	
			Bundle bundle = new Bundle();
			bundle.putString("versionCodeNew", "");
			intent.putExtras(bundle);
			intent.setClass(context,LoginActivity_.class);
			context.startActivity(intent);
		}else{

			context.startActivity(new Intent(context,MainNewActivity.class));
		}
		
		((Activity) context).finish();
	}
	
	/**
	 * Returns false for a missing or non-regular file, an archive that cannot be read, one without
	 * signatures, or one with a different package name. Otherwise it compares the signature arrays
	 * element by element, in order, against the installed app.
	 */
	private boolean isSignedLikeInstalledApp(File file) throws Exception {
		if (file == null || !file.isFile()) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
	}

	/**
	 * Flag 0 asks for no extra data, since only versionCode is needed.
	 */
	private int getVersionCode() throws Exception {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		return packInfo.versionCode;
	}
}
