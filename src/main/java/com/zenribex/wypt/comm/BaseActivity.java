/*
 * Activity base class offering shared helpers: soft-keyboard control, toasts, logging, input
 * checks, lookups of stored user fields through UserInfo, and navigation with slide transitions.
 * Forward navigation and startActivityForResult play the push_left pair, finish plays the
 * push_right pair, and defaultAnim or defaultFinish skip the animation. The handler field starts
 * login() on any message it receives. login() reads the stored user code and password, decrypts
 * the password, serializes a SendDataVO with Gson and posts it through NewCommAsyncTask. Every
 * concrete subclass must implement loginResut.
 */
package com.zenribex.wypt.comm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zenribex.wypt.R;
import com.zenribex.wypt.comm.vo.CommSendDataVO;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.util.AESSecureUtil;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * @explain：Activity基类,所有子类页面需要继承此类
 */
@SuppressLint("HandlerLeak")
public abstract class BaseActivity extends Activity {

	/*
	 * 利用handler进行登陆
	 * */
	protected Handler handler = new Handler() {
		// msg.what and msg.obj are ignored, so any message sent to this handler triggers a login.
		// The handler is created with the activity instance and bound to that thread's Looper.
		public void handleMessage(Message msg) {
			login();
		};
	};

	/**
	 * 初始化
	 */
	protected void init() {
		// 软键盘默认不弹出
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}


	/**
	 * 获取文本框的值
	 * 
	 * @param tv
	 * @return
	 */
	protected String getText(TextView tv) {
		// tv must be non-null; for example, "  abc " yields "abc".
		return tv.getText().toString().trim();
	}

