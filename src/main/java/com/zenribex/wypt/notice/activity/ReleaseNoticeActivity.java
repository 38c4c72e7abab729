/*
 * Shows a compose header above a pull-to-refresh list of class notices, lets the user post a
 * notice to the classes they tick, and pages through the notices already sent. After init sets the
 * title, setListener inflates the header and wires the refresh callbacks, then selectTask() loads
 * the user's classes into checkboxes and, only on success, calls selectTask(true) for the first
 * notice page. The fields csListItems, curpage and ismoreDate form the paging state that the
 * refresh callbacks and the network callback both read and change. Submitting collects the checked
 * class ids, asks for confirmation, posts the notice, and on success returns RESULT_OK and closes.
 */
package com.zenribex.wypt.notice.activity;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.vo.ClassInfoVO;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.Jurisdiction;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.NewMessageDialog;
import com.zenribex.wypt.comm.UserInfo;
import com.zenribex.wypt.comm.vo.CommSendDataVO;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.notice.adapter.NoticeListAdapter;
import com.zenribex.wypt.notice.vo.ClassIdListVO;
import com.zenribex.wypt.notice.vo.ClassInfoListVO;
import com.zenribex.wypt.notice.vo.NoticeInfoVO;
import com.zenribex.wypt.notice.vo.NoticeResultVO;
import com.zenribex.wypt.notice.vo.SendNoticeVO;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.release_notice_list)
@NoTitle
public class ReleaseNoticeActivity extends BaseActivity implements View.OnClickListener {
	@ViewById
	TextView head_name;
	@ViewById
	PullToRefreshListView taskList;
	@ViewById
	ImageButton insert;
	private NoticeListAdapter adapter;
	/**
	 * Cleared once curpage reaches the page count worked out from the server's total; while false,
	 * pulling up only updates the label, and selectTask(true) sets it back to true.
	 */
	private boolean ismoreDate = true;
	/**
	 * One-based page number sent to the server; raised before each pull-up request and lowered
	 * again when that request returns an error code.
	 */
	int curpage = 1;
	int pagesize = 10;
	/**
	 * Holds every page loaded so far, appended in order; the adapter is built over this same list.
	 */
	private List<NoticeInfoVO> csListItems = new ArrayList<NoticeInfoVO>();

	/**
	 * Views from the inflated header, assigned in setListener before any request runs.
	 */
	private LinearLayout classList;
	private Button submit;
	private EditText content;
	private TextView teacherName;

	@Override
	@AfterViews
	protected void init() {
		head_name.setText("发布班级通知");
		// Must run before selectTask(), because the class response fills classList, which is
		// created here.
		setListener();
		selectTask();
	}

