package com.zenribex.wypt.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.Jurisdiction;
import com.zenribex.wypt.login.activity.LoginConstantActivity_;
import com.zenribex.wypt.schoolInfo.activity.MyTeachClassActivity_;
import com.zenribex.wypt.schoolInfo.activity.SchoolInfoActivity_;
import com.zenribex.wypt.user.activity.MyAccountActivity_;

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
		// 学校信息, 我的课程(老师), 我的账户; 老师家长双重身份可切换身份
		findViewById(R.id.main_school_info).setOnClickListener(this);
		findViewById(R.id.main_my_teach_class).setOnClickListener(this);
		findViewById(R.id.main_my_teach_class).setVisibility(teacher ? View.VISIBLE : View.GONE);
		findViewById(R.id.main_my_account).setOnClickListener(this);
		findViewById(R.id.main_switch_role).setOnClickListener(this);
		String type = getType();
		findViewById(R.id.main_switch_role).setVisibility("1,2".equals(type) || "2,1".equals(type) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.main_school_info:
			startActivity(SchoolInfoActivity_.class);
			break;
		case R.id.main_my_teach_class:
			startActivity(MyTeachClassActivity_.class);
			break;
		case R.id.main_my_account:
			startActivity(MyAccountActivity_.class);
			break;
		case R.id.main_switch_role:
			startActivity(LoginConstantActivity_.class);
			finish();
			break;
		}
	}

	@Override
	protected void loginResut(String result) {
	}
}
