/*
 * Backs a list whose row 0 is a fixed header and whose later rows each show one course, shifted by
 * one from the list index. Views are reused by tag: header views carry no tag, and course views
 * carry a ViewHolder. Tapping a course row opens a confirmation dialog. Confirming it makes
 * deleteCourse post that course's teacherclassId, and on success the list reloads through the
 * hosting ClassCourseManageActivity, so the context must be that activity.
 */
package com.zenribex.wypt.classInfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.activity.ClassCourseManageActivity;
import com.zenribex.wypt.classInfo.vo.CourseVO;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.NewMessageDialog;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.List;

public class ClassCourseAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<CourseVO> courses = null;
	private LayoutInflater layoutInflater = null;
	NewSharedPreferencesUtil sp = null;
	/**
	 * The header layout is inflated only for position 0, and the item layout for every other
	 * position.
	 */
	private int headerLayoutId, itemLayoutId;

	public ClassCourseAdapter(Context context, List<CourseVO> courses,
			int headerLayoutId, int itemLayoutId) {
		this.mContext = context;
		this.courses = courses;
		layoutInflater = LayoutInflater.from(mContext);
		this.headerLayoutId = headerLayoutId;
		this.itemLayoutId = itemLayoutId;
		sp = new NewSharedPreferencesUtil(mContext);
	}

	@Override
	public int getCount() { // 加一，保留第0行（作为header）
		// For example, 3 courses give 4 rows, and positions 1 to 3 map to list indices 0 to 2.
		return courses.size() + 1;
	}

	@Override
	public Object getItem(int position) { // 减一，第0行为header
		return courses.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		CourseVO vo = null;
		if (position != 0) {
			vo = courses.get(position - 1);
		}
		// A recycled course view has a tag, so it cannot serve as the header; a fresh untagged
		// header is inflated instead.
		if ((convertView == null || convertView.getTag() != null) && position == 0) { // 获取第0行数据（作为header）
			convertView = layoutInflater.inflate(headerLayoutId, null);
		}
		// An untagged view, whether missing or a recycled header, cannot be bound as a course row,
		// so an item view is inflated and given its holder.
		if ((convertView == null || convertView.getTag() == null) && position != 0) { // 加载第0行数据（作为header）以外的数据
			convertView = layoutInflater.inflate(itemLayoutId, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);

		} else {
			// For the header position this yields null, which is harmless because vo is also null
			// and nothing is bound.
			vh = (ViewHolder) convertView.getTag();
		}

		if (vo != null) {
			vh.getCourseName().setText(vo.getCourseName());
			vh.getTeacherName().setText(vo.getTeacherName());
			vh.getTeacherPhone().setText(vo.getTeacherPhone());
			// The listener is replaced on every bind, so a recycled row always deletes the course
			// it currently shows.
			final CourseVO vo1 = vo;
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NewMessageDialog dialog = new NewMessageDialog(mContext,
							R.style.dialog, new NewMessageDialog.SubmitOnClick() {

								@Override
								public void onSubmitOnClick() {
									deleteCourse(vo1);
								}
							}, "提示", "确定删除" + vo1.getCourseName() + "任课老师"
									+ vo1.getTeacherName() + "？", "确定", "取消");
					dialog.show();
				}
			});
		}
		return convertView;
	}

	/**
	 * 删除
	 */
	public void deleteCourse(CourseVO vo) {
		SendDataVO sendVO = new SendDataVO();
		CourseVO civo = new CourseVO();
		civo.setTeacherclassId(vo.getTeacherclassId());
		sendVO.setData(civo);
		String sendJson = new Gson().toJson(sendVO);
		
		String url = "http://app.classhub.example:80/mobile/class/deleteClassCourse";
		// This passes a null handler, unlike the activities, and a "-100" or null code is ignored
		// silently.
		new NewCommAsyncTask(null, mContext, "正在删除,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {

			@Override
			public String result(String resultCode, String resultJson) {
				if (resultCode != null && !"-100".equals(resultCode)) {
					// On success the list is reloaded through the host activity's initData, and
					// the cast requires mContext to be a ClassCourseManageActivity.
					if (resultCode.equals("1")) {
						((ClassCourseManageActivity) mContext).initData();
					} else {
						// Any other code is shown as it is in a short toast.
						Toast.makeText(mContext, resultCode, Toast.LENGTH_SHORT).show();
					}
				}
				return null;
			}

		}, true, sendJson, 30 * 1000, url, false).execute();
		
		
	}

	/**
	 * Looks up the three text views once per inflated course row, so later binds need no
	 * findViewById calls.
	 */
	class ViewHolder {
		private TextView courseName, teacherName, teacherPhone, deleteBtn;

		public ViewHolder(View view) {
			courseName = (TextView) view.findViewById(R.id.courseName);
			teacherName = (TextView) view.findViewById(R.id.teacherName);
			teacherPhone = (TextView) view.findViewById(R.id.teacherPhone);
		}

		public TextView getCourseName() {
			return courseName;
		}

		public TextView getTeacherName() {
			return teacherName;
		}

		public TextView getTeacherPhone() {
			return teacherPhone;
		}
	}

	/**
	 * This method does nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
