/*
 * The home screen. init() reads the role and the name from the base class and labels the user as
 * teacher or parent. It hides the entries meant for the other role, and hides the role switch
 * unless the user type names both roles. It then routes head_left and every direct child of
 * main_entries to onClick. onClick maps view ids to target screens. Course recording passes a
 * SlideInputParam carrying the current user.
 */
package com.zenribex.wypt.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.activity.ClassInfoListActivity_;
import com.zenribex.wypt.classInfo.activity.ClassManagerActivity_;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.Config;
import com.zenribex.wypt.comm.Jurisdiction;
import com.zenribex.wypt.comm.activity.NoticeActivity;
import com.zenribex.wypt.notice.activity.GovernmentNoticeListActivity_;
import com.zenribex.wypt.notice.activity.NoticeListActivity_;
import com.zenribex.wypt.notice.activity.SchoolNoticeListActivity_;
import com.zenribex.wypt.homework.activity.HomeWorkListActivity_;
import com.zenribex.wypt.homework.activity.ReleaseHomeWorkActivity_;
import com.zenribex.wypt.message.activity.MessageListActivity_;
import com.zenribex.wypt.parentclass.activity.ParentClassActivity_;
import com.zenribex.wypt.studentmanagement.activity.StudentClassListActivity_;
import com.zenribex.wypt.login.activity.LoginConstantActivity_;
import com.zenribex.wypt.schoolInfo.activity.MyTeachClassActivity_;
import com.zenribex.wypt.schoolInfo.activity.SchoolInfoActivity_;
import com.zenribex.wypt.user.activity.MyAccountActivity_;
import com.zenribex.wypt.comm.activity.NewWebViewActivity_;
import com.zenribex.wypt.comm.activity.WebViewActivity_;
import com.calnolix.apps.iemaker.base.SlideActivity;
import com.calnolix.apps.iemaker.base.interactionlayer.data.SlideInputParam;
import com.calnolix.apps.iemaker.base.interactionlayer.data.User;

/**
 * 主页: 按身份(老师/家长)显示各功能入口
 */
public class MainNewActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_new);
		// init() uses findViewById, so it must run after setContentView.
		init();
	}

	@Override
	protected void init() {
		super.init();
		// teacher decides both the label suffix and which set of entries is hidden below.
		boolean teacher = Jurisdiction.isTeacher(getUseRole());
		((TextView) findViewById(R.id.head_name)).setText(R.string.app_name);
		((TextView) findViewById(R.id.main_user)).setText(getName() + (teacher ? "（老师）" : "（家长）"));
		findViewById(R.id.head_left).setOnClickListener(this);
		// 老师、家长各自的入口; 老师家长双重身份可切换身份
		int[] teacherOnly = {R.id.main_release_homework, R.id.main_class_manager, R.id.main_student_class, R.id.main_my_teach_class, R.id.main_record_course};
		int[] parentOnly = {R.id.main_homework, R.id.main_class_info};
		// A teacher hides the two parent entries; a parent hides the five teacher entries.
		for (int id : teacher ? parentOnly : teacherOnly) {
			findViewById(id).setVisibility(View.GONE);
		}
		String type = getType();
		// Only the exact strings "1,2" or "2,1" keep the switch; "1", "1, 2" or null hide it.
		if (!"1,2".equals(type) && !"2,1".equals(type)) {
			findViewById(R.id.main_switch_role).setVisibility(View.GONE);
		}
		ViewGroup entries = (ViewGroup) findViewById(R.id.main_entries);
		// Only direct children get the listener, hidden ones included, though GONE views take no
		// clicks.
		for (int i = 0; i < entries.getChildCount(); i++) {
			entries.getChildAt(i).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Ids without a case do nothing.
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.main_notice:
			startActivity(new Intent(this, NoticeActivity.class));
			break;
		case R.id.main_gov_notice:
			startActivity(new Intent(this, GovernmentNoticeListActivity_.class));
			break;
		case R.id.main_school_notice:
			startActivity(new Intent(this, SchoolNoticeListActivity_.class));
			break;
		case R.id.main_class_notice:
			// Class notices reuse the notice list screen with an empty type and a fixed title.
			startActivity(new Intent(this, NoticeListActivity_.class).putExtra("title", "班级通知").putExtra("type", ""));
			break;
		case R.id.main_homework:
			startActivity(new Intent(this, HomeWorkListActivity_.class));
			break;
		case R.id.main_release_homework:
			startActivity(new Intent(this, ReleaseHomeWorkActivity_.class));
			break;
		case R.id.main_message:
			startActivity(new Intent(this, MessageListActivity_.class));
			break;
		case R.id.main_parent_class:
			startActivity(new Intent(this, ParentClassActivity_.class));
			break;
		case R.id.main_class_info:
			startActivity(new Intent(this, ClassInfoListActivity_.class));
			break;
		case R.id.main_class_manager:
			startActivity(new Intent(this, ClassManagerActivity_.class));
			break;
		case R.id.main_student_class:
			startActivity(new Intent(this, StudentClassListActivity_.class));
			break;
		case R.id.main_school_info:
			// This startActivity(Class) overload is not from Activity, so it comes from the base
			// class.
			startActivity(SchoolInfoActivity_.class);
			break;
		case R.id.main_my_teach_class:
			startActivity(MyTeachClassActivity_.class);
			break;
		case R.id.main_my_account:
			startActivity(MyAccountActivity_.class);
			break;
		case R.id.main_switch_role:
			// The finish() that follows removes the home screen, so going back from the login
			// screen does not return to the old role's home.
			startActivity(LoginConstantActivity_.class);
			finish();
			break;
		case R.id.main_web:
			// The page address is Config.SHOW_IMAGE followed by "/index.html".
			startActivity(new Intent(this, WebViewActivity_.class)
					.putExtra("url", Config.SHOW_IMAGE + "/index.html")
					.putExtra("title", getString(R.string.main_web)));
			break;
		case R.id.main_record_course:
			// 录课：当前用户为主持人
			SlideInputParam param = new SlideInputParam();
			param.mCurUser = new User();
			param.mCurUser.mId = getUserid();
			param.mCurUser.mName = getName();
			// putExtra accepts param only as Serializable or Parcelable; the key is the simple
			// name "SlideInputParam".
			startActivity(new Intent(this, SlideActivity.class).putExtra(SlideInputParam.class.getSimpleName(), param));
			break;
		case R.id.main_course_web:
			startActivity(new Intent(this, NewWebViewActivity_.class)
					.putExtra("url", Config.SHOW_IMAGE + "/course.html"));
			break;
		}
	}

	/**
	 * Left empty, so any login result delivered to this activity is discarded.
	 */
	@Override
	protected void loginResut(String result) {
	}
}