	/**
	 * 隐藏输入法键盘
	 */
	protected void closeInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		// getCurrentFocus returns null when no view has focus, and then nothing is hidden.
		View focus = getCurrentFocus();
		if (focus != null) {
			inputMethodManager.hideSoftInputFromWindow(focus
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void closeInput(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Uses the token of the given view instead of the focused one, and passes flag 0 rather
		// than HIDE_NOT_ALWAYS.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		
	}
	/**
	 * 默认软键盘
	 */
	protected void defaultOpenInput() {
		// 跳转时，自动弹出软件盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

	}

	/**
	 * 处理null值
	 * 
	 * @param str
	 * @return
	 */
	protected String replaceStrNULL(String str) {
		if (str == null) {
			str = "";
		}
		// Both null and the literal four-letter text "null" become "", so callers can display the
		// result directly.
		if ("null".equals(str)) {
			str = "";
		}
		return str;
	}

	/**
	 * 普通消息提示框
	 * 
	 * @param str
	 */
	protected void showMessageDialog(String str) {
		// Both the confirm and cancel labels are passed. The third argument is null and the last
		// is 0.
		NewMessageDialog md = new NewMessageDialog(BaseActivity.this,
				R.style.dialog, null, "提示", str, "确定", "取消", 0);
		md.show();
	}

	protected void back() {
	}

	/**
	 * 获取资源中的字符串
	 * 
	 * @param id
	 * @return
	 */
	protected String getResourceString(int id) {
		return getResources().getString(id);
	}

	/**
	 * 提示文本内容
	 * 
	 * @param resId
	 */
	protected void showShortToast(int resId) {
		Toast.makeText(this, this.getString(resId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示文本内容
	 * 
	 * @param str
	 */
	protected void showShortToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示文本内容(显示时间较长)
	 * 
	 * @param resId
	 */
	protected void showLongToast(int resId) {
		Toast.makeText(this, this.getString(resId), Toast.LENGTH_LONG).show();
	}

	/**
	 * 提示文本内容(显示时间较长)
	 * 
	 * @param str
	 */
	protected void showLongToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	/**
	 * 输出测试日志
	 * 
	 * @param title
	 * @param content
	 */
	protected void showLogDebug(String title, String content) {
		Log.d(title, content);
	}

	/**
	 * 输出测试ERROR日志
	 * 
	 * @param title
	 * @param content
	 */
	protected void showLogError(String title, String content) {
		Log.e(title, content);
	}

	/**
	 * 基础页面跳转
	 * 
	 * @param clazz
	 */
	protected void startActivity(Class<?> clazz) {
		startActivity(clazz, null);
	}

	/**
	 * 基础页面带参数跳转
	 * 
	 * @param clazz
	 * @param data
	 */
	protected void startActivity(Class<?> clazz, Bundle data) {
		Intent it = new Intent();
		it.setClass(this, clazz);
		if (data != null) {
			it.putExtras(data);
		}
		startActivity(it);
		// The transition must be overridden right after startActivity to replace the default
		// animation; finish() plays the mirrored push_right pair.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 跳转到上一个页面时，不带滚动动画的效果
	 */
	protected void defaultAnim() {
		// Passing 0, 0 suppresses the transition; call it right after startActivity or finish.
		overridePendingTransition(0, 0);
	}

	/**
	 * 根据action进行跳转
	 * 
	 * @param action
	 */
	protected void startActivity(String action) {
		startActivity(action, null);
	}

	/**
	 * 带返回结果的页面跳转(带滚动动画效果)
	 * 
	 * @param intent
	 * @param requestCode
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Overridden so that result-returning launches get the same slide-in as
		// startActivity(Class).
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 根据action进行跳转(带参数)
	 * 
	 * @param action
	 * @param data
	 */
	protected void startActivity(String action, Bundle data) {
		Intent it = new Intent();
		it.setAction(action);
		if (data != null) {
			it.putExtras(data);
		}
		startActivity(it);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 返回父页面
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 返回父页面无滚动动画效果
	 */
	protected void defaultFinish() {
		// Calls super.finish directly, so the push_right animation added in this class's finish()
		// is skipped.
		super.finish();
	}

	/**
	 * 标题上的文字各种大小
	 * 
	 * @param point
	 * @return
	 */
	protected Spannable getTitle(String point) {
		new SpannableString(point);
		// point must contain "-". For "Math-101", "Math" keeps size 1.0 and the text from the last
		// "-", "-101", is drawn at 0.8; any text between the first and last "-" keeps the default
		// size.
		Spannable word = new SpannableString(point);

		word.setSpan(new RelativeSizeSpan(1.0f), 0, point.indexOf("-"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		word.setSpan(new RelativeSizeSpan(0.8f), point.lastIndexOf("-"),
				point.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return word;
	}

	/**
	 * 验证车牌号码合法性
	 * 
	 * @param carNos
	 * @return 车牌号正确则返回true
	 */
	protected boolean checkCarNo(String carNos) {
		// Both patterns must match the whole string. exp2 needs one CJK ideograph (一 to 龥) or two
		// uppercase letters, then 5 to 11 more characters. exp1 allows any first character, then
		// only uppercase letters and digits, with ideographs allowed only in its first
		// alternative. For example, "京A12345" passes both.
		String exp2 = "(^[一-龥]{1}|^[A-Z]{2})(.{5,11}$)";
		String exp1 = "(^.([A-Z0-9])+([A-Z0-9一-龥]+)$)|(^.([A-Z0-9])+([A-Z0-9]+)$)";

		Pattern pattern1 = Pattern.compile(exp1);
		Matcher matcher1 = pattern1.matcher(carNos);

		Pattern pattern2 = Pattern.compile(exp2);
		Matcher matcher2 = pattern2.matcher(carNos);
		return matcher2.matches() && matcher1.matches();
	}

	/**
	 * 验证手机号码
	 * 
	 * @param phoneNo
	 * @return
	 */
	protected boolean checkTelPhoneNo(String phoneNo) {
		boolean fage = false;
		// phoneNo must be non-null. The check passes only for exactly 11 digits whose first three
		// match one of the 30 listed prefixes: "13800000000" gives true, while "12000000000" or a
		// 10-digit number gives false.
		if (phoneNo.matches("\\d{11}")) {// 是否是11位
			String substr = phoneNo.substring(0, 3);
			String[] match = { "134", "135", "136", "137", "138", "139", "150",
					"151", "152", "157", "158", "159", "182", "183", "187",
					"188", "147", "130", "131", "132", "155", "156", "185",
					"186", "145", "133", "153", "180", "181", "189" };
			for (int i = 0; i < match.length; i++) {
				if (substr.equals(match[i])) {
					fage = true;
					break;
				}
			}
		}
		return fage;
	}

	public String getType() {
		// Each of these getters builds a new UserInfo from this activity and reads one value, so
		// nothing is cached between calls.
		return new UserInfo(this).getType();
	}

	public String getUserCode() {
		return new UserInfo(this).getUserCode();
	}

	public String getUserid() {
		return new UserInfo(this).getUserid();
	}

	public String getName() {
		return new UserInfo(this).getName();
	}
	public String getPwd() {
		return new UserInfo(this).getPwd();
	}

	public String getUseRole() {
		return new UserInfo(this).getUseRole();
	}
	
	/**
	 * Abstract, so every concrete subclass must supply it even if it never needs the result.
	 */
	protected abstract void loginResut(String result);
	
	/**
	 * 登陆操作
	 * */
	public void login() {

		
		SendDataVO sendVO = new SendDataVO();
		/*****发送数据*****/
		CommSendDataVO csData = new CommSendDataVO();
		csData.setPhone(getUserCode());
		// The password is held in encrypted form and decrypted with Constant.SYSPWDKEY before
		// being placed in the request body.
		csData.setPassword(AESSecureUtil.decrypt(getPwd(), Constant.SYSPWDKEY));
		sendVO.setData(csData);
		// The body is the Gson JSON of sendVO, and the numeric argument is 60 * 1000 = 60000. The
		// callback returns null whatever result code arrives.
		new NewCommAsyncTask(null, BaseActivity.this, "正在登录,请稍候...",
				new NewCommAsyncTask.CommAsyncTaskIF() {
			        @Override
					public String result(String result, String detailInfo) {
						if ("-100".equals(result)) {
						} else if ("1".equals(result)) {
						} else if (result.equals("-100")) {
						}
						return null;
					};
				}, false, new Gson().toJson(sendVO),
				60 * 1000,"http://app.example:80/mobile/user/login",true).execute();

	}

	
	
}
