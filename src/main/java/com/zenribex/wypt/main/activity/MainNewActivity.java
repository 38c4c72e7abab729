package com.zenribex.wypt.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.Jurisdiction;
import com.zenribex.wypt.comm.activity.NoticeActivity;
import com.zenribex.wypt.notice.activity.GovernmentNoticeListActivity_;
import com.zenribex.wypt.notice.activity.NoticeListActivity_;
import com.zenribex.wypt.notice.activity.SchoolNoticeListActivity_;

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
		// 通知公告(老师、家长)
		for (int id : new int[] {R.id.main_notice, R.id.main_gov_notice, R.id.main_school_notice, R.id.main_class_notice}) {
			findViewById(id).setOnClickListener(this);
		}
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
		}
	}

	@Override
	protected void loginResut(String result) {
	}
}
