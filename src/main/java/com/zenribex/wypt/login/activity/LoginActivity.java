/*
 * Login screen: fills in the stored user code, checks that both fields are non-blank, clears a
 * logs folder on external storage, then posts phone and password as JSON through NewCommAsyncTask.
 * On result code "1" it stores the user's code, id, name, type and encrypted password, picks a
 * useRole from the returned type and opens MainNewActivity. Other codes except "-100" are shown as
 * a toast.
 */
package com.zenribex.wypt.login.activity;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.zenribex.wypt.R;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.Constant;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.vo.CommSendDataVO;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.login.vo.LoginResultVO;
import com.zenribex.wypt.main.activity.MainNewActivity;
import com.zenribex.wypt.util.AESSecureUtil;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;
import com.google.gson.Gson;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@NoTitle
@EActivity(R.layout.login_main)
public class LoginActivity extends BaseActivity{

	@ViewById
	EditText username,psword;


	@Override
	@AfterViews
	protected void init(){
		username.setText(getUserCode());
	};
	
	@Click
	void login_login(){
		if(username.getText().toString().trim().length() == 0){
			showLongToast("请输入用户名");
		}else if(psword.getText().toString().trim().length() == 0){
			showLongToast("请输入密码");
		}
		else{
			// The logs folder is only cleared when external storage is mounted. Otherwise login
			// goes ahead without touching it.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard根目录
				DeleteFile(new File(sdCardDir+"/logs/"));
		        }
			SendDataVO sendVO = new SendDataVO();
			CommSendDataVO csData = new CommSendDataVO();
			csData.setPhone(username.getText().toString());
			csData.setPassword(psword.getText().toString());
			sendVO.setData(csData);
			String sendJson = new Gson().toJson(sendVO);
			new NewCommAsyncTask(handler, LoginActivity.this,"正在登录,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {
				@Override
				public String result(String resultCode, String resultJson) {
					// A "-100" code is ignored entirely. A null code enters this block but matches
					// neither branch, so nothing happens.
					if(resultCode == null || !"-100".equals(resultCode)){
						if ("1".equals(resultCode)) {
							LoginResultVO loginVO = new Gson().fromJson(resultJson, LoginResultVO.class);
							String type = loginVO.getData().getType();
							NewSharedPreferencesUtil sp = new NewSharedPreferencesUtil(getApplicationContext());
							sp.addAttribute("userCode", username.getText().toString().trim());
							sp.addAttribute("userid", loginVO.getData().getUserid());
							sp.addAttribute("name", loginVO.getData().getName());
							sp.addAttribute("type", type);
							sp.addAttribute("p", AESSecureUtil.encrypt(psword.getText().toString().trim(), Constant.SYSPWDKEY));
							
							// Preferences are already written before the type check, so an empty
							// type shows a toast and stays on this screen. Any type outside the
							// listed values neither navigates nor shows a toast.
							if("".equals(type)){//非法
								showShortToast("非法用户");
							}else if("2".equals(type)){//老师
								sp.addAttribute("useRole", "2");
								startMain();
							}else if("1".equals(type)){//家长
								sp.addAttribute("useRole", "1");
								startMain();
							}else if("1,2".equals(type) || "2,1".equals(type)){//老师家长
								sp.addAttribute("useRole", "2");
								startMain();
							}
						}else if(resultCode != null && !resultCode.equals("-100")){
							// The raw result code itself is what the user sees in the toast.
							showShortToast(resultCode);
						}
					}
					return null;
				}
			}, true, sendJson , 45000,"http://app.example:80/mobile/user/login",true).execute();
		}
	} 
	/**
	 * 删除文件夹和文件夹里面的文件
	 * @param file
	 */
	public void DeleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			}else if (file.isDirectory()) {
				File[] childFile = file.listFiles();
				if (childFile == null || childFile.length == 0) {
					file.delete();
					return;
				}
				for (File file2 : childFile) {
					DeleteFile(file2);
				}
				file.delete();
			}
		}
	}
	
	/**
	 * finish() removes the login screen so Back from the main screen does not return to it.
	 */
	private void startMain(){
		startActivity(new Intent(LoginActivity.this, MainNewActivity.class));
		finish();
		
	}

	@Override
	protected void loginResut(String code) {
		
	}

}
