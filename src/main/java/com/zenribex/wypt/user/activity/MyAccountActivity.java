/*
 * Account screen that fills its fields from the server and sends changes back. init picks the
 * teacher or parent layout, then always queries the account info; a parent also gets the children
 * list. Each request goes through NewCommAsyncTask with a JSON SendDataVO. In each callback,
 * result code "1" means success, "-100" is ignored, and any other code is shown as a toast.
 * Successful sex and birthday edits re-run selectMyInfo, so the screen shows the server's values
 * rather than local ones.
 */
package com.zenribex.wypt.user.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.activity.ClassInfoListActivity_;
import com.zenribex.wypt.classInfo.activity.ClassManagerActivity_;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.Config;
import com.zenribex.wypt.comm.Constant;
import com.zenribex.wypt.comm.ConversionComm;
import com.zenribex.wypt.comm.Jurisdiction;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.SexPopWindows;
import com.zenribex.wypt.comm.vo.CommSendDataVO;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.login.activity.LoginActivity_;
import com.zenribex.wypt.schoolInfo.activity.MyTeachClassActivity_;
import com.zenribex.wypt.user.adapter.ChildrenAdapter;
import com.zenribex.wypt.user.vo.AccountDataVO;
import com.zenribex.wypt.user.vo.AccountResultVO;
import com.zenribex.wypt.user.vo.ChildrenResultVO;
import com.zenribex.wypt.util.AESSecureUtil;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的账户 (视图由MyAccountActivity_绑定)
 */
public class MyAccountActivity extends BaseActivity {

	/**
	 * These views are bound by the generated subclass. init and every handler below read them, so
	 * they must be bound before any of these methods runs.
	 */
	LinearLayout ll3, ll4, ll5, sexLL, birthdayLL;
	Button cancellation;
	View view1, view2;
	TextView account, name, sex, birthday, phone, usertype, myTakeClass, myTeachCurriculum, updatePwd;
	ListView childrenList;

	@Override
	protected void init() {
		super.init();
		((TextView) findViewById(R.id.head_name)).setText(R.string.my_account_title);
		// A teacher hides ll5, view2 and the children list. A parent hides ll4 and view1 and
		// starts loading the children list. The role comes from getUseRole.
		if (Jurisdiction.isTeacher(getUseRole())) {
			usertype.setText(R.string.my_account_teacher);
			myTakeClass.setText(R.string.my_account_take_class);
			ll5.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			childrenList.setVisibility(View.GONE);
		} else {
			usertype.setText(R.string.my_account_parent);
			myTakeClass.setText(R.string.my_account_children_class);
			ll4.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
			selectChildren();
		}
		// Runs for both roles after the role-specific setup, so the account fields are always
		// requested.
		selectMyInfo();
	}

