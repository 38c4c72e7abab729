/*
 * Lists class notices with pull-to-refresh paging: pull-down reloads from page 1, pull-up fetches
 * the next page of 10 until the server's total row count is reached. Pages accumulate in
 * csListItems, which the adapter shows; tapping a row opens the detail screen with request code
 * 100, and its result marks that notice read in place. Teachers get the insert button only after a
 * second request shows they have at least one class, and a RESULT_OK from the release screen (code
 * 101) reloads the list.
 */
package com.zenribex.wypt.notice.activity;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.vo.ClassInfoResultVO;
import com.zenribex.wypt.classInfo.vo.ClassInfoVO;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.Jurisdiction;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.UserInfo;
import com.zenribex.wypt.comm.vo.CommSendDataVO;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.notice.adapter.NoticeListAdapter;
import com.zenribex.wypt.notice.vo.NoticeInfoVO;
import com.zenribex.wypt.notice.vo.NoticeResultVO;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.notice_list)
@NoTitle
public class NoticeListActivity extends BaseActivity {
	@ViewById
	TextView head_name;
	@ViewById
	PullToRefreshListView taskList;
	@ViewById
	ImageButton insert;

	private NoticeListAdapter adapter;
	private String title, type;
	/**
	 * Guards pull-up: cleared once curpage reaches the last page, reset by every full reload.
	 */
	private boolean ismoreDate = true;
	/**
	 * curpage is 1-based and sent as the page number; pagesize is the rows per page.
	 */
	int curpage = 1, pagesize = 10;
	/**
	 * The adapter is built on this same list, and selectTask(true) clears it before a reload.
	 */
	private List<NoticeInfoVO> csListItems = new ArrayList<NoticeInfoVO>();
	private List<ClassInfoVO> myClassList;
	@AfterViews
	protected void init() {
		title = getIntent().getExtras().getString("title");
		type = getIntent().getExtras().getString("type");
		head_name.setText("班级通知");
		setListener();
		selectTask(true);
		// For teachers the insert button starts hidden; initMyClass shows it only if the class
		// list request returns a non-empty list.
		if (Jurisdiction.isTeacher(getUseRole())) {
			insert.setVisibility(View.GONE);
			initMyClass();
		}
	}

	@Click
	void insert() {
		Intent intent = new Intent(this, ReleaseNoticeActivity_.class);
		startActivityForResult(intent, 101);
	}

