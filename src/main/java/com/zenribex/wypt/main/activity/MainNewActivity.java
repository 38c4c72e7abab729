package com.zenribex.wypt.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.activity.ClassInfoListActivity_;
import com.zenribex.wypt.classInfo.activity.ClassManagerActivity_;
import com.zenribex.wypt.comm.BaseActivity;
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

/**
 * 主页: 按身份(老师/家长)显示各功能入口
 */
public class MainNewActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_new);
		init();
	}

	@Override
	protected void init() {
		super.init();
		boolean teacher = Jurisdiction.isTeacher(getUseRole());
		((TextView) findViewById(R.id.head_name)).setText(R.string.app_name);
		((TextView) findViewById(R.id.main_user)).setText(getName() + (teacher ? "（老师）" : "（家长）"));
		findViewById(R.id.head_left).setOnClickListener(this);
		// 作业、消息、家长课堂
		findViewById(teacher ? R.id.main_release_homework : R.id.main_homework).setVisibility(View.VISIBLE);
		for (int id : new int[] {R.id.main_homework, R.id.main_release_homework, R.id.main_message, R.id.main_parent_class}) {
			findViewById(id).setOnClickListener(this);
		}
		// 通知公告(老师、家长)
		for (int id : new int[] {R.id.main_notice, R.id.main_gov_notice, R.id.main_school_notice, R.id.main_class_notice}) {
			findViewById(id).setOnClickListener(this);
		}
		// 班级与学生
		findViewById(teacher ? R.id.main_class_manager : R.id.main_class_info).setVisibility(View.VISIBLE);
		findViewById(R.id.main_student_class).setVisibility(teacher ? View.VISIBLE : View.GONE);
		findViewById(R.id.main_class_info).setOnClickListener(this);
		findViewById(R.id.main_class_manager).setOnClickListener(this);
		findViewById(R.id.main_student_class).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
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
		}
	}

	@Override
	protected void loginResut(String result) {
	}
}
