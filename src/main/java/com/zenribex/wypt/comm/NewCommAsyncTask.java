/*
 * Runs one HTTP request off the UI thread and reduces the server's JSON reply to a short result
 * string for a callback. onPreExecute may show a progress dialog. doInBackground sends sendJson to
 * url through NewHttpUtil and reads result.code. onPostExecute dismisses the dialog and hands both
 * the reduced string and the raw reply to CommAsyncTaskIF. The raw reply is kept in the resultjson
 * field so the UI-thread step can pass it on.
 */
package com.zenribex.wypt.comm;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zenribex.wypt.util.DialogUtil;
import com.zenribex.wypt.util.LogUtils;
import com.zenribex.wypt.util.NewHttpUtil;

import java.net.SocketTimeoutException;

import org.json.JSONObject;

public class NewCommAsyncTask extends AsyncTask<Object, String, String> {
	private String dialogTitle = "";	//对话框标题
	private CommAsyncTaskIF commAsyncTaskIF;
	private Dialog dialog;
	private boolean isShowDialog = true;
	private String sendJson = "";
	/**
	 * Stays "" if sending throws before it is assigned, so the callback can receive an empty reply
	 * together with an error text.
	 */
	private String resultjson = "";
	private Context context;
	private int timeOut;
	private String url;
	private Handler handler;
	private boolean isLogin = false;


	public NewCommAsyncTask(Handler handler, Context context, String dialogTitle,
							CommAsyncTaskIF commAsyncTaskIF,
							boolean isShowDialog, String sendJson,int timeOut, String url) {
		this.context = context;
		this.dialogTitle = dialogTitle;
		this.commAsyncTaskIF = commAsyncTaskIF;
		this.isShowDialog = isShowDialog;
		this.sendJson = sendJson;
		this.timeOut = timeOut;
		this.url = url;
		this.handler = handler;
	}

	public NewCommAsyncTask(Handler handler, Context context, String dialogTitle,
							CommAsyncTaskIF commAsyncTaskIF,
							boolean isShowDialog, String sendJson,int timeOut, String url,boolean isLogin) {
		this.context = context;
		this.dialogTitle = dialogTitle;
		this.commAsyncTaskIF = commAsyncTaskIF;
		this.isShowDialog = isShowDialog;
		this.sendJson = sendJson;
		this.timeOut = timeOut;
		this.url = url;
		this.handler = handler;
		this.isLogin = isLogin;
	}

	/**
	 * result receives "1", "-100", the server's message, or a local error text, plus the raw
	 * reply; the value it returns is ignored here.
	 */
	public interface CommAsyncTaskIF{
		public String result(String result,String jsonStr);
	}

	@Override
	protected void onPreExecute() {
		if (isShowDialog) {
			dialog = DialogUtil.show(context, "", dialogTitle);
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		String resultcode = "";
		NewHttpUtil httpUtil;
		try {
			httpUtil = new NewHttpUtil(handler);
			resultjson = httpUtil.sendHttpRequest(sendJson, timeOut, url,context,isLogin);
			// A reply that is not JSON, or that lacks "result" or "code", throws and is reported
			// below as a network error.
			JSONObject reJsonObj = new JSONObject(resultjson);
			JSONObject resultObj = reJsonObj.getJSONObject("result");
			String code = resultObj.getString("code");
			if (code.equals("1")) {
				resultcode = "1";
			}else if (code.equals("-100")) {
				resultcode = "-100";
			}else {
				// Any other code passes the server message through, so callers can recognise
				// success only by comparing with "1".
				resultcode = resultObj.getString("message");
			}
			
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			resultcode = "请求超时,请稍候重试!";
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
			resultcode = "网络异常,请稍候重试!";
		}
		return resultcode;
	}

	@Override
	protected void onPostExecute(String resultcode) {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (commAsyncTaskIF != null) {
			// For example, a reply {"result":{"code":"0","message":"x"}} gives the callback "x"
			// and the full reply text.
			commAsyncTaskIF.result(resultcode,resultjson);
		}
	}

}
