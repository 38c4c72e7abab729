package com.zenribex.wypt.studentmanagement.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.vo.ClassInfoVO;

import java.util.List;

/**
 * 学生管理: 教师任课班级列表的adapter, 点击班级进入该班学生列表
 */
public class StudentClassListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ClassInfoVO> rcdlist = null;
	private LayoutInflater layoutInflater = null;
	private OnClickResult onClickResult = null;

	public interface OnClickResult {
		public void click(ClassInfoVO classInfo, int result);
	}

	public StudentClassListAdapter(Context mContext, List<ClassInfoVO> rcdlist) {
		super();
		this.mContext = mContext;
		this.rcdlist = rcdlist;
		layoutInflater = LayoutInflater.from(this.mContext);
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

		vh.className.setText(replaceNull(ciVO.getGradeName())
				+ replaceNull(ciVO.getClassName()));
		vh.studentName.setVisibility(View.INVISIBLE);
		vh.schoolName.setText(SetTextColor("学校名称：  "));
		vh.schoolName.append(SetSubTextColor(replaceNull(ciVO.getSchoolName())));
		vh.aliasName.setText(SetTextColor("班级别名：  "));
		vh.aliasName.append(SetSubTextColor(replaceNull(ciVO
				.getClassAliasName())));
		vh.studentNumber.setText(SetTextColor("学生人数：  "));
		vh.studentNumber.append(SetSubTextColor(replaceNull(ciVO
				.getStudentsnumber())));
		vh.studentNumber.append(SetSubTextColor(" 人"));
		vh.teacherName.setText(SetTextColor("班  主  任：  "));
		vh.teacherName.append(SetSubTextColor(replaceNull(ciVO.getTeachername())));
		vh.phone.setText(SetTextColor("联系电话：  "));
		vh.phone.append(SetSubTextColor(replaceNull(ciVO.getPhone())));
		// 点击班级查看学生
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickResult != null) {
					onClickResult.click(ciVO, 1);
				}
			}
		});
		return convertView;
	}

	/**
	 * 封装对空串的处理，将null转换成空串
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
	 */
	protected Spannable SetSubTextColor(String str) {
		Spannable WordtoSpan = new SpannableString(str);
		WordtoSpan.setSpan(
				new ForegroundColorSpan(Color.parseColor("#00a0e9")), 0,
				str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
		}
	}
}
