/*
 * Paged, pull-to-refresh list of government notices. selectTask(true) clears csListItems and
 * resets to page 1. A pull-up increments curpage and calls selectTask(false), which appends the
 * next page to the same list. Each reply either rebuilds the adapter or notifies it. It then works
 * out the page count from the reported total row count and disables pull-up once the last page is
 * loaded. Tapping an item opens the detail screen with request code 100. When that screen returns
 * a notice that had been unread, onActivityResult marks the matching items read in place instead
 * of fetching again.
 */
package com.zenribex.wypt.notice.activity;

import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.UserInfo;
import com.zenribex.wypt.comm.vo.CommSendDataVO;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.notice.adapter.GovernmentNoticeListAdapter;
import com.zenribex.wypt.notice.vo.NoticeInfoVO;
import com.zenribex.wypt.notice.vo.NoticeResultVO;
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

/**
 * 政府公告列表
 *
 */
@EActivity(R.layout.government_notice_list)
@NoTitle
public class GovernmentNoticeListActivity extends BaseActivity {

	@ViewById
	PullToRefreshListView taskList;

	@ViewById
	TextView head_name;

	private GovernmentNoticeListAdapter adapter;


	/**
	 * Becomes false once the last page has been loaded, which stops pull-up from requesting
	 * further pages.
	 */
	private boolean ismoreDate = true;
	/**
	 * 1-based page number. It is incremented before a pull-up request and decremented when the
	 * request fails, so the next pull-up asks for the same page again.
	 */
	int curpage = 1;

	int pagesize = 10;

	/**
	 * The same list instance is handed to the adapter, so it is cleared and appended in place
	 * rather than replaced.
	 */
	private List<NoticeInfoVO> csListItems = new ArrayList<NoticeInfoVO>();

	@Override
	@AfterViews
	protected void init() {
		head_name.setText("政府公告");
		setListener();
		selectTask(true);
	}

	private void setListener() {

		// OnRefreshListener2 gives pull-down (reload from page 1) and pull-up (next page) separate
		// handlers.
		taskList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(GovernmentNoticeListActivity.this,
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				selectTask(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(GovernmentNoticeListActivity.this,
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (ismoreDate) {
					curpage++;
					selectTask(false);
				}

			}
		});

		ListView actualListView = taskList.getRefreshableView();
		registerForContextMenu(actualListView);

		PullToRefreshBase.OnPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(this);
		taskList.setOnPullEventListener(soundListener);
		// Toggles between BOTH and PULL_FROM_START, but the selectTask(true) call that follows in
		// init sets BOTH again.
		taskList.setMode(taskList.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START
				: PullToRefreshBase.Mode.BOTH);
	}

	public void selectTask(final boolean fushData) {
		// A full refresh drops loaded items, returns to page 1 and re-enables pull-up before the
		// request is sent.
		if (fushData) {
			csListItems.clear();
			curpage = 1;
			ismoreDate = true;
			taskList.setMode(PullToRefreshBase.Mode.BOTH);
		}

		String url = "http://app.school-notice.example:80/mobile/notice/govnotice";

		SendDataVO sendVO = new SendDataVO();
		CommSendDataVO csData = new CommSendDataVO();
		// User id and role come from UserInfo; the homework value "1" is sent as a fixed string.
		csData.setUserid(new UserInfo(GovernmentNoticeListActivity.this).getUserid());
	 	csData.setType(new UserInfo(GovernmentNoticeListActivity.this).getUseRole());
	    csData.setHomework("1");
		sendVO.setData(csData);
		// Page number and page size are sent as strings.
		sendVO.getPage().setCurrentpage(curpage + "");
		sendVO.getPage().setRows(pagesize + "");
		String sendJson = new Gson().toJson(sendVO);
		NewCommAsyncTask task = new NewCommAsyncTask(handler, this, "正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {

			@Override
			public String result(String resultCode, String resultJson) {
				// A null code means no usable reply: the spinner stops and the page counter is
				// rolled back.
				if (resultCode == null) {
					taskList.onRefreshComplete();
					curpage--;
				} else if (resultCode.equals("1")) {
					NoticeResultVO tsrVO = new Gson().fromJson(resultJson, NoticeResultVO.class);
					// A missing or empty list adds nothing, but the adapter is still refreshed
					// below.
					if (tsrVO != null && tsrVO.getList() != null && tsrVO.getList().size() > 0) {
						csListItems.addAll(tsrVO.getList());
					}
					// A new adapter is built on a full refresh or the first load; pages after that
					// only notify the existing adapter.
					if (fushData || adapter == null) {
						setAdapter();
					} else {
						adapter.notifyDataSetChanged(csListItems);
					}
					taskList.onRefreshComplete();
					// 分页
					if (tsrVO != null && tsrVO.getPage().getTotalrows() != null) {
						// A non-numeric totalrows throws NumberFormatException here.
						int count = Integer.parseInt(tsrVO.getPage().getTotalrows());
						// Integer division happens before the result is widened to double, and a
						// remainder then adds one page. For example, 25 rows with pagesize 10
						// gives 2, plus 1 for the remainder, which makes 3 pages. Exactly 20 rows
						// gives 2 pages.
						double moreNum = count / pagesize;
						if (count % pagesize != 0) {
							moreNum = moreNum + 1;
						}
						// On the last page, or when the total is 0 (0 pages against curpage 1),
						// pull-up is switched off until the next full refresh.
						if (curpage >= moreNum) {
							ismoreDate = false;
							taskList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}

				} else if (resultCode.equals("-100")) {
					taskList.onRefreshComplete();
					// The toast shows the raw result code, and the page counter is rolled back as
					// in the other failure branches.
					showShortToast(resultCode);
					curpage--;
				} else {
					taskList.onRefreshComplete();
					showShortToast(resultCode);
					curpage--;
				}
				return null;
			}
		}, true, sendJson, 30000, url, false);
		task.execute();
	}

	private void setAdapter() {
		adapter = new GovernmentNoticeListAdapter(this, csListItems);
		adapter.setOnClickResult(new GovernmentNoticeListAdapter.OnClickResult() {
			@Override
			public void click(NoticeInfoVO tVO) {
				// Starts the AndroidAnnotations-generated subclass so that the detail screen's
				// view injection and @AfterViews init run.
				Intent intent = new Intent(GovernmentNoticeListActivity.this, GovernmentNoticeDetailedActivity_.class);
				// Appending "" turns null values into the text "null" in each extra.
				intent.putExtra("contentTitle", tVO.getHeading() + "");
				intent.putExtra("readed", tVO.getReaded()+"");
				intent.putExtra("title", "政府公告详细");
			    intent.putExtra("id", tVO.getGovNoticeId() + "");
			    intent.putExtra("content", tVO.getGovContent() + "");
				// Request code 100 is matched in onActivityResult to update the read state.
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
		// Result code 101 with RESULT_OK reloads the whole list from page 1.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			selectTask(true);
		}else if (requestCode == 100 && resultCode == RESULT_OK) {
			String readed = data.getExtras().getString("readed");
			// Only a notice that was unread ("0") needs changing. Every list item whose id, after
			// replaceStrNULL, equals the returned id is set to "1", so duplicate entries are all
			// updated.
			if("0".equals(readed)){
				String id = data.getExtras().getString("id");
				int j = csListItems.size();
				for (int i = 0; i < j; i++) {
					if (id.equals(replaceStrNULL(csListItems.get(i).getGovNoticeId()))) {
						csListItems.get(i).setReaded("1");
					}
				}
				adapter.notifyDataSetChanged(csListItems);
			}
		} 
	}
}
