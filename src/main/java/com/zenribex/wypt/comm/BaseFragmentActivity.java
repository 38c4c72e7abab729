/*
 * A FragmentActivity base that logs in again with stored credentials. Any message sent to handler
 * calls login(). login() puts the stored user code and the decrypted password into a SendDataVO.
 * It posts the JSON through NewCommAsyncTask with a 60-second timeout and passes the raw result to
 * the subclass's loginResut.
 */
package com.zenribex.wypt.comm;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.zenribex.wypt.comm.vo.CommSendDataVO;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.util.AESSecureUtil;
import com.google.gson.Gson;

/**
 * 
 * @explain：FragmentActivity基类(与BaseActivity相同的作用),含Fragment的页面继承此类
 */
@SuppressLint("HandlerLeak")
public abstract class BaseFragmentActivity extends FragmentActivity {

	/*
	 * 利用handler进行登陆
	 * */
	protected Handler handler = new Handler() {
		// The message's what and arguments are ignored; any message triggers a login.
		public void handleMessage(Message msg) {
			login();
		};
	};

	public String getUseRole() {
		return new UserInfo(this).getUseRole();
	}

	protected abstract void loginResut(String result);

	/**
	 * 登陆操作
	 * */
	public void login() {
		UserInfo userInfo = new UserInfo(this);
		SendDataVO sendVO = new SendDataVO();
		/*****发送数据*****/
		CommSendDataVO csData = new CommSendDataVO();
		csData.setPhone(userInfo.getUserCode());
		// The stored password is AES-decrypted with Constant.SYSPWDKEY before it goes into the
		// request.
		csData.setPassword(AESSecureUtil.decrypt(userInfo.getPwd(), Constant.SYSPWDKEY));
		sendVO.setData(csData);
		// 60 * 1000 is 60000 ms, the timeout given to the task.
		new NewCommAsyncTask(null, BaseFragmentActivity.this, "正在登录,请稍候...",
				new NewCommAsyncTask.CommAsyncTaskIF() {
					@Override
					public String result(String result, String detailInfo) {
						loginResut(result);
						return null;
					};
				}, false, new Gson().toJson(sendVO),
				60 * 1000, "http://app.example:80/mobile/user/login", true).execute();
	}
}
