/*
 * Shows a paged, pull-to-refresh list of parent class items that it fetches from the server for
 * the current user. init sets the header, wires the pull listeners, then loads page 1. Pulling
 * down reloads from page 1, and pulling up fetches the next page of 10 while more pages remain.
 * Each response is appended to csListItems and handed to the adapter, and tapping an item opens
 * its detail screen and reports the item as read. The insert button opens the notice release
 * screen, and a successful return reloads the list.
 */
package com.zenribex.wypt.parentclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.Jurisdiction;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.UserInfo;
import com.zenribex.wypt.comm.vo.CommSendDataVO;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.notice.activity.ReleaseNoticeActivity_;
import com.zenribex.wypt.parentclass.adapter.ParentClassListAdapter;
import com.zenribex.wypt.parentclass.vo.ParentClassInfoVO;
import com.zenribex.wypt.parentclass.vo.ParentClassListVO;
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
 * 类功能说明: 家长课堂
 */
@NoTitle
@EActivity(R.layout.parent_class_list)
public class ParentClassActivity extends BaseActivity {
	@ViewById
	TextView head_name;
	@ViewById
	PullToRefreshListView taskList;

	@ViewById
	ImageButton insert;

	private ParentClassListAdapter adapter;

	/**
	 * Cleared once the last page has loaded; after that pull-up does nothing and the list allows
	 * pull-from-start only.
	 */
	private boolean ismoreDate = true;
	/**
	 * The 1-based page sent to the server; it is incremented before a pull-up request and
	 * decremented again when that request fails.
	 */
	int curpage = 1;
	int pagesize = 10;
	private List<ParentClassInfoVO> csListItems = new ArrayList<ParentClassInfoVO>();
	@Override
	@AfterViews
	protected void init() {
		head_name.setText("家长课堂");
		setListener();
		selectTask(true);
	}

	@Click
	void insert() {
		Intent intent = new Intent(ParentClassActivity.this,ReleaseNoticeActivity_.class);
		// onActivityResult matches request code 101 to reload the list.
		startActivityForResult(intent, 101);
	}




	private void setListener(){
		taskList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(ParentClassActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				selectTask(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(ParentClassActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if(ismoreDate){
					curpage++;
					selectTask(false);
				}
			}
		});
		ListView actualListView = taskList.getRefreshableView();

		registerForContextMenu(actualListView);

		SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(this);
		taskList.setOnPullEventListener(soundListener);
		// Toggles between BOTH and PULL_FROM_START; the selectTask(true) call that follows in init
		// sets BOTH either way.
		taskList.setMode(taskList.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);


	}

	/**
	 * 查询家长课堂列表
	 * @param fushData
	 */
	public void selectTask(final boolean fushData){
		// A refresh drops the loaded items and restarts paging at page 1 with both pull directions
		// enabled.
		if(fushData){
			csListItems.clear();
			curpage = 1;
			ismoreDate = true;
			taskList.setMode(PullToRefreshBase.Mode.BOTH);
	    }

		SendDataVO sendVO = new SendDataVO();
		CommSendDataVO csData = new CommSendDataVO();
		// User id and role come from UserInfo; the role also picks the teacher or the parent
		// endpoint below.
		csData.setUserid(new UserInfo(ParentClassActivity.this).getUserid());
		csData.setType(new UserInfo(ParentClassActivity.this).getUseRole());
		sendVO.setData(csData);
		sendVO.getPage().setCurrentpage(curpage+"");
		sendVO.getPage().setRows(pagesize+"");
		Gson gs = new Gson();
		String sendJson = gs.toJson(sendVO);
		String url = "";
		if(Jurisdiction.isTeacher(new UserInfo(this).getUseRole())){
			url = "http://app.school-platform.example:80/mobile/teacher/parentclass";
		}else{
			url = "http://app.school-platform.example:80/mobile/parent/parentclass";
		}
		new NewCommAsyncTask(handler, ParentClassActivity.this, "正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF()
		{
			@Override
			public String result(String resultCode, String resultJson) {
				if(resultCode==null){
					return null;
				}
				if(resultCode.equals("1")){
					Gson gs = new Gson();
					ParentClassListVO tsrVO = gs.fromJson(resultJson,ParentClassListVO.class);
					if(tsrVO!=null && tsrVO.getList()!=null  && tsrVO.getList().size()>0){
						csListItems.addAll(tsrVO.getList());
					}

					// A refresh or the first response builds a new adapter, and later pages only
					// notify the existing one with the grown list.
					if(fushData || adapter == null){
						setAdapter();
					}else{
						adapter.notifyDataSetChanged(csListItems);
					}
					taskList.onRefreshComplete();
					if(tsrVO.getPage().getTotalrows() != null){
						// Page count is count/pagesize plus one for any remainder: 25 rows gives
						// 2+1=3 pages, so loading page 3 ends paging; 20 rows gives 2 pages; 0
						// rows gives 0, which ends paging at once.
						int count = Integer.parseInt(tsrVO.getPage().getTotalrows());
						double moreNum = count/pagesize;
						if(count%pagesize!=0){
							moreNum = moreNum +1;
						}
						// 已到最后一页时关闭上拉加载
						if(curpage>=moreNum){
							ismoreDate = false;
							taskList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}

				}else if(resultCode.equals("-100")){
					taskList.onRefreshComplete();
					showShortToast(resultCode);
					// Takes back the increment made before a pull-up, so the next pull-up asks for
					// the same page again.
					curpage--;
				}else{
					taskList.onRefreshComplete();
					showShortToast(resultCode);
					curpage--;
				}
				return null;
			}
		}, true, sendJson, 30 * 1000, url, false).execute();
	}
	/**
	 * 列表适配器
	 */
	private void setAdapter(){
		adapter = new ParentClassListAdapter(ParentClassActivity.this,csListItems);
		adapter.setOnClickResult(new ParentClassListAdapter.OnClickResult() {
			@Override
			public void click(final ParentClassInfoVO tVO) {
				// The item's url is appended to the server base to form the address the detail
				// screen opens.
				String url = tVO.getUrl();
				Intent intent = new Intent(ParentClassActivity.this,ParentClassDetailActivity.class);
				intent.putExtra("url", "http://app.school-platform.example:80"+url);
				intent.putExtra("title", "家长课堂详细");
				intent.putExtra("id", tVO.getId());
				startActivity(intent);
				// After the detail screen opens, the item id is posted to the read endpoint, and
				// the callback takes no action on the reply.
				SendDataVO sendVO = new SendDataVO();
				CommSendDataVO csData = new CommSendDataVO();
				csData.setId(tVO.getId());
				sendVO.setData(csData);
				Gson gs = new Gson();
				String sendJson = gs.toJson(sendVO);
				new NewCommAsyncTask(handler, ParentClassActivity.this, "正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF()
				{
					@Override
					public String result(String resultCode, String resultJson) {
						if(resultCode!=null && "-100".equals(resultCode)){
							return null;
						}
						if(resultCode.equals("1")){

						}else if(resultCode.equals("-100")){
						}
						return null;
					}
				}, false, sendJson, 30 * 1000, "http://app.school-platform.example:80/mobile/parent/parentclassread", false).execute();
			}
		});
		taskList.setAdapter(adapter);
	}
	@Override
	protected void loginResut(String result) {
	}

	@Click
	void head_left(){
		finish();
	}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Reloads from page 1 only when the release screen returns RESULT_OK.
	if(requestCode == 101 && resultCode == Activity.RESULT_OK){
		selectTask(true);
	}
}
}
