/*
 * Lists a teacher's classes with the same colored label-and-value rows as the student list and
 * reports row actions back to the owner. getView treats a row as a head-teacher row when
 * getHeadteacher() is "1"; only those rows show the pointer icon, the upgrade button and the
 * course-management button. A row tap passes the record with result 1 to the registered
 * OnClickResult, an upgrade tap passes result 2, and the course button starts
 * ClassCourseManageActivity_ with the class id as the "classId" extra.
 */
package com.zenribex.wypt.classInfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.activity.ClassCourseManageActivity_;
import com.zenribex.wypt.classInfo.vo.ClassInfoVO;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;

import java.util.List;

public class ClassManagerAdapter extends BaseAdapter {
	private Context mContext;
	private List<ClassInfoVO> rcdlist = null;
	private LayoutInflater layoutInflater = null;
	NewSharedPreferencesUtil sp = null;
	/**
	 * Receives row taps (result 1) and upgrade taps (result 2); while null, both taps do nothing.
	 */
	private OnClickResult onClickResult = null;

	public interface OnClickResult {
		public void click(ClassInfoVO classInfo, int result);
	}

	public ClassManagerAdapter(Context mContext, List<ClassInfoVO> rcdlist) {
		super();
		this.mContext = mContext;
		this.rcdlist = rcdlist;
		layoutInflater = LayoutInflater.from(this.mContext);
		sp = new NewSharedPreferencesUtil(mContext);
	}

	public void setOnClickResult(OnClickResult onClickResult) {
		this.onClickResult = onClickResult;
	}

	@Override
	public int getCount() {
		return rcdlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ClassInfoVO.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ClassInfoVO ciVO = rcdlist.get(position);
		ViewHolder vh = null;
		// Rows are recycled through the ViewHolder tag, so every visibility and listener below is
		// set again on each bind for the record now shown.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.class_manager_list_item, null);
			// 绑定控件
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		// 从convertView获取各个View对象
		else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.schoolName.setText(SetTextColor("学校名称：  "));
		vh.schoolName.append(SetSubTextColor(replaceNull(ciVO.getSchoolName())));
		// INVISIBLE hides the student name but keeps its space in the layout, unlike GONE.
		vh.studentName.setVisibility(View.INVISIBLE);
		// Visibility is set in both branches because a recycled view may come from a row of the
		// other kind.
		if ("1".equals(ciVO.getHeadteacher())) {
			vh.upgradeClass.setVisibility(View.VISIBLE);
			vh.pointer.setVisibility(View.VISIBLE);
		} else {
			// Hiding the button also covers recycled views still holding an upgrade listener from
			// a head-teacher row, since listeners are never cleared.
			vh.upgradeClass.setVisibility(View.GONE);
			//班级老师不显示 图标
			vh.pointer.setVisibility(View.GONE);
		}

		vh.className.setText(replaceNull(ciVO.getGradeName())
				+ replaceNull(ciVO.getClassName()));
		
		vh.aliasName.setText(SetTextColor("班级别名：  "));
		vh.aliasName.append(SetSubTextColor(replaceNull(ciVO
				.getClassAliasName())));

		vh.studentNumber.setText(SetTextColor("学生人数：  "));
		vh.studentNumber.append(SetSubTextColor(replaceNull(ciVO
				.getStudentsnumber())));
		// The count shows as the gray label, the number in blue and a blue " 人" suffix.
		vh.studentNumber.append(SetSubTextColor(" 人"));
		vh.teacherName.setText(initTextColor("班  主  任：  " + replaceNull(ciVO.getTeachername())));
		vh.phone.setText(initTextColor("联系电话：  " + replaceNull(ciVO.getPhone())));
		// Replaced on each bind so a recycled row reports the record it now shows; the null check
		// lets rows be tapped before any listener is registered.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickResult != null) {
					onClickResult.click(ciVO, 1);
				}
			}
		});
		// Listeners are set only for head teachers; manageTeacherCourse is hidden for other rows.
		if ("1".equals(ciVO.getHeadteacher())) {
			vh.upgradeClass.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onClickResult != null) {
						onClickResult.click(ciVO, 2);
					}
				}
			});
			// 当老师是班级老师 显示 管理课程列
			vh.manageTeacherCourse.setVisibility(View.VISIBLE);
			// 管理班级课程
			vh.manageTeacherCourse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ClassCourseManageActivity_.class);
					// Passed under the "classId" extra; startActivity is used, so no result comes
					// back to this adapter.
					intent.putExtra("classId", ciVO.getClassId());
					mContext.startActivity(intent);
				}
			});
		} else {
			vh.manageTeacherCourse.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 封装对空串的处理，将null转换成空串
	 * 
	 * @param argStr
	 * @return
	 */
	private String replaceNull(String argStr) {
		if (argStr == null) {
			return "";
		} else {
			return argStr;
		}
	}

	/**
	 * 为字加字体颜色(色号：666666)
	 * 
	 * @param str
	 * @return
	 */
	protected Spannable SetTextColor(String str) {
		Spannable WordtoSpan = new SpannableString(str);
		WordtoSpan.setSpan(
				new ForegroundColorSpan(Color.parseColor("#666666")), 0,
				str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return WordtoSpan;
	}

	/**
	 * 为字加字体颜色(色号：00a0e9)
	 * 
	 * @param str
	 * @return
	 */
	protected Spannable SetSubTextColor(String str) {
		Spannable WordtoSpan = new SpannableString(str);
		WordtoSpan.setSpan(
				new ForegroundColorSpan(Color.parseColor("#00a0e9")), 0,
				str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return WordtoSpan;
	}

	/**
	 * 将文本冒号前后的字设置为 #666666 色号
	 */
	protected Spannable initTextColor(String str) {
		Spannable WordtoSpan = new SpannableString(str);
		// Both sides of the full-width colon are colored gray and the colon at indexOf is left
		// without a span; the text must contain "：  " or the first span would end at -1.
		WordtoSpan.setSpan(
				new ForegroundColorSpan(Color.parseColor("#666666")), 0,
				str.indexOf("：  "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(
				new ForegroundColorSpan(Color.parseColor("#666666")),
				str.indexOf("：  ") + 1, str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return WordtoSpan;
	}

	class ViewHolder {
		private TextView className;
		private TextView studentName;
		private TextView schoolName;
		private TextView aliasName;
		private TextView studentNumber;
		private TextView teacherName;
		private TextView phone;
		private Button upgradeClass;
		private ImageView pointer;
		private Button manageTeacherCourse;

		public ViewHolder(View convertView) {
			this.className = (TextView) convertView
					.findViewById(R.id.className);
			this.studentName = (TextView) convertView
					.findViewById(R.id.studentName);
			this.schoolName = (TextView) convertView
					.findViewById(R.id.schoolName);
			this.aliasName = (TextView) convertView.findViewById(R.id.aliasName);
			this.studentNumber = (TextView) convertView
					.findViewById(R.id.studentNumber);
			this.teacherName = (TextView) convertView
					.findViewById(R.id.teacherName);
			this.phone = (TextView) convertView.findViewById(R.id.phone);
			this.upgradeClass = (Button) convertView
					.findViewById(R.id.upgradeClass);
			this.pointer = (ImageView) convertView.findViewById(R.id.pointer);
			this.manageTeacherCourse = (Button) convertView
					.findViewById(R.id.manageTeacherCourse);
		}
	}

	/**
	 * Swaps in the new list reference and redraws; getCount then reads its size.
	 */
	public void notifyDataSetChanged(List<ClassInfoVO> rcdlist) {
		this.rcdlist = rcdlist;
		this.notifyDataSetChanged();

	}

}
