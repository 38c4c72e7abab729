/*
 * Lets the user attach a further course to a class, together with a teacher phone number. init
 * reads the class id and the used course ids from the intent and fetches the course catalogue.
 * refresh rebuilds the spinner from that catalogue minus the used ids, with a blank first entry.
 * confirmBtn checks that a course is picked and a phone is entered, asks for confirmation, and
 * then addCourse posts classId, courseId and phone. On success the id joins the used list and
 * refresh drops it from the spinner, so the same course cannot be picked twice in one visit.
 */
package com.zenribex.wypt.classInfo.activity;

import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.vo.CourseVO;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.NewMessageDialog;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.util.BaseSpinner;
import com.zenribex.wypt.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.upgrade_class_course_new)
@NoTitle
public class ClassCourseNewActivity extends BaseActivity {
	
	@Bean
	BaseSpinner baseSpinner;
	private Integer classId;
	@ViewById
	Spinner coursesView;
	@ViewById
	EditText phoneView;
	private List<String> courseNames = new ArrayList<String>();
	private List<Integer> courseIds = new ArrayList<Integer>();
	/**
	 * Stays null until a non-empty catalogue arrives, so until then the spinner holds only the
	 * blank entry.
	 */
	private List<CourseVO> courseList = null;
	/**
	 * If the extra is absent this is null, and refresh then filters out nothing.
	 */
	private List<Integer> usedCourseIds;

	@AfterViews
	@Override
	protected void init() {
		// getIntExtra falls back to 0 when the extra is missing.
		classId = getIntent().getIntExtra("classId",0);
		usedCourseIds = (List<Integer>) getIntent().getSerializableExtra("usedCourseIds");
		initData();
	}
	
	public void initData(){
		// The catalogue request carries no class id; filtering out courses already in use happens
		// here in refresh.
		String url = "http://service.example:80/mobile/class/getCourses";
		new NewCommAsyncTask(handler, this, "正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {
			@Override
			public String result(String resultCode, String resultJson) {
				if (null != resultCode && "-100".equals(resultCode)) {
					return null;
				}
				if (resultCode.equals("1")) {
					String jString = null;
					try {
						jString = new JSONObject(resultJson).getString("list");
					} catch (JSONException e) {
						LogUtils.e(e.getMessage());
					}
					if (null == jString || "".equals(jString.trim())) {
						return null;
					}
					List<CourseVO> list ;
					list = new Gson().fromJson(jString,new TypeToken<List<CourseVO>>() {}.getType());
					// A null or empty reply keeps the previous catalogue and spinner as they are.
					if(null != list && !list.isEmpty()){
						courseList = list;
						refresh();
					}
				}else{
					showShortToast(resultCode);
				}
				return null;
			}
		}, true, "", 30000, url, false).execute();
	}

	@Override
	protected void loginResut(String result) {
		
	}
	
	@Click
	void head_left() {
		finish();
	}
	
	@Click
	void confirmBtn() {
		// The blank first entry built by refresh has the key "", so an empty key means no course
		// was chosen.
		if("".equals(baseSpinner.getSpinnerKey(coursesView))){
			showShortToast("请先选择课程");
		} else if("".equals(getText(phoneView))){
			showShortToast("请输入教师电话");
		} else {
			new NewMessageDialog(ClassCourseNewActivity.this,
					R.style.dialog, new NewMessageDialog.SubmitOnClick() {
						@Override
						public void onSubmitOnClick() {
							// The key is read again at confirmation time, so it reflects the
							// spinner's selection at that moment.
							addCourse(baseSpinner.getSpinnerKey(coursesView));
						}
					}, "提示", "您确定新增课程?", "确定", "取消").show();
		}
	}
	
	public void addCourse(final String courseId){
		String url = "http://service.example:80/mobile/class/insertClassCourse";
		SendDataVO sendData = new SendDataVO();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("classId", classId);
		// Every non-blank key comes from getCourseId().toString(), so it parses back to the same
		// id.
		data.put("courseId", Integer.valueOf(courseId));
		data.put("phone", getText(phoneView));
		sendData.setData(data);
		String jsonData = new Gson().toJson(sendData);
		new NewCommAsyncTask(handler, this, "正在添加,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {
			@Override
			public String result(String resultCode, String resultJson) {
				if (null != resultCode && "-100".equals(resultCode)) {
					return null;
				}
				if (resultCode.equals("1")) {
					showShortToast("添加成功");
					// Example: with catalogue ids 1, 2 and 3 and used ids [2], adding 3 makes the
					// used ids [2, 3], and refresh leaves only the blank entry and 1.
					usedCourseIds.add(Integer.valueOf(courseId));
					// Resetting to the blank entry forces a fresh choice before the next confirm.
					coursesView.setSelection(0);
					phoneView.setText("");
					refresh();
				}else{
					showShortToast(resultCode);
				}
				return null;
			}
		}, true, jsonData, 30000, url, false).execute();
	}
	
	public void refresh(){
		courseIds.clear();
		courseNames.clear();
		List<String> keys = new ArrayList<String>();
		// courseIds, keys and courseNames stay index-aligned: index 0 is the placeholder (null id,
		// empty key, empty name), and each later index is one unused course.
		courseIds.add(null);
		keys.add("");
		courseNames.add("");
		
		if(courseList != null && !courseList.isEmpty()){
			for(CourseVO vo : courseList){
				if (usedCourseIds == null || !usedCourseIds.contains(vo.getCourseId())) {
					courseIds.add(vo.getCourseId());
					keys.add(vo.getCourseId().toString());
					courseNames.add(vo.getCourseName());
				}
			}
		}
		// Names become the visible labels and keys the values read back by getSpinnerKey.
		baseSpinner.initSprinnerByKey(coursesView, courseNames.toArray(new String[courseNames.size()]),
				keys.toArray(new String[keys.size()]),null);
		((BaseAdapter)coursesView.getAdapter()).notifyDataSetChanged();
	}
}
