/*
 * Lists the teacher's classes with ClassManagerAdapter's rows and data. On every row it hides the
 * class-upgrade and manage-course buttons and leaves the rest unchanged.
 */
package com.zenribex.wypt.studentmanagement.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.adapter.ClassManagerAdapter;
import com.zenribex.wypt.classInfo.vo.ClassInfoVO;

import java.util.List;

/**
 * 学生管理: 教师任课班级列表的adapter, 点击班级进入该班学生列表(不显示班级升级和管理课程按钮)
 */
public class StudentClassListAdapter extends ClassManagerAdapter {

	public StudentClassListAdapter(Context mContext, List<ClassInfoVO> rcdlist) {
		super(mContext, rcdlist);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent adapter builds or recycles the row first. Both buttons are then hidden on
		// every call, so a row that is reused always comes back with them gone, whatever the
		// parent set.
		View view = super.getView(position, convertView, parent);
		view.findViewById(R.id.upgradeClass).setVisibility(View.GONE);
		view.findViewById(R.id.manageTeacherCourse).setVisibility(View.GONE);
		return view;
	}
}
