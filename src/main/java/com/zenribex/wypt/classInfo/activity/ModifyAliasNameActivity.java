/*
 * Shows a one-field form for renaming a class's alias and sends the new alias to the server. init
 * raises the soft keyboard and reads the ClassInfoVO that the launching Intent carries under
 * "classInfoVO". confirmModify rejects an empty field; otherwise modifyAlias sends the stored
 * userid, that class id and the typed alias as Gson JSON through NewCommAsyncTask. On result code
 * "1" the screen hands the new alias back to its caller and closes.
 */
package com.zenribex.wypt.classInfo.activity;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.vo.ClassInfoVO;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;
import com.google.gson.Gson;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.modify_alias_name)
@NoTitle
public class ModifyAliasNameActivity extends BaseActivity {

	@ViewById
	EditText aliasName;
	@ViewById
	Button confirmModify;

	private ClassInfoVO classInfoVO;

	@Override
	@AfterViews
	protected void init() {
		defaultOpenInput();
		// The launching Intent must carry this extra, because modifyAlias reads the class id from
		// it without a null check.
		classInfoVO = (ClassInfoVO) getIntent().getSerializableExtra("classInfoVO");

	}

	/**
	 * 修改班级别名
	 */
	public void modifyAlias() {
		NewSharedPreferencesUtil sp = new NewSharedPreferencesUtil(this);
		SendDataVO sendVO = new SendDataVO();
		ClassInfoVO civo = new ClassInfoVO();
		civo.setUserid(sp.getAttribute("userid"));
		civo.setClassId(classInfoVO.getClassId());
		civo.setClassAliasName(getText(aliasName));
		sendVO.setData(civo);
		String sendJson = new Gson().toJson(sendVO);
		new NewCommAsyncTask(handler, this, "正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {

			@Override
			public String result(String resultCode, String resultJson) {
				// A null code or "-100" skips all handling, so the screen stays open and this
				// callback shows no message.
				if (resultCode != null && !"-100".equals(resultCode)) {
					if (resultCode.equals("1")) { // 1 成功
						Intent intent = new Intent();
						// The alias is read from the field again when the response arrives, and
						// the caller receives it as the "newAliasName" extra with RESULT_OK.
						intent.putExtra("newAliasName", getText(aliasName));
						setResult(RESULT_OK, intent);
						finish();
					} else if (resultCode.equals("-100")) {
						showShortToast(resultCode);
					} else {
						showShortToast(resultCode);
					}
				}
				return null;
			}

		}, true, sendJson, 30 * 1000, "http://app.classhub.example:80/mobile/teacher/updateclassaliasname", false).execute();
	}

	@Click
	void head_left() { // 返回按钮
		finish();
	}

	@Click
	void confirmModify() { // 修改按钮
		// An empty alias is stopped here, before any request is made.
		if ("".equals(getText(aliasName))) {
			showShortToast("请输入班级别名");
		} else {
			modifyAlias();
		}
	}

	@Override
	protected void loginResut(String result) {
	}

	@Override
	protected void defaultOpenInput() {
		// ADJUST_RESIZE shrinks the window so the field and button stay above the keyboard, and
		// STATE_VISIBLE shows the keyboard on entry.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); // 软键盘默认打开
	}

}
