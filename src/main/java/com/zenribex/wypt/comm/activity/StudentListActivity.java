/*
 * Lists the students of one class, fetched from the server for one of two callers chosen by the
 * "type" extra. The homework caller sees how many parents have seen the homework. The class caller
 * gets a name search and, for a head teacher, the option to delete students. init reads the extras
 * and calls selectTask, whose callback fills both lists and builds the adapter. The search filter
 * rebuilds the displayed list from the full list, and a successful delete removes the student from
 * both and sets isRefresh, so leaving the screen reports RESULT_OK to the caller.
 */
package com.zenribex.wypt.comm.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.vo.StudentInfoVO;
import com.zenribex.wypt.classInfo.vo.StudentResultInfoVO;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.NewCommAsyncTask.CommAsyncTaskIF;
import com.zenribex.wypt.comm.NewMessageDialog;
import com.zenribex.wypt.comm.NewMessageDialog.SubmitOnClick;
import com.zenribex.wypt.comm.adapter.StudentInfoListAdapter;
import com.zenribex.wypt.comm.adapter.StudentInfoListAdapter.OnClickResult;
import com.zenribex.wypt.comm.vo.CommSendDataVO;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 学生列表
 * 
 */
@EActivity(R.layout.student_list)
@NoTitle
public class StudentListActivity extends BaseActivity{
	@ViewById TextView head_name,msg_title,title3,title4;
	@ViewById ListView taskList;
	@ViewById EditText selectET;
	private StudentInfoListAdapter adapter;

	/**
	 * The list the adapter displays; the search filter rewrites it from allcsListItems.
	 */
	private List<StudentInfoVO> csListItems = new ArrayList<StudentInfoVO>();
	/**
	 * Every student from the last query, kept so that clearing the search can restore the full
	 * list.
	 */
	private List<StudentInfoVO> allcsListItems = new ArrayList<StudentInfoVO>();
	private String noticeId="";//作业id
	private String classId="";//班级id
	private String type="";//从哪里跳转过来
	private String headteacher="";//0不是班主任，1班主任
	/**
	 * Set after a successful delete; both exit paths then return RESULT_OK.
	 */
	private boolean isRefresh=false;//是否刷新
	
	@Override
	@AfterViews
	protected void init() {
		head_name.setText(getIntent().getExtras().getString("title"));
		type = getIntent().getExtras().getString("type");
		classId = getIntent().getExtras().getString("classId");
		if("1".equals(type)){//作业跳转过来
			noticeId = getIntent().getExtras().getString("noticeId");
			selectET.setVisibility(View.GONE);
		}else{//从班级列表跳转过来
			headteacher =  getIntent().getExtras().getString("headteacher");
			msg_title.setVisibility(View.GONE);
			selectET.setVisibility(View.VISIBLE);
			title3.setText("家长姓名");
			title4.setText("手机号码");
		}
		selectTask();
	}
	
	@TextChange(R.id.selectET)
    void onTextChangesOnSomeTextViews(TextView tv, CharSequence text) {
		// A non-blank query keeps students whose name contains the trimmed text as a
		// case-sensitive substring. A null name becomes "null" through the concatenation. A blank
		// query restores every student.
		if(!"".equals(text.toString().trim())){
			csListItems.clear();
			for (StudentInfoVO svo:allcsListItems) {
				if((svo.getName()+"").contains(text.toString().trim())){
					csListItems.add(svo);
				}
			}
			adapter.notifyDataSetChanged(csListItems);
		}else{
			csListItems.clear();
			csListItems.addAll(allcsListItems);
			adapter.notifyDataSetChanged(allcsListItems);
		}
	}
	
