/*
 * Screen listing which parents have and have not checked a class notice or homework. init reads
 * the header title, type, class id and notice id from the intent extras. selectTask then posts the
 * stored user id, class id and notice id, and appends the returned students to both lists. It
 * counts delflag "1" as checked and everything else as unchecked, shows the counts in msg_title,
 * and builds the adapter with type. A RESULT_OK return for request 100 clears the displayed list
 * and fetches again. The back key and the header button both close the screen, reporting RESULT_OK
 * only when isRefresh is true.
 */
package com.zenribex.wypt.notice.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.vo.StudentInfoVO;
import com.zenribex.wypt.classInfo.vo.StudentResultInfoVO;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.vo.CommSendDataVO;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.notice.adapter.NoticeCheckCaseAdapter;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

/**
 * 通知或者作业查看与未查看详情
 *
 */
@NoTitle
@EActivity(R.layout.notice_check_case)
public class NoticeCheckCaseActivity extends BaseActivity {

	@ViewById
	ListView taskList;

	@ViewById
	TextView head_name, title3, title4, msg_title;

	private NoticeCheckCaseAdapter adapter;

	private List<StudentInfoVO> csListItems = new ArrayList<StudentInfoVO>();// 学生数据，只存显示的数据

	private List<StudentInfoVO> allcsListItems = new ArrayList<StudentInfoVO>();// 学生数据，存所有的数据

	private String noticeId = "";
	private String classId = "";
	private String type = "";
	/**
	 * Read only by onKeyUp and head_left; when true they report RESULT_OK to the caller before
	 * finishing.
	 */
	private boolean isRefresh = false;

	@Override
	@AfterViews
	protected void init() {
		head_name.setText(this.getIntent().getExtras().getString("title"));
		type = this.getIntent().getExtras().getString("type");
		classId = this.getIntent().getExtras().getString("classId");
		noticeId = this.getIntent().getExtras().getString("noticeId");
		selectTask();
	}




	public void selectTask() {
		NewSharedPreferencesUtil sp = new NewSharedPreferencesUtil(this);
		SendDataVO sendVO = new SendDataVO();
		CommSendDataVO csData = new CommSendDataVO();
		// The user id comes from shared preferences, not from the intent.
		csData.setUserid(sp.getAttribute("userid"));
		csData.setClassId(classId);
		csData.setNoticeId(noticeId);
		sendVO.setData(csData);

		String sendJson = new Gson().toJson(sendVO);
		String url = "http://app.school-notice.example:80/mobile/teacher/readhomework";

		NewCommAsyncTask task = new NewCommAsyncTask(handler, NoticeCheckCaseActivity.this, "正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {

			@Override
			public String result(String resultCode, String resultJson) {
				if ("-100".equals(resultCode)) {
				} else if (resultCode.equals("1")) {
					StudentResultInfoVO cirvo = new Gson().fromJson(resultJson, StudentResultInfoVO.class);
					if (cirvo != null && cirvo.getList() != null && cirvo.getList().size() > 0) {
						List<StudentInfoVO> csListItemsTemp = cirvo.getList();
						// The same returned items are appended to both the displayed list and the
						// full list.
						csListItems.addAll(csListItemsTemp);
						allcsListItems.addAll(csListItemsTemp);
					}
					int i = 0;
					int j = 0;
					// Example: delflag values "1", "0", "1" give 2 checked and 1 unchecked. A null
					// delflag also counts as unchecked.
					for (StudentInfoVO vo : csListItems) {
						if ("1".equals(vo.getDelflag())) {
							i++;
						} else {
							j++;
						}
					}
					// The counts cover csListItems, which onActivityResult clears before a reload,
					// so they reflect only the latest reply.
					msg_title.setText("班级通知，查收家长" + i + "人，未查收家长" + j + "人");
					// A new adapter is created on every successful reply, even when the list is
					// empty.
					setAdapter();
				} else if (resultCode.equals("-100")) {
					showShortToast(resultCode);
				} else {
					showShortToast(resultCode);
					// Failure codes other than "-100" show a toast with the raw code, then close
					// the screen.
					finish();
				}
				return null;
			}
		}, true, sendJson, 30000, url, false);
		task.execute();
	}

	private void setAdapter() {
		adapter = new NoticeCheckCaseAdapter(this, csListItems, type);
		taskList.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// The displayed list is cleared first so the refetch does not append duplicates.
			csListItems.clear();
			selectTask();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isRefresh) {
				setResult(RESULT_OK);
			}
			finish();
		}
		// Returns true for every key, so key-up events other than back are also reported as
		// handled.
		return true;
	}

	@Click
	void head_left() {
		if (isRefresh) {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	protected void loginResut(String result) {
	}
}
