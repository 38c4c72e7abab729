/*
 * Shows the current user's messages in a pull-to-refresh list that loads page by page from the
 * server. selectTask sends the user id with the current page number and page size. Pulling down
 * reloads from page 1, and pulling up asks for the next page while ismoreDate is true. Results
 * build up in csListItems, which the adapter shows. A tap opens the detail screen for a result,
 * and onActivityResult marks the returned message read in place.
 */
package com.zenribex.wypt.message.activity;

import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.NewCommAsyncTask.CommAsyncTaskIF;
import com.zenribex.wypt.comm.UserInfo;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.message.adapter.MessageListAdapter;
import com.zenribex.wypt.message.adapter.MessageListAdapter.OnClickResult;
import com.zenribex.wypt.message.vo.MessageListResultVO;
import com.zenribex.wypt.message.vo.MessageVO;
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

@EActivity(R.layout.message_list)
@NoTitle
public class MessageListActivity extends BaseActivity {

	@ViewById
	PullToRefreshListView taskList;
	@ViewById
	TextView head_name;
	@ViewById
	ImageButton insert;
	/**
	 * Built by setAdapter on the first load and on each refresh, over csListItems.
	 */
	private MessageListAdapter adapter;

	/**
	 * Set to false once the last page has loaded; a refresh sets it back to true.
	 */
	private boolean ismoreDate = true;
	
	/**
	 * Page number sent with each request, starting at 1. It is raised before a pull-up and lowered
	 * again when a request fails.
	 */
	int curpage = 1;
	int pagesize = 10;
	
	/**
	 * List shared with the adapter: new pages are appended and a refresh clears it.
	 */
	private List<MessageVO> csListItems = new ArrayList<MessageVO>();

	@Override
	@AfterViews
	protected void init() {
		setListener();
		// The first load starts from page 1 with a cleared list.
		selectTask(true);
	}

	@Click
	void insert() {

	}

	private void setListener() {
		taskList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						MessageListActivity.this,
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
						MessageListActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Once there is no more data, a pull-up leaves the page number and the list
				// unchanged.
				if(ismoreDate) {
					curpage++;
					selectTask(false);
				}
			}
		});

		ListView actualListView = taskList.getRefreshableView();
		// The context menu is registered on the inner ListView, not on the pull-to-refresh
		// wrapper.
		registerForContextMenu(actualListView);

		SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(
				this);
		taskList.setOnPullEventListener(soundListener);
		// Switches between BOTH and PULL_FROM_START based on the mode set in the layout; the
		// selectTask(true) in init sets BOTH again.
		taskList.setMode(taskList.getMode() == Mode.BOTH ? Mode.PULL_FROM_START
				: Mode.BOTH);
	}

	public void selectTask(final boolean fushData) {
		// A refresh resets the list, the page number and the more-data flag, and re-enables
		// pull-up.
		if(fushData){
			csListItems.clear();
			curpage = 1;
			ismoreDate = true;
			taskList.setMode(Mode.BOTH);
		}
		String url = "http://app.portal.example:80/mobile/message/list";
		SendDataVO sendVO = new SendDataVO();
		MessageVO csData = new MessageVO();
		// The receiver is the logged-in user's id from UserInfo.
		csData.setReceiveId(Integer.valueOf(new UserInfo(this).getUserid()));
		sendVO.setData(csData);
		
		// Paging values are sent as strings.
		sendVO.getPage().setCurrentpage(curpage + "");
		sendVO.getPage().setRows(pagesize + "");
		String sendJson = new Gson().toJson(sendVO);
		new NewCommAsyncTask(handler, MessageListActivity.this, "正在查询,请稍候...",
				new CommAsyncTaskIF() {
					@Override
					public String result(String resultCode, String resultJson) {
						if (resultCode == null) {
							taskList.onRefreshComplete();
						} else if ("-100".equals(resultCode)) {
							taskList.onRefreshComplete();
							// Lowering the page number lets the next pull-up ask for the same page
							// again.
							curpage--;
						} else {
							if (resultCode.equals("1")) {
								MessageListResultVO listResultVO =  new Gson().fromJson(resultJson, MessageListResultVO.class);
								if (listResultVO != null
										&& listResultVO.getList() != null && listResultVO.getList().size() > 0) {
									csListItems.addAll(listResultVO.getList());
								}
								// A refresh or the first load builds a new adapter; later pages
								// only notify the existing one.
								if (fushData || adapter == null) {
									setAdapter();
								} else {
									adapter.notifyDataSetChanged(csListItems);
								}
								taskList.onRefreshComplete();
								if (listResultVO.getPage().getTotalrows() != null) {
									// 计算总页数，已到最后一页时关闭上拉加载
									int count = Integer.parseInt(listResultVO.getPage().getTotalrows());
									// With pagesize 10, 25 rows gives 25/10 = 2, plus 1 for the
									// remainder, so 3 pages, and pull-up turns off on page 3. 20
									// rows gives exactly 2 pages.
									double moreNum = (count / pagesize);
									if (count % pagesize != 0) {
										moreNum++;
									}
									if (curpage >= moreNum) {
										ismoreDate = false;
										taskList.setMode(Mode.PULL_FROM_START);
									}
								}
							} else if (resultCode.equals("-100")){
								taskList.onRefreshComplete();
								showShortToast(resultCode);
								curpage--;
							} else {
								taskList.onRefreshComplete();
								// Other codes show the raw code as a toast and lower the page
								// number.
								showShortToast(resultCode);
								curpage--;
							}
						}
						return null;
					}
				}, true, sendJson, 30000, url,false).execute();
	}

	private void setAdapter() {
		adapter = new MessageListAdapter(this, csListItems);
		adapter.setOnClickResult(new OnClickResult() {

			@Override
			public void click(MessageVO tVO) {
				// Request code 100 links the detail screen's result to onActivityResult.
				Intent intent = new Intent(MessageListActivity.this, MessageDetailActivity_.class);
				intent.putExtra("messageId", tVO.getMessageId());
				intent.putExtra("scopeId", tVO.getScopeId());
				intent.putExtra("readed", tVO.getReaded());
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen returns RESULT_OK only after it loads a message successfully.
		if(requestCode == 100 && resultCode == RESULT_OK){
			boolean readed = data.getExtras().getBoolean("readed");
			// A message that was already read needs no update. Otherwise each item with the
			// returned id is marked read and the adapter redraws.
			if(!readed){
				Integer messageId = data.getExtras().getInt("messageId");
				
				int j = csListItems.size();
				for(int i=0;i<j;i++){
					if(csListItems.get(i).getMessageId().intValue() == messageId.intValue()){
						csListItems.get(i).setReaded(true);
					}
				}
				
				adapter.notifyDataSetChanged(csListItems);
			}
		}
	}
}