	/**
	 * Runs on the UI thread one second after being called, and hands the search field to
	 * closeInput after the list has been shown.
	 */
	@UiThread(delay = 1000)
	void doInUiThreadAfterCloseInput(){
		closeInput(selectET);
	}
	
	
	/*
	 * 查询学生列表
	 */
	public void selectTask() {
		NewSharedPreferencesUtil sp=new NewSharedPreferencesUtil(this);
		SendDataVO sendVO = new SendDataVO();
		CommSendDataVO csData = new CommSendDataVO();
		csData.setUserid(sp.getAttribute("userid"));
		csData.setClassId(classId);
		// The homework caller also sends the homework id and queries a different endpoint.
		if("1".equals(type)){//从作业跳转过来
			csData.setNoticeId(noticeId);
		}
		sendVO.setData(csData);
		Gson gson = new Gson();
		String sendJson = gson.toJson(sendVO);
		String url = "http://app.school-platform.example:80/mobile/teacher/studentslist";
		if("1".equals(type)){//从作业跳转过来
			url = "http://app.school-platform.example:80/mobile/teacher/readhomework";
		}
		new NewCommAsyncTask(handler, this, "正在查询,请稍候...",
				new CommAsyncTaskIF() {

					@Override
					public String result(String resultCode, String resultJson) {
						if(resultCode!=null){
							// Code -100 ends the callback with no toast and no change to the
							// lists.
							if ("-100".equals(resultCode)) {
								return null;
							}
						}
						if (resultCode.equals("1")) {
							Gson gson = new Gson();
							StudentResultInfoVO cirvo = gson.fromJson(resultJson,
									StudentResultInfoVO.class);
							// Results are appended to both lists rather than replacing them.
							if (cirvo != null && cirvo.getList() != null
									&& cirvo.getList().size() > 0) {
								List<StudentInfoVO> csListItemsTemp = cirvo.getList();
								csListItems.addAll(csListItemsTemp);
								allcsListItems.addAll(csListItemsTemp);
							}
							// A parent counts as having seen the homework when delflag is "1";
							// e.g. flags "1", "0", "1" give 2 read and 1 unread. The class caller
							// hides msg_title, so this text shows only for homework.
							int readNum =0,notReadNum =0;
							for (StudentInfoVO vo : csListItems) {
								if("1".equals(vo.getDelflag())){
									readNum ++;
								}else{
									notReadNum ++;
								}
							}
							msg_title.setText("本次作业，查收家长"+readNum+"人，未查收家长"+notReadNum+"人");
							setAdapter();
							doInUiThreadAfterCloseInput();
						} else {
							if (resultCode.equals("-100")) {
								showShortToast(resultCode);
							} else {
								showShortToast(resultCode);
								finish();
							}
						}
						return null;
					}
				}, true, sendJson, 30 * 1000, url, false).execute();

	}
	
	/*
	 * 设置适配器
	 */
	private void setAdapter() {
		// The adapter is rebuilt over csListItems after every successful query and is given type
		// as well.
		adapter = new StudentInfoListAdapter(this, csListItems,type);
		taskList.setAdapter(adapter);
		adapter.setOnClickResult(new OnClickResult() {
			@Override
			public void click(final StudentInfoVO ciVO) {
				// Only a head teacher gets the confirmation dialog; for anyone else a tap does
				// nothing.
				if("1".equals(headteacher)){
					String title = "确定将"+ciVO.getName()+"从"+ciVO.getClassName()+"中删除？";
					new NewMessageDialog(StudentListActivity.this, R.style.dialog,
							new SubmitOnClick() {
								@Override
								public void onSubmitOnClick() {
									delStudent(ciVO);
								}
					}, "提示", title, "确定", "取消").show();
				}
			}
		});
	}

	/*
	 * 删除学生
	 */
	private void delStudent(final StudentInfoVO ciVO) {
		// Sends the current user id and the student's id; the id is made a string, so a null id is
		// sent as "null".
		SendDataVO sendVO = new SendDataVO();
		CommSendDataVO csData = new CommSendDataVO();
		csData.setUserid(getUserid());
		csData.setStudentId(ciVO.getStudentId()+"");
		sendVO.setData(csData);
		Gson gson = new Gson();
		String sendJson = gson.toJson(sendVO);
		new NewCommAsyncTask(handler, this, "正在删除,请稍候...",
				new CommAsyncTaskIF() {

					@Override
					public String result(String resultCode, String resultJson) {
						if(resultCode!=null){
							if ("-100".equals(resultCode)) {
								return null;
							}
						}
						if (resultCode.equals("1")) {
							isRefresh=true;
							showLongToast("删除成功!");
							// Removes the first entry in each list whose userid, as a string,
							// matches the deleted student's userid.
							for (int i = 0; i < allcsListItems.size(); i++) {
								if((allcsListItems.get(i).getUserid()+"").equals(ciVO.getUserid())){
									allcsListItems.remove(i);
									break;
								}
							}
							for (int i = 0; i < csListItems.size(); i++) {
								if((csListItems.get(i).getUserid()+"").equals(ciVO.getUserid())){
									csListItems.remove(i);
									break;
								}
							}
							adapter.notifyDataSetChanged(csListItems);
						} else {
							if (resultCode.equals("-100")) {
								showShortToast(resultCode);
							} else {
								showShortToast(resultCode);
								finish();
							}
						}
						return null;
					}
				}, true, sendJson, 30 * 1000, "http://app.school-platform.example:80/mobile/teacher/delstudents", false).execute();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			// A RESULT_OK reply clears the displayed list and queries again.
			if(RESULT_OK == resultCode){
				csListItems.clear();
				selectTask();
			}
		}
	}
	
	@Override
	protected void loginResut(String result) {

	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key returns RESULT_OK only if a student was deleted; every key-up is
			// reported as handled.
			if(isRefresh){
				setResult(RESULT_OK);
			}
			finish();
			break;
		default:
			break;
		}
		return true;
	}
	
	@Click
	void head_left() {
		if(isRefresh){
			setResult(RESULT_OK);
		}
		finish();
	}

}
