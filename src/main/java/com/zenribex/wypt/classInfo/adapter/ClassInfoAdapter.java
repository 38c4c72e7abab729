/*
 * Shows a student's classes in a list and lets the student move to another class. getView fills
 * each recycled row from a ClassInfoVO, including a nested list of course rows, and wires the
 * row's change button to popwindows. The chooser either opens a dialog for typing a class code
 * (changeByClassId) or starts the scanner activity (changeByQrcode); for the scan path the hosting
 * activity must pass its result to onActivityResult, which reads the studentId field saved when
 * that option was picked. Both paths end in changClass. The Context must be an Activity, since
 * several methods cast it.
 */
package com.zenribex.wypt.classInfo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.activity.ClassInfoListActivity;
import com.zenribex.wypt.classInfo.vo.ClassInfoVO;
import com.zenribex.wypt.classInfo.vo.CourseVO;
import com.zenribex.wypt.comm.CommPopWindows;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;
import com.google.gson.Gson;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassInfoAdapter extends BaseAdapter {
	private Context mContext;
	private List<ClassInfoVO> rcdlist = null;
	private LayoutInflater layoutInflater = null;
	NewSharedPreferencesUtil sp = null;
	private OnClickResult onClickResult = null;
	/**
	 * Carries the student id from popwindows, when the scan option is picked, to onActivityResult;
	 * popwindows resets it to null on every open, so a scan with no saved id fails to parse and
	 * shows the error toast.
	 */
	private String studentId = null;
	// 调用系统镜头
	public static final int SCAN_QRCODE = 1;

	public interface OnClickResult {
		public void click(ClassInfoVO classInfo, int result);
	}

	public ClassInfoAdapter(Context mContext, List<ClassInfoVO> rcdlist) {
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
		// Returns the position itself rather than the ClassInfoVO; callers needing the record must
		// read the list.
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
		// A row layout is inflated only when no recycled view is offered; on reuse the ViewHolder
		// stored as the tag gives the widgets back without lookups.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.class_info_list_item, null);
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
		vh.pointer.setVisibility(View.GONE);
		vh.studentName.setText(replaceNull(ciVO.getName()));

		// Gray label from SetTextColor, then the value appended in blue from SetSubTextColor;
		// alias and student count use the same pattern.
		vh.schoolName.setText(SetTextColor("学校名称：  "));
		vh.schoolName.append(SetSubTextColor(replaceNull(ciVO.getSchoolName())));
		// A new listener is attached on every bind so a recycled row acts on the record it now
		// shows.
		vh.changeClassBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popwindows(ciVO);
			}
		});
		// 加载教师课程信息
		vh.courseInfos.removeAllViews();
		// Course rows left from this view's previous use were removed just above; the section
		// stays hidden unless the record has at least one course, so a null or empty list shows
		// nothing.
		vh.viewInfos.setVisibility(View.GONE);
		if (ciVO.getCourseInfos() != null
				&& !ciVO.getCourseInfos().isEmpty()) {
			vh.viewInfos.setVisibility(View.VISIBLE);
			for (CourseVO vo : ciVO.getCourseInfos()) {
				View courseInfoView = layoutInflater.inflate(
						R.layout.class_info_list_item_course_list_item, null);
				// 课程名称
				TextView courseName = (TextView) courseInfoView
						.findViewById(R.id.courseName);
				courseName.setText(vo.getCourseName());
				// 教师姓名
				TextView teacherName = (TextView) courseInfoView
						.findViewById(R.id.teacherName);
				teacherName.setText(vo.getTeacherName());
				// 联系电话
				TextView teacherPhone = (TextView) courseInfoView
						.findViewById(R.id.teacherPhone);
				teacherPhone.setText(vo.getTeacherPhone());
				vh.courseInfos.addView(courseInfoView);
			}
		}

		vh.aliasName.setText(SetTextColor("班级别名：  "));
		vh.aliasName.append(SetSubTextColor(replaceNull(ciVO
				.getClassAliasName())));

		vh.studentNumber.setText(SetTextColor("学生人数：  "));
		vh.studentNumber.append(SetSubTextColor(replaceNull(ciVO
				.getStudentsnumber())));
		vh.studentNumber.append(SetSubTextColor(" 人"));
		vh.teacherName.setText(initTextColor("班  主  任：  " + replaceNull(ciVO.getTeachername())));
		vh.phone.setText(initTextColor("联系电话：  " + replaceNull(ciVO.getPhone())));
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
		// Colors the text before the full-width colon and the text after it gray, leaving the
		// colon itself without a span: for "联系电话：  x" the colon is at index 4, so spans cover 0 to
		// 4 and 5 to the end. The text must contain "：  ", or indexOf returns -1 and the first
		// span gets an invalid end.
		Spannable WordtoSpan = new SpannableString(str);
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
		private ImageView pointer;
		private LinearLayout courseInfos;
		private View viewInfos;
		private Button changeClassBtn;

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
			this.pointer = (ImageView) convertView.findViewById(R.id.pointer);
			this.courseInfos = (LinearLayout) convertView
					.findViewById(R.id.courseInfos);
			this.viewInfos = convertView.findViewById(R.id.viewInfos);
			this.changeClassBtn = (Button) convertView
					.findViewById(R.id.changClassBtn);
		}
	}

	/**
	 * 更换自己的班级
	 */
	public void changClass(Integer classId, Integer studentId) {
		// The ids go into a map handed to SendDataVO.setData, and the whole SendDataVO is
		// serialized with Gson into the JSON string given to NewCommAsyncTask.
		SendDataVO sendData = new SendDataVO();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("classId", classId);
		data.put("studentId", studentId);
		sendData.setData(data);
		String sendDataJson = new Gson().toJson(sendData);

		NewCommAsyncTask.CommAsyncTaskIF callback = new NewCommAsyncTask.CommAsyncTaskIF() {

			@Override
			public String result(String code, String result) {
				// A null code or "-100" is dropped with no message; "1" means success, and any
				// other code is shown as the toast text itself.
				if (code != null && !"-100".equals(code)) {
					if (code.equals("1")) {
						// On success the Context is cast to ClassInfoListActivity to call refresh,
						// so this adapter must be hosted by that activity.
						Toast.makeText(mContext, "修改成功！", Toast.LENGTH_LONG)
								.show();
						((ClassInfoListActivity) mContext).refresh();
					} else {
						Toast.makeText(mContext, code, Toast.LENGTH_SHORT)
								.show();
					}
				}
				return null;
			}
		};
		new NewCommAsyncTask(null, mContext, "正在更新,请稍候...", callback, true,
				sendDataJson, 30000,
				"http://api.school.example:80/mobile/student/changeClass", false)
				.execute();
	}

	/**
	 * Replaces the list reference and redraws; later getCount and getView calls read the new list.
	 */
	public void notifyDataSetChanged(List<ClassInfoVO> rcdlist) {
		this.rcdlist = rcdlist;
		this.notifyDataSetChanged();

	}

	/**
	 * 弹出切换班级的框
	 */
	public void popwindows(final ClassInfoVO ciVO) {
		studentId = null;
		String title = "请选择";
		String[] valueArray = { "输入特征码", "扫描二维码" };
		String[] codeArray = { "1", "2" };
		final CommPopWindows commPW = new CommPopWindows((Activity) mContext,
				valueArray, codeArray, title);
		commPW.setBackgroundDrawable(null);
		commPW.setOutsideTouchable(false);
		commPW.showAtLocation(((Activity) mContext).getWindow()
				.getDecorView(), Gravity.BOTTOM, 0, 0);
		commPW.setOnClickResult(new CommPopWindows.OnClickResult() {

			@Override
			public void click(String value, String code) {
				// Code "1" opens the class-code dialog; any other code saves the row's student id
				// for onActivityResult and opens the scanner.
				if ("1".equals(code)) {
					changeByClassId(ciVO);
				} else {
					studentId = ciVO.getStudentId();
					changeByQrcode();
				}
			}
			
		});
	}

	/**
	 * 通过输入班级特征码来修改
	 * 
	 * @param ciVO
	 */

	public void changeByClassId(final ClassInfoVO ciVO) {

		final View dialogEdit = layoutInflater.inflate(
				R.layout.class_info_list_item_chang_class,null);
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);

		dialog.setTitle("修改班级");
		dialog.setView(dialogEdit);

		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditText classId = (EditText) dialogEdit
						.findViewById(R.id.classId);
				// Input is trimmed before parsing, so " 12 " becomes 12; blank input shows a
				// prompt, and text Integer.valueOf rejects, such as "12a", shows a format error
				// and sends nothing.
				String tempClassId = classId.getText().toString().trim();
				Integer tempIntClassId;
				if (tempClassId != null && !"".equals(tempClassId)) {
					try {
						tempIntClassId = Integer.valueOf(tempClassId);
					} catch (Exception e) {
						Toast.makeText(mContext, "输入的特征码格式不正确",
								Toast.LENGTH_SHORT).show();
						return;
					}
					String studentId = ciVO.getStudentId();
					changClass(tempIntClassId, Integer.valueOf(studentId));
				} else {
					Toast.makeText(mContext, "请输入班级特征码",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}

	public void changeByQrcode() {
		// Starts the scanner under SCAN_QRCODE; the change is only sent once the hosting activity
		// forwards its result to onActivityResult.
		Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
		((Activity) mContext).startActivityForResult(openCameraIntent, SCAN_QRCODE);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return for SCAN_QRCODE is handled; data must then carry extras with a
		// "result" string.
		if (requestCode == SCAN_QRCODE && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");// 以字符串返回扫描结果
			if (result == null || "".equals(result.trim())) {
				Toast.makeText(mContext, "请选择正确的班级二维码",
						Toast.LENGTH_SHORT).show();
				return true;
			}
			// Both the scanned text and the saved studentId must parse as integers; a non-numeric
			// code or a null studentId throws and gets the same toast as an empty scan.
			try {
				changClass(Integer.valueOf(result), Integer.valueOf(studentId));
			} catch (Exception e) {
				Toast.makeText(mContext, "请选择正确的班级二维码",
						Toast.LENGTH_SHORT).show();
			}
		}
		// True is returned on every path, whether or not the request code matched.
		return true;
	}
}