	/**
	 * Sends the stored userid and reads the reply as ClassInfoListVO. A null or "-100" code does
	 * nothing, so the notice list is never requested; any code other than "1" shows a toast and
	 * closes the activity.
	 */
	public void selectTask() {
		NewSharedPreferencesUtil sp = new NewSharedPreferencesUtil(this);
		SendDataVO sendVO = new SendDataVO();
		ClassInfoVO civo = new ClassInfoVO();
		civo.setUserid(sp.getAttribute("userid"));
		sendVO.setData(civo);
		Gson gson = new Gson();
		String sendJson = gson.toJson(sendVO);
		new NewCommAsyncTask(handler, this, "正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {
			@Override
			public String result(String resultCode, String resultJson) {
				if (resultCode == null || "-100".equals(resultCode)) {
				} else {
					if (resultCode.equals("1")) {
						ClassInfoListVO cirvo = new Gson().fromJson(resultJson,
								ClassInfoListVO.class);
						if (cirvo != null && cirvo.getList() != null
								&& cirvo.getList().size() > 0) {
							LayoutInflater layoutInflater = LayoutInflater
									.from(ReleaseNoticeActivity.this);
							LinearLayout convertView = null;
							int j = cirvo.getList().size();
							// two class checkboxes per inflated row
							for (int i = 0; i < j; i++) {
								CheckBox ck;
								// Even indexes inflate a new row and use its first checkbox, and
								// odd indexes use the second checkbox of that same row; with 3
								// classes, row 0 holds classes 0 and 1, and row 1 holds class 2
								// while its second checkbox keeps the layout's default state.
								if (i % 2 == 0) {
									convertView = (LinearLayout) layoutInflater
											.inflate(
													R.layout.class_list_item,
													null);
									ck = (CheckBox) convertView.getChildAt(0);
									classList.addView(convertView);
								} else {
									ck = (CheckBox) convertView.getChildAt(1);
								}
								ck.setText(replaceStrNULL(cirvo.getList()
										.get(i).getGradeName())
										+ replaceStrNULL(cirvo.getList().get(i)
												.getClassName()));
								// The class id is kept in the tag, and sendNotice reads it back
								// from there.
								ck.setTag(cirvo.getList().get(i).getClassId());
								ck.setVisibility(View.VISIBLE);
							}
						}
						// The first notice page is requested only after the class request has
						// returned "1".
						selectTask(true);
					} else if (resultCode.equals("-100")) {
						showShortToast(resultCode);
					} else {
						showShortToast(resultCode);
						finish();
					}
				}
				return null;
			}
		}, true, sendJson, 30000, "http://app.campus.example:80/mobile/class/listClassByUserId",
				false).execute();
	}

	@Click
	void insert() {
	}

	private void setListener() {
		taskList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						ReleaseNoticeActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				selectTask(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						ReleaseNoticeActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-up loads the next page only while more pages remain.
				if (ismoreDate) {
					curpage++;
					selectTask(false);
				}
			}
		});
		ListView actualListView = taskList.getRefreshableView();
		registerForContextMenu(actualListView);
		SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(
				this);
		taskList.setOnPullEventListener(soundListener);
		// Switches between BOTH and PULL_FROM_START; selectTask(true) later sets BOTH again in any
		// case.
		taskList.setMode(taskList.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START
				: PullToRefreshBase.Mode.BOTH);
		View convertView = LayoutInflater.from(this).inflate(
				R.layout.add_class_notice_info, null);
		classList = (LinearLayout) convertView.findViewById(R.id.classList);
		teacherName = (TextView) convertView.findViewById(R.id.teacherName);
		submit = (Button) convertView.findViewById(R.id.submit);
		content = (EditText) convertView.findViewById(R.id.content);
		submit.setOnClickListener(this);
		// The compose form is a list header, so it scrolls with the notices. It is added here,
		// before setAdapter runs in the response callback.
		actualListView.addHeaderView(convertView);
		teacherName.setText(getName() + "老师:");
	}

	/**
	 * With fushData true, this clears the list, returns to page 1 and sets pulling in both
	 * directions; with false, it appends the page in curpage. The request carries the userid, the
	 * role, homework "1", the page number and the page size.
	 */
	public void selectTask(final boolean fushData) {
		if (fushData) {
			csListItems.clear();
			curpage = 1;
			ismoreDate = true;
			taskList.setMode(PullToRefreshBase.Mode.BOTH);
		}
		SendDataVO sendVO = new SendDataVO();
		CommSendDataVO csData = new CommSendDataVO();
		csData.setUserid(new UserInfo(this).getUserid());
		csData.setType(new UserInfo(this).getUseRole());
		csData.setHomework("1");
		sendVO.setData(csData);
		sendVO.getPage().setCurrentpage(curpage + "");
		sendVO.getPage().setRows(pagesize + "");
		Gson gson = new Gson();
		String sendJson = gson.toJson(sendVO);
		new NewCommAsyncTask(handler, this, "正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {
			@Override
			public String result(String resultCode, String resultJson) {
				if (resultCode == null) {
				} else {
					if (resultCode.equals("1")) {
						NoticeResultVO tsrVO = new Gson().fromJson(resultJson,
								NoticeResultVO.class);
						if (tsrVO != null && tsrVO.getList() != null
								&& tsrVO.getList().size() > 0) {
							csListItems.addAll(tsrVO.getList());
						}
						// A full refresh, or the first load, builds a new adapter over
						// csListItems; otherwise the existing adapter is told that the list has
						// grown.
						if (fushData || adapter == null) {
							setAdapter();
						} else {
							adapter.notifyDataSetChanged(csListItems);
						}
						taskList.onRefreshComplete();
						taskList.onRefreshComplete();
						if (tsrVO != null && tsrVO.getPage().getTotalrows() != null) {
							// total page count, rounded up
							int count = Integer.parseInt(tsrVO.getPage()
									.getTotalrows());
							// count / pagesize is integer division, done before the result is
							// widened to double; with 23 rows it gives 2, the remainder 3 raises
							// it to 3.0, and paging stops once curpage is 3. With 20 rows it stays
							// 2.0.
							double moreNum = count / pagesize;
							if (count % pagesize != 0) {
								moreNum += 1;
							}
							if (curpage >= moreNum) {
								ismoreDate = false;
								// On the last page only pull-down stays available.
								taskList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}
					} else if (resultCode.equals("-100")) {
						taskList.onRefreshComplete();
						showShortToast(resultCode);
						// Undoes the increment made before a pull-up request, so the next pull-up
						// asks for the same page again.
						curpage--;
					} else {
						taskList.onRefreshComplete();
						showShortToast(resultCode);
						curpage--;
					}
				}
				return null;
			}
		}, true, sendJson, 30000, "http://app.campus.example:80/mobile/teacher/noticeteacher",
				false).execute();
	}

	/**
	 * Builds the list adapter with type "3" and the teacher flag for the user's role. Tapping a
	 * notice opens NoticeDetailedActivity_ with its content, read state, title, id and class id,
	 * using request code 100.
	 */
	private void setAdapter() {
		adapter = new NoticeListAdapter(this, csListItems, "3", Jurisdiction
				.isTeacher(getUseRole()));
		adapter.setOnClickResult(new NoticeListAdapter.OnClickResult() {
			@Override
			public void click(NoticeInfoVO tVO) {
				Intent intent = new Intent(ReleaseNoticeActivity.this,
						NoticeDetailedActivity_.class);
				intent.putExtra("content",
						replaceStrNULL(tVO.getGovContent()));
				intent.putExtra("readed", tVO.getReaded() + "");
				intent.putExtra("contentTitle",	replaceStrNULL(tVO.getGradeName()) + tVO.getClassName());
				intent.putExtra("type", "3");
				intent.putExtra("title", "班级通知详细");
				intent.putExtra("id", tVO.getNoticeId() + "");
				intent.putExtra("classId", tVO.getClassId() + "");
				intent.putExtra("isTeacher", Jurisdiction
						.isTeacher(getUseRole()));
				startActivityForResult(intent, 100);
			}
		});
		taskList.setAdapter(adapter);
	}

	@Override
	protected void loginResut(String result) {
	}

	@Click
	void head_left() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Content that is empty after trimming is refused with a toast, and no request is
			// made.
			if (content.getText().toString().trim().length() == 0) {
				showShortToast("请输入通知内容");
				break;
			}
			sendNotice();
			break;

		}
	}

	/**
	 * Reads both checkboxes of every row in classList and collects the tags of the checked ones.
	 * With none checked, only a toast is shown; otherwise the payload with userid, trimmed
	 * content, homework "1" and the class list is built first, and it is posted only when the
	 * dialog is confirmed.
	 */
	private void sendNotice() {
		LinearLayout ll;
		CheckBox ck1, ck2;
		ClassIdListVO cvo;
		List<ClassIdListVO> list = new ArrayList<ClassIdListVO>();
		for (int i = 0, j = classList.getChildCount(); i < j; i++) {
			ll = (LinearLayout) classList.getChildAt(i);
			ck1 = (CheckBox) ll.getChildAt(0);
			ck2 = (CheckBox) ll.getChildAt(1);
			if (ck1.isChecked()) {
				cvo = new ClassIdListVO();
				cvo.setClassId(ck1.getTag() + "");
				list.add(cvo);
			}
			if (ck2.isChecked()) {
				cvo = new ClassIdListVO();
				cvo.setClassId(ck2.getTag() + "");
				list.add(cvo);
			}
		}
		if(list.size() <= 0){
			showShortToast("请选择一个班级");
		}else{
			SendNoticeVO sendVO = new SendNoticeVO();
			CommSendDataVO csData = new CommSendDataVO();
			csData.setUserid(getUserid());
			csData.setGovContent(content.getText().toString().trim());
			csData.setHomework("1");
			sendVO.setData(csData);
			sendVO.setList(list);
			Gson gson = new Gson();
			// The JSON is fixed before the dialog appears, so edits made while it is open are not
			// sent.
			final String sendJson = gson.toJson(sendVO);
			new NewMessageDialog(ReleaseNoticeActivity.this,
					R.style.dialog, new NewMessageDialog.SubmitOnClick() {
						@Override
						public void onSubmitOnClick() {
							new NewCommAsyncTask(null, ReleaseNoticeActivity.this,
									"正在发布,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {
								@Override
								public String result(
										String resultCode, String resultJson) {
									if (resultCode != null
											&& "-100"
													.equals(resultCode)) {
									} else {
										// Only "1" counts as success: it shows a toast, returns
										// RESULT_OK to the caller and closes; other codes except
										// "-100" show the code in a toast.
										if (resultCode.equals("1")) {
											showShortToast("发布成功!");
											setResult(RESULT_OK);
											finish();
										} else if (resultCode.equals("-100")) {
										} else {
											showShortToast(resultCode);
										}
									}
									return null;
								}
							}, true, sendJson, 45000,
									"http://app.campus.example:80/mobile/teacher/addnotice",
									false).execute();
						}
					}, "提示", "确定发布通知", "确定", "取消")
					.show();
		}
	}
}
