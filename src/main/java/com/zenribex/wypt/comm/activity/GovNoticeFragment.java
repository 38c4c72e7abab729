/*
 * Shows a paged, pull-to-refresh list of government notices and keeps the read state of each
 * notice in step with its detail screen. onActivityCreated wires the refresh listener and loads
 * page 1. Pulling down reloads from page 1, and pulling up requests the next page. Each server
 * reply appends to csListItems and either rebuilds or refreshes the adapter. It then decides from
 * the total row count whether more pages remain. csListItems, curpage, ismoreDate and adapter are
 * shared between the listener, the request callback and onActivityResult.
 */
package com.zenribex.wypt.comm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.zenribex.wypt.R;
import com.zenribex.wypt.comm.BaseFragment;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.NewCommAsyncTask.CommAsyncTaskIF;
import com.zenribex.wypt.comm.UserInfo;
import com.zenribex.wypt.comm.vo.CommSendDataVO;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.notice.activity.GovernmentNoticeDetailedActivity_;
import com.zenribex.wypt.notice.adapter.GovernmentNoticeListAdapter;
import com.zenribex.wypt.notice.adapter.GovernmentNoticeListAdapter.OnClickResult;
import com.zenribex.wypt.notice.vo.NoticeInfoVO;
import com.zenribex.wypt.notice.vo.NoticeResultVO;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GovNoticeFragment extends BaseFragment{

	private PullToRefreshListView taskList;
	/**
	 * Cleared once the last page has loaded; from then on pull-up no longer fetches.
	 */
	private boolean ismoreDate = true;// 是否还有更多数据
	private GovernmentNoticeListAdapter adapter; // 政府公告适配器
	int curpage = 1;
	int pagesize = 10;
	private List<NoticeInfoVO> csListItems = new ArrayList<NoticeInfoVO>();// 存放返回的数据集合
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached, so the list keeps its contents when the fragment's view is
		// created again.
		if(rootView == null){
			rootView =  inflater.inflate(R.layout.government_notice_list, null);
		}
		// A cached view may still belong to its previous container, and a view can have only one
		// parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();   
		if (parent != null) {   
			parent.removeView(rootView);   
		}     
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		taskList = (PullToRefreshListView) getView().findViewById(R.id.taskList);	
		setListener();
		selectTask(true);
	}
	
	private void setListener(){
		taskList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				selectTask(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// curpage is advanced before the request; the callback decrements it on failure,
				// so the next pull-up retries the same page.
				if (ismoreDate) {
					curpage++;
					selectTask(false);
				}
			}
		});
		ListView actualListView = taskList.getRefreshableView();
		registerForContextMenu(actualListView);
		// This flips the mode between BOTH and PULL_FROM_START; selectTask(true), which runs right
		// after in onActivityCreated, sets BOTH regardless.
		taskList.setMode(taskList.getMode() == Mode.BOTH ? Mode.PULL_FROM_START: Mode.BOTH);
	}
	
	public void selectTask(final boolean fushData) {
		// A refresh discards the loaded items and paging state and re-enables pull-up before
		// asking for page 1.
		if (fushData) {
			csListItems.clear();
			curpage = 1;
			ismoreDate = true;
			taskList.setMode(Mode.BOTH);
		}
		String url = "http://app.example:80/mobile/notice/govnotice";
		SendDataVO sendVO = new SendDataVO();
		CommSendDataVO csData = new CommSendDataVO();
		csData.setUserid(new UserInfo(this.getActivity()).getUserid());
		csData.setType(new UserInfo(this.getActivity()).getUseRole());;
		csData.setHomework("1");
		sendVO.setData(csData);
		sendVO.getPage().setCurrentpage(curpage + "");
		sendVO.getPage().setRows(pagesize + "");
		Gson gson = new Gson();
		String sendJson = gson.toJson(sendVO);
		NewCommAsyncTask getInfo = new NewCommAsyncTask(mUIHandler,this.getActivity(),
						"正在查询,请稍候...", new CommAsyncTaskIF() {

					@Override
					public String result(String resultCode,	String resultJson) {
						// A null result code means the request itself failed; the page counter is
						// rolled back.
						if (resultCode == null) {
							taskList.onRefreshComplete();
							curpage--;
						} else if (resultCode
								.equals("1")) {
							NoticeResultVO tsrVO = new Gson().fromJson(resultJson, NoticeResultVO.class);
							if (tsrVO != null
									&& tsrVO.getList() != null
									&& tsrVO.getList().size() > 0)
								csListItems.addAll(tsrVO.getList());
							// A refresh or first load builds a fresh adapter over csListItems;
							// later pages only notify the existing adapter.
							if (fushData || adapter == null) {
								setAdapter();
							} else {
								adapter.notifyDataSetChanged(csListItems);
							}
							taskList.onRefreshComplete();
							if (tsrVO != null && tsrVO.getPage().getTotalrows() != null) {
								int count = Integer.parseInt(tsrVO.getPage().getTotalrows());
								// The integer division happens before widening to double, and a
								// remainder adds one page. For example, 25 rows at 10 per page
								// gives 2, plus 1, so 3 pages; 20 rows gives exactly 2.
								double moreNum = count / pagesize;
								if (count % pagesize != 0)
									moreNum += 1;
								// Once the page just loaded is the last one, pull-up is turned off
								// by leaving only PULL_FROM_START.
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
						return null;
					}
				}, false, sendJson, 30000,
				url, false);
		getInfo.execute();
	}
	/**
	 * Passed to NewCommAsyncTask; it handles no messages itself.
	 */
	Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void showShortToast(int resId) {
		Toast.makeText(getActivity(), getString(resId), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void showShortToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
	private void setAdapter() {
		adapter = new GovernmentNoticeListAdapter(
				getActivity(), csListItems);
		adapter.setOnClickResult(new OnClickResult() {

			@Override
			public void click(NoticeInfoVO tVO) {
					Intent intent = new Intent(getActivity(),GovernmentNoticeDetailedActivity_.class);
					intent.putExtra("contentTitle", tVO.getHeading()+"");
					intent.putExtra("readed", tVO.getReaded()+"");
					intent.putExtra("title", "政府公告详细");
					intent.putExtra("id", tVO.getGovNoticeId()+"");
					intent.putExtra("content", tVO.getGovContent()+"");
					// Request code 100 is what onActivityResult checks to mark the notice as read.
					startActivityForResult(intent,100);
			}
		});
		taskList.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 100){
			if(resultCode == getActivity().RESULT_OK){
				for (NoticeInfoVO vo : csListItems) {
					// The id sent back by the detail screen is matched against each loaded notice,
					// and every match gets readed set to "1".
					if (data.getStringExtra("id").equals(vo.getGovNoticeId())) vo.setReaded("1");
				}
				adapter.notifyDataSetChanged(csListItems);
			}
		}
	}

}