	private void setListener() {
		taskList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(
						NoticeListActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				selectTask(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(
						NoticeListActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Once the last page is reached pull-up does nothing here, besides the mode switch
				// to PULL_FROM_START.
				if (ismoreDate) {
					// The page number is advanced before the request; a failed request decrements
					// it again so the next pull asks for the same page.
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

		// Toggles between BOTH and PULL_FROM_START; init calls selectTask(true) right after, which
		// sets BOTH in any case.
		taskList.setMode(taskList.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START
				: PullToRefreshBase.Mode.BOTH);
	}

	public void selectTask(final boolean fushData) {
		// A full reload empties the list, restarts at page 1 and re-enables pull-up before the
		// request goes out.
		if (fushData) {
			csListItems.clear();
			curpage = 1;
			ismoreDate = true;
			taskList.setMode(PullToRefreshBase.Mode.BOTH);
		}

		String url = "";
		SendDataVO sendVO = new SendDataVO();
		CommSendDataVO csData = new CommSendDataVO();
		url = "http://app.example:80/mobile/notice/notice";
		csData.setUserid(new UserInfo(this).getUserid());
		csData.setType(new UserInfo(this).getUseRole());
		csData.setHomework("1");
		sendVO.setData(csData);
		sendVO.getPage().setCurrentpage(curpage + "");
		sendVO.getPage().setRows(pagesize + "");

		String sendJson = new Gson().toJson(sendVO);
		new NewCommAsyncTask(handler, this, "正在查询,请稍候...",
				new NewCommAsyncTask.CommAsyncTaskIF() {
					public String result(String resultCode, String resultJson) {
						if (resultCode == null) {
							return null;
						}
						// Only "1" is success; new rows are appended, and a reply with no rows
						// leaves the list unchanged.
						if ("1".equals(resultCode)) {
							NoticeResultVO tsrVO = new Gson().fromJson(
									resultJson, NoticeResultVO.class);
							if (tsrVO != null && tsrVO.getList() != null
									&& tsrVO.getList().size() > 0) {
								csListItems.addAll(tsrVO.getList());
							}
							// A reload or first load builds a new adapter; later pages only notify
							// the existing one.
							if (fushData || adapter == null) {
								setAdapter();
							} else {
								adapter.notifyDataSetChanged(csListItems);
							}
							taskList.onRefreshComplete();
							// Finds the page count by ceiling division: for totalrows 25, 25 / 10
							// gives 2 as integer division, the remainder 5 raises it to 3, and
							// pull-up stops once curpage is 3. A totalrows that is not a number
							// makes parseInt throw.
							if (tsrVO != null && tsrVO.getPage().getTotalrows() != null) {
								int count = Integer.parseInt(tsrVO.getPage()
										.getTotalrows());
								double moreNum = count / pagesize;
								if (count % pagesize != 0) {
									moreNum = moreNum + 1;
								}
								if (curpage >= moreNum) {
									ismoreDate = false;
									taskList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
							}
						} else if ("-100".equals(resultCode)) {
							taskList.onRefreshComplete();
							showShortToast(resultCode);
							curpage--;
						} else {
							taskList.onRefreshComplete();
							showShortToast(resultCode);
							curpage--;
						}
						return null;
					}
				}, true, sendJson, 30000, url, false).execute();

	}

	private void setAdapter() {
		adapter = new NoticeListAdapter(this, csListItems, type,
				Jurisdiction.isTeacher(getUseRole()));
		adapter.setOnClickResult(new NoticeListAdapter.OnClickResult() {
			@Override
			public void click(NoticeInfoVO tVO) {

				// The row's notice id, class id and read flag go to the detail screen, which sends
				// id, type and readed back in its result.
				Intent intent = new Intent(NoticeListActivity.this,
						NoticeDetailedActivity_.class);
				intent.putExtra("contentTitle", tVO.getHeading() + "");
				intent.putExtra("readed", tVO.getReaded() + "");
				intent.putExtra("title", "班级通知详细");
				intent.putExtra("id", tVO.getNoticeId() + "");
				intent.putExtra("classId", tVO.getClassId() + "");
				intent.putExtra("isTeacher", Jurisdiction
						.isTeacher(getUseRole()));
				// This second "contentTitle" replaces the heading put above, so the detail screen
				// shows grade name followed by class name.
				intent.putExtra(
						"contentTitle",
						replaceStrNULL(tVO.getGradeName()) + tVO.getClassName());
				intent.putExtra("content", tVO.getGovContent() + "");
				intent.putExtra("type", type);
				startActivityForResult(intent, 100);

			}

		});
		taskList.setAdapter(adapter);

	}

	@Click
	void head_left() {
		finish();
	}

	@Override
	protected void loginResut(String result) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 101 is the release screen returning and triggers a full reload; code 100 is a
		// detail screen returning.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			selectTask(true);
		} else if (requestCode == 100 && resultCode == RESULT_OK) {
			String readed = data.getExtras().getString("readed");
			// Only an unread notice ("0") is updated: each row whose notice id matches the
			// returned id is flagged "1" and the adapter is refreshed, with no new request.
			if ("0".equals(readed)) {
				String id = data.getExtras().getString("id");
				data.getExtras().getString("type");
				int j = csListItems.size();

				for (int i = 0; i < j; i++) {
					if (id.equals(replaceStrNULL(csListItems.get(i)
							.getNoticeId()))) {
						csListItems.get(i).setReaded("1");
					}
				}
				adapter.notifyDataSetChanged(csListItems);
			}

		}

	}

	private void initMyClass() {

		String url = "";
		SendDataVO sendVO = new SendDataVO();
		Map<String, Object> csData = new HashMap<String, Object>();
		url = "http://app.example:80/mobile/class/listClassByUserId";
		csData.put("userid", new UserInfo(this).getUserid());
		sendVO.setData(csData);
		String sendJson = new Gson().toJson(sendVO);
		new NewCommAsyncTask(handler, this, "正在查询,请稍候...",
				new NewCommAsyncTask.CommAsyncTaskIF() {
					public String result(String resultCode, String resultJson) {
						if (resultCode != null) {
							if ("-100".equals(resultCode)) {
								return null;
							}
						}
						// Only a success reply can show the insert button; a null or empty class
						// list leaves it hidden.
						if (resultCode.equals("1")) {
							ClassInfoResultVO tsrVO = new Gson().fromJson(
									resultJson, ClassInfoResultVO.class);
							myClassList = tsrVO.getList();
							if (myClassList != null && !myClassList.isEmpty()) {
								insert.setVisibility(View.VISIBLE);
							}
						}
						return null;
					}
				}, true, sendJson, 30000, url, false).execute();

	}
}