	/**
	 * 个人信息
	 */
	public void selectMyInfo() {
		SendDataVO sendVO = new SendDataVO();
		CommSendDataVO csdvo = new CommSendDataVO();
		csdvo.setUserid(getUserid());
		sendVO.setData(csdvo);
		new NewCommAsyncTask(handler, MyAccountActivity.this, "正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {

			@Override
			public String result(String resultCode, String resultJson) {
				// Code "-100" deliberately does nothing. Success parses AccountDataVO into the
				// fields; sex goes through ConversionComm.sexChange instead of replaceStrNULL.
				if ("-100".equals(resultCode)) {
				} else if ("1".equals(resultCode)) {
					AccountResultVO arvo = new Gson().fromJson(resultJson, AccountResultVO.class);
					if (arvo != null && arvo.getData() != null) {
						AccountDataVO advo = arvo.getData();
						account.setText(replaceStrNULL(advo.getAccount()));
						name.setText(replaceStrNULL(advo.getName()));
						sex.setText(ConversionComm.sexChange(advo.getSex()));
						birthday.setText(replaceStrNULL(advo.getBirthday()));
						phone.setText(replaceStrNULL(advo.getPhone()));
					}
				} else {
					showShortToast(resultCode);
				}
				return null;
			}
		}, true, new Gson().toJson(sendVO), 30000, Config.Myinfo, false).execute();
	}

	/**
	 * 家长的孩子
	 */
	public void selectChildren() {
		SendDataVO sendVO = new SendDataVO();
		CommSendDataVO csdvo = new CommSendDataVO();
		csdvo.setUserid(getUserid());
		sendVO.setData(csdvo);
		new NewCommAsyncTask(handler, MyAccountActivity.this, "正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {

			@Override
			public String result(String resultCode, String resultJson) {
				if ("-100".equals(resultCode)) {
				} else if ("1".equals(resultCode)) {
					ChildrenResultVO crvo = new Gson().fromJson(resultJson, ChildrenResultVO.class);
					// The adapter is set only when the parsed list is present, so a null list
					// leaves the list view empty.
					if (crvo != null && crvo.getList() != null) {
						childrenList.setAdapter(new ChildrenAdapter(MyAccountActivity.this, crvo.getList()));
					}
				} else {
					showShortToast(resultCode);
				}
				return null;
			}
		}, false, new Gson().toJson(sendVO), 30000, Config.Childrens, false).execute();
	}

	/**
	 * 修改个人信息(性别, 生日), 成功后重新查询
	 */
	private void updateUserInfo(String key, String value) {
		// Sends only userid plus the one changed field, for example {"userid": id, "birthday":
		// "2010-03-05"}.
		Map<String, String> data = new HashMap<String, String>();
		data.put("userid", getUserid());
		data.put(key, value);
		SendDataVO sendVO = new SendDataVO();
		sendVO.setData(data);
		new NewCommAsyncTask(handler, MyAccountActivity.this, "正在提交,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {

			@Override
			public String result(String resultCode, String resultJson) {
				if ("-100".equals(resultCode)) {
				} else if ("1".equals(resultCode)) {
					showShortToast("修改成功");
					// Re-queries the account on success so the displayed sex or birthday matches
					// what the server stored.
					selectMyInfo();
				} else {
					showShortToast(resultCode);
				}
				return null;
			}
		}, true, new Gson().toJson(sendVO), 30000, Config.Userinfo, false).execute();
	}

	void sexLL() {
		SexPopWindows sexPopWindows = new SexPopWindows(MyAccountActivity.this);
		sexPopWindows.setOnClickResult(new SexPopWindows.OnClickResult() {

			@Override
			public void click(String str) {
				updateUserInfo("sex", str);
			}
		});
		sexPopWindows.showAtLocation(sexLL, Gravity.BOTTOM, 0, 0);
	}

	void birthdayLL() {
		// Month is zero-based for DatePickerDialog, so month 0 with day 1 opens the picker on 1
		// January 1980 when no birthday can be read.
		int year = 1980, month = 0, day = 1;
		// Expects "yyyy-MM-dd" text. "2010-03-05" gives year 2010, month 2 and day 5. For
		// "2010-xx-05" the year is parsed before the failure, so the picker opens at 2010, month
		// 0, day 1.
		String[] ymd = getText(birthday).split("-");
		if (ymd.length == 3) {
			try {
				year = Integer.parseInt(ymd[0]);
				month = Integer.parseInt(ymd[1]) - 1;
				day = Integer.parseInt(ymd[2]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		new DatePickerDialog(MyAccountActivity.this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int y, int m, int d) {
				// Adds one back to the zero-based month and pads the parts, so 2010, 2, 5 is sent
				// as "2010-03-05".
				updateUserInfo("birthday", String.format("%04d-%02d-%02d", y, m + 1, d));
			}
		}, year, month, day).show();
	}

	/**
	 * 拨打手机号
	 */
	void phone() {
		if (getText(phone).length() > 0) {
			// ACTION_DIAL only opens the dialer with the number filled in; no call is placed. An
			// empty phone field does nothing.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getText(phone))));
		}
	}

	/**
	 * 展开/收起孩子列表
	 */
	void ll5() {
		childrenList.setVisibility(childrenList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	void myTakeClass() {
		// Teachers open the class manager; parents open the class info list.
		startActivity(Jurisdiction.isTeacher(getUseRole()) ? ClassManagerActivity_.class : ClassInfoListActivity_.class);
	}

	void myTeachCurriculum() {
		startActivity(MyTeachClassActivity_.class);
	}

	/**
	 * 修改密码
	 */
	void updatePwd() {
		final View view = getLayoutInflater().inflate(R.layout.update_pwd, null);
		new AlertDialog.Builder(MyAccountActivity.this).setTitle(R.string.my_account_update_pwd).setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String oldPwd = getText((EditText) view.findViewById(R.id.oldPwd));
						final String newPwd = getText((EditText) view.findViewById(R.id.newPwd));
						// Both fields must be non-empty before anything is sent. Either empty
						// field only shows a toast.
						if (oldPwd.length() == 0) {
							showShortToast("请输入原密码");
						} else if (newPwd.length() == 0) {
							showShortToast("请输入新密码");
						} else {
							Map<String, String> data = new HashMap<String, String>();
							data.put("userid", getUserid());
							data.put("password", oldPwd);
							data.put("newpassword", newPwd);
							SendDataVO sendVO = new SendDataVO();
							sendVO.setData(data);
							new NewCommAsyncTask(handler, MyAccountActivity.this, "正在提交,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {

								@Override
								public String result(String resultCode, String resultJson) {
									if ("-100".equals(resultCode)) {
									} else if ("1".equals(resultCode)) {
										// After the server accepts the change, the new password is
										// saved encrypted under key "p", replacing the old saved
										// value.
										new NewSharedPreferencesUtil(getApplicationContext()).addAttribute("p",
												AESSecureUtil.encrypt(newPwd, Constant.SYSPWDKEY));
										showShortToast("密码修改成功");
									} else {
										showShortToast(resultCode);
									}
									return null;
								}
							}, true, new Gson().toJson(sendVO), 30000, Config.Password, false).execute();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 注销: 清除登录信息, 回到登录页
	 */
	void cancellation() {
		NewSharedPreferencesUtil sp = new NewSharedPreferencesUtil(getApplicationContext());
		// Overwrites the stored password, role, user id, name and type with empty strings rather
		// than removing the keys.
		for (String key : new String[] { "p", "useRole", "userid", "name", "type" }) {
			sp.addAttribute(key, "");
		}
		Intent intent = new Intent(MyAccountActivity.this, LoginActivity_.class);
		// NEW_TASK together with CLEAR_TASK empties the task, so Back from the login screen cannot
		// return to this account screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	void head_left() {
		finish();
	}

	@Override
	protected void loginResut(String result) {

	}
}
