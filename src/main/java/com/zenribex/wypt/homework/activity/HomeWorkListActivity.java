/*
 * Shows the signed-in user's homework in a pull-to-refresh list, loaded page by page. selectTask
 * either restarts at page 1 with an empty list or appends the next page. The adapter reads
 * csListItems directly, and the total row count in each reply decides when pull-up stops. Tapping
 * a row opens the detail screen with request 100. When the item comes back newly read, the row is
 * marked read locally.
 */
package com.zenribex.wypt.homework.activity;

import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.UserInfo;
import com.zenribex.wypt.comm.vo.CommSendDataVO;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.homework.adapter.HomeWordListAdapter;
import com.zenribex.wypt.notice.vo.NoticeInfoVO;
import com.zenribex.wypt.notice.vo.NoticeResultVO;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
 * 作业列表
 */
@EActivity(R.layout.notice_list)
@NoTitle
public class HomeWorkListActivity extends BaseActivity {
	@ViewById
	PullToRefreshListView taskList;
	@ViewById
	TextView head_name;
	@ViewById
	ImageButton insert;
	private HomeWordListAdapter adapter;
	private boolean ismoreDate = true;// 用来判断是否可以加载更多数据

	/**
	 * curpage is the page last requested, starting at 1. pagesize is sent as the number of rows
	 * per page and is also used to count pages.
	 */
	int curpage = 1;
	int pagesize = 10;
	private List<NoticeInfoVO> csListItems = new ArrayList<NoticeInfoVO>();

	@AfterViews
	protected void init() {
		head_name.setText("作业列表");
		setListener();
		selectTask(true);

	}

	private void setListener() {
		// 下拉刷新与上拉加载更多
		taskList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						HomeWorkListActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 显示最后更新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				selectTask(true);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						HomeWorkListActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 显示最后更新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The counter is raised before the request, and a failed reply lowers it again, so
				// the same page is asked for next time.
				if (ismoreDate) {
					curpage++;
					selectTask(false);
				}
			}
		});

		ListView actualListView = taskList.getRefreshableView();
		registerForContextMenu(actualListView);
		// 上下滑动时候的声音
		SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(
				this);

		taskList.setOnPullEventListener(soundListener);
		// Only flips between BOTH and pull-from-start; selectTask(true), called right after in
		// init, sets BOTH anyway.
		taskList
				.setMode(taskList.getMode() == Mode.BOTH ? Mode.PULL_FROM_START
						: Mode.BOTH);

	}

	/**
	 * 加载任务表
	 */
	public void selectTask(final boolean fushData) {
		// A refresh clears the list and resets paging before the request, so the reply's items
		// become the whole list.
		if (fushData) {
			csListItems.clear();
			this.curpage = 1;
			ismoreDate = true;
			taskList.setMode(Mode.BOTH);
		}
		String url = "http://app.school.example:80/mobile/notice/notice";
		SendDataVO sendVO = new SendDataVO();
		CommSendDataVO csData = new CommSendDataVO();
		// The user's role is sent as the type field and homework is fixed at "2", along with the
		// page number and size.
		csData.setUserid(new UserInfo(HomeWorkListActivity.this).getUserid());
		csData.setType(new UserInfo(HomeWorkListActivity.this).getUseRole());
		csData.setHomework("2");
		sendVO.setData(csData);
		sendVO.getPage().setCurrentpage(curpage + "");
		sendVO.getPage().setRows(pagesize + "");
		Gson gson = new Gson();
		String sendJson = gson.toJson(sendVO);
		NewCommAsyncTask.CommAsyncTaskIF task = new NewCommAsyncTask.CommAsyncTaskIF() {

			@Override
			public String result(String resultCode, String value) {
				if (resultCode != null) {
					if (resultCode.equals("1")) {
						NoticeResultVO tsrVO = new Gson().fromJson(value,
								NoticeResultVO.class);
						if (tsrVO != null && tsrVO.getList() != null
								&& tsrVO.getList().size() > 0) {
							csListItems.addAll(tsrVO.getList());
						}

						// A refresh or the first reply builds a new adapter over csListItems.
						// Later pages only refresh the existing adapter, which already reads that
						// list.
						if (fushData || adapter == null) {
							setAdapter();
						} else {
							adapter.notifyDataSetChanged(csListItems);
						}
						taskList.onRefreshComplete();

						// The last page is the total divided by the page size (integer division),
						// plus one if there is a remainder. For example, 25 rows at 10 per page
						// give 2 + 1 = 3, while 20 rows give 2. Once curpage reaches it, pull-up
						// is turned off.
						if (tsrVO != null && tsrVO.getPage().getTotalrows() != null) {
							int count = Integer.parseInt(tsrVO.getPage()
									.getTotalrows());
							double moreNum = count / pagesize;
							if (count % pagesize != 0) {
								moreNum += 1;
							}
							if (curpage >= moreNum) {
								ismoreDate = false;
								taskList.setMode(Mode.PULL_FROM_START);
							}
						}
					} else if (resultCode.equals("-100")) {
						taskList.onRefreshComplete();
						showShortToast(resultCode);
						curpage--;
					} else {
						taskList.onRefreshComplete();
						showShortToast(resultCode);
						curpage--;
					}
				}
				return null;
			}
		};
		NewCommAsyncTask task1 = new NewCommAsyncTask(handler,
				this, "正在查询,请稍候...", task, true, sendJson,
				30000, url, false);
		task1.execute();
	}

	private void setAdapter() {
		adapter = new HomeWordListAdapter(this, csListItems,
				getUseRole());
		adapter.setOnClickResult(new HomeWordListAdapter.OnClickResult() {

			@Override
			public void click(NoticeInfoVO tVO) {
				Intent intent = new Intent(HomeWorkListActivity.this,
						HomeWorkDetailedActivity_.class);
				intent.putExtra("contentTitle", tVO.getHeading() + "");
				intent.putExtra("title","作业详细");
				intent.putExtra("id", tVO.getNoticeId()+"");
				intent.putExtra(
						"contentTitle",
						replaceStrNULL(tVO
								.getGradeName()) + tVO.getClassName());
				intent.putExtra("content",tVO.getGovContent() + "");
				intent.putExtra("imageUrl",tVO.getContentimg() + "");
				// Type "3" makes the detail screen call the notice endpoint. The read flag goes
				// there and back so onActivityResult can update this row.
				intent.putExtra("type","3");
				intent.putExtra("readed",tVO.getReaded()+"");
				startActivityForResult(intent, 100);

			}
		});
		taskList.setAdapter(adapter);
	}

	@Click
	void head_left() {
		this.finish();
	}

	@Override
	protected void loginResut(String result) {

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, 
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 comes from a row tap. The detail screen answers RESULT_OK only after a
		// successful fetch, returning the id and the read flag it was given.
		if(requestCode == 101 && resultCode == RESULT_OK){
			selectTask(true);
		}else if(requestCode == 100 && resultCode == RESULT_OK){
			String readed = data.getExtras().getString("readed");
			// Only an unread ("0") item needs a change. Each entry whose noticeId matches the
			// returned id is set to "1", and the adapter is redrawn without a new request.
			if("0".equals(readed)){
				String id = data.getExtras().getString("id");
				int j = csListItems.size();
				for (int i = 0; i < j; i++) {
					if(id.equals(replaceStrNULL(csListItems.get(i).getNoticeId()))){
						csListItems.get(i).setReaded("1");
					}
				}
				adapter.notifyDataSetChanged(csListItems);
			}
			
		}
	}
}
