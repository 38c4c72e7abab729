/*
 * Shows the courses assigned to one class and lets the user add more. init binds an adapter over
 * the courses list and reads classId from the launching intent; when it is present, initData posts
 * it to the class-courses endpoint and refills the list from the reply. insert sends the class id
 * and the ids already shown to ClassCourseNewActivity_ under request code 100. Returning from that
 * screen reloads the list.
 */
package com.zenribex.wypt.classInfo.activity;

import android.content.Intent;
import android.widget.ListView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.adapter.ClassCourseAdapter;
import com.zenribex.wypt.classInfo.vo.CourseVO;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.upgrade_class_course_list)
@NoTitle
public class ClassCourseManageActivity extends BaseActivity {
	@ViewById
	ListView courseListView; // 课程
	private ClassCourseAdapter adapter;
	/**
	 * The adapter is built once over this list instance, so initData clears and refills this same
	 * list and then notifies the adapter.
	 */
	private List<CourseVO> courses = new ArrayList<CourseVO>();
	/**
	 * Stays null when the intent has no usable classId; Integer.valueOf throws
	 * NumberFormatException on text that is not a number.
	 */
	private Integer classId ;
	@AfterViews
	@Override
	protected void init() {
		adapter = new ClassCourseAdapter(this,courses,R.layout.upgrade_class_course_list_header,R.layout.upgrade_class_course_list_item);
		courseListView.setAdapter(adapter);
		// A missing or blank classId skips the query, leaving classId null and the list empty.
		String classIdStr = getIntent().getStringExtra("classId");
		if(null != classIdStr && !"".equals(classIdStr.trim())){
			classId = Integer.valueOf(classIdStr);
			
			initData();
		}
	}
	
	public void initData(){
		SendDataVO sendVO = new SendDataVO();
		CourseVO civo = new CourseVO();
		civo.setClassId(classId);
		sendVO.setData(civo);
		// The request body is a SendDataVO wrapping a CourseVO that carries only classId.
		String sendJson = new Gson().toJson(sendVO);
		String url = "http://service.example:80/mobile/class/selectClassCourses";
		// The callback receives the server's result code and the raw JSON body.
		new NewCommAsyncTask(handler, this, "正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {
			@Override
			public String result(String resultCode, String resultJson) {
				// A "-100" code returns at once with no toast and no change to the list.
				if (null != resultCode && "-100".equals(resultCode)) {
					return null;
				}
				if (resultCode.equals("1")) {
					String jString = null;
					try {
						// Only the "list" member is read; if it is missing, the error is logged
						// and handled like an empty member, leaving the shown courses untouched.
						jString = new JSONObject(resultJson).getString("list");
					} catch (JSONException e) {
						LogUtils.e(e.getMessage());
					}
					if (null == jString || "".equals(jString.trim())) {
						return null;
					}
					List<CourseVO> list ;
					list = new Gson().fromJson(jString,new TypeToken<List<CourseVO>>() {}.getType());
					// Clearing before refilling keeps reloads from duplicating rows; a null parse
					// result leaves the list empty.
					courses.clear();
					if(list != null){
						courses.addAll(list);
					}
					adapter.notifyDataSetChanged();
				}else if(resultCode.equals("-100")){
					showShortToast(resultCode);
				}else{
					showShortToast(resultCode);
				}
				return null;
			}
		}, true, sendJson, 30000, url, false).execute();
	}

	@Override
	protected void loginResut(String result) {

	}
	
	@Click
	void head_left() {
		finish();
	}
	
	@Click
	void insert() {
		// Collects the ids already shown so the add screen can hide them; an empty course list
		// sends an empty id list.
		List<Integer> usedCourseIds = new ArrayList<Integer>();
		if(courses != null && !courses.isEmpty()){
			for(CourseVO vo : courses){
				usedCourseIds.add(vo.getCourseId());
			}
		}
		Intent intent = new Intent();
		intent.putExtra("classId", classId);
		// The cast selects the Serializable putExtra overload; ArrayList implements Serializable.
		intent.putExtra("usedCourseIds", (Serializable) usedCourseIds);
		intent.setClass(this, ClassCourseNewActivity_.class); // 设置跳转的activity 
		startActivityForResult(intent,100); // 得到新Activity 关闭后返回的数据
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 自定义组件返回数据交给自定义属性方法具体处理
		adapter.onActivityResult(requestCode, resultCode, data);
		if (100 == requestCode) {
			initData();
		}
	}
}
