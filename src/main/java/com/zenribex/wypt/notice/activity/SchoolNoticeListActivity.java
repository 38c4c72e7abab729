/*
 * Shows the school notices as a paged, pull-to-refresh list. init sets the header, wires the pull
 * listeners and loads page 1. Pulling down reloads from page 1; pulling up moves curpage on and
 * appends the next page. selectTask sends the user id, role and page as JSON through
 * NewCommAsyncTask, and its callback fills csListItems, which the adapter shares, and then works
 * out whether more pages remain. Tapping a row opens the detail screen with request code 100, and
 * its RESULT_OK reply can mark that notice as read in place.
 */
package com.zenribex.wypt.notice.activity;

import android.app.Activity;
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
import com.zenribex.wypt.notice.adapter.SchoolNoticeListAdapter;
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

@EActivity(R.layout.school_notice_list)
@NoTitle
public class SchoolNoticeListActivity extends BaseActivity {

	@ViewById
	TextView head_name;
	
	@ViewById
	PullToRefreshListView taskList;

	private SchoolNoticeListAdapter adapter;

	//判断是否还有更多数据
	private boolean ismoreDate=true;
	
	/**
	 * One-based page number sent to the server. It is raised before a pull-up request and lowered
	 * again when that request fails, so the next pull-up asks for the same page.
	 */
	int curpage = 1;//当前页
	int pagesize = 10;//每页多少
	/**
	 * Holds every page loaded since the last refresh. The adapter is built on this same list, so
	 * clear and addAll here change what it shows once it is notified.
	 */
	private List<NoticeInfoVO> csListItems = new ArrayList<NoticeInfoVO>();

	@Override
	@AfterViews
	protected void init(){
		head_name.setText("学校通知");
		setListener();
		selectTask(true);
	}

	private void setListener() {
		// Both pull directions stamp the loading header with the current date and time before
		// starting a request.
		taskList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(SchoolNoticeListActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				selectTask(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(SchoolNoticeListActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-up only asks for a new page while more data remains. Once the last page
				// arrives the mode drops to PULL_FROM_START, which turns pull-up off.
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
		
		// Toggles the pull mode. Any value chosen here is overwritten, because init then calls
		// selectTask(true), which sets BOTH.
		taskList.setMode(taskList.getMode()== PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
	}

	public void selectTask(final boolean fushData){
	  		// A refresh resets the paging state and turns pull-up back on before the request goes
	  		// out, so stale items are dropped even if the request fails.
	  		if(fushData){
	  			csListItems.clear();
				curpage = 1;
				ismoreDate=true;
				taskList.setMode(PullToRefreshBase.Mode.BOTH);
			}

		String url = "http://app.example:80/mobile/notice/schoolnotice";
		SendDataVO sendVO = new SendDataVO();
		CommSendDataVO csData = new CommSendDataVO();
		csData.setUserid(new UserInfo(this).getUserid());
		csData.setType(new UserInfo(this).getUseRole());
		csData.setHomework("1");

		sendVO.setData(csData);
		// The page number and page size go to the server as strings inside the page object.
		sendVO.getPage().setCurrentpage(curpage+"");
		sendVO.getPage().setRows(pagesize+"");

		String sendJson = new Gson().toJson(sendVO);
		new NewCommAsyncTask(handler, this, "正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {

			@Override
			public String result(String resultCode, String resultJson) {
				// Every failure branch ends the refresh animation, shows the code and rolls back
				// curpage. For example, a failed pull-up from page 2 to page 3 leaves curpage at
				// 2.
				if(resultCode!=null&&"-100".equals(resultCode)){
					taskList.onRefreshComplete();
					showShortToast(resultCode);
					curpage--;
				}else if(resultCode.equals("1")){

					NoticeResultVO tsrVO = new Gson().fromJson(resultJson, NoticeResultVO.class);
					if(tsrVO!=null&&tsrVO.getList()!=null&&tsrVO.getList().size()>0){
						csListItems.addAll(tsrVO.getList());
					}
					// A refresh, or the first successful load, builds a new adapter on
					// csListItems. Later pages only ask the existing adapter to redraw.
					if(fushData||adapter==null){
						setAdapter();
					}else{
						adapter.notifyDataSetChanged(csListItems);
					}
					taskList.onRefreshComplete();

					// When the server sends no total row count, ismoreDate keeps its last value.
					if(tsrVO.getPage().getTotalrows()!=null){
						int count = Integer.parseInt(tsrVO.getPage().getTotalrows());
						// count/pagesize is integer division done before widening to double, so
						// the remainder check adds the partial page. With 25 rows, 25/10 gives 2,
						// plus 1 for the remainder gives 3 pages, and pull-up stops once curpage
						// reaches 3. With 20 rows it stops at 2.
						double moreNum = count/pagesize;
						if(count%pagesize!=0){
							moreNum+=1;
						}
						if(curpage>=moreNum){
							ismoreDate=false;
							taskList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}

				}else if(resultCode.equals("-100")){

					taskList.onRefreshComplete();
					showShortToast(resultCode);
					curpage--;
				}else {

					taskList.onRefreshComplete();
					showShortToast(resultCode);
					curpage--;
				}
				return null;
			}
		}, true, sendJson, 1000*30, url, false).execute();
	}

	private void setAdapter(){
		adapter = new SchoolNoticeListAdapter(this,csListItems);
		adapter.setOnClickResult(new SchoolNoticeListAdapter.OnClickResult() {

			@Override
			public void click(NoticeInfoVO tVO) {
				// Each extra is turned into a string with +"", so a null field arrives as the text
				// "null".
				Intent intent = new Intent(SchoolNoticeListActivity.this, SchoolNoticeDetailedActivity_.class);
				intent.putExtra("contentTitle", tVO.getHeading()+"");
				intent.putExtra("readed", tVO.getReaded()+"");
				intent.putExtra("title", "学校通知详细");
				intent.putExtra("id", tVO.getSchoolnoticeId()+"");
				intent.putExtra("content", tVO.getGovContent()+"");
				// Request code 100 is handled in onActivityResult to update the read state.
				startActivityForResult(intent,100);
			}

		});

		taskList.setAdapter(adapter);
	}


	@Click
	void head_left(){
		this.finish();
	}

	@Override
	protected void loginResut(String result) {

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 101 returning OK reloads the whole list from page 1.
		if(requestCode==101&&resultCode== Activity.RESULT_OK){

			selectTask(true);
		} else if(requestCode==100&&resultCode== Activity.RESULT_OK){
			// If the detail screen reports the notice was unread ("0"), each item whose id matches
			// is set to "1" and the list redraws, so its new badge disappears without a server
			// call.
			String readed = data.getExtras().getString("readed");
			if("0".equals(readed)){
				String id = data.getExtras().getString("id");
				int j = csListItems.size();
				for (int i=0;i<j;i++){
					if(id.equals(replaceStrNULL(csListItems.get(i).getSchoolnoticeId()))){
						csListItems.get(i).setReaded("1");
					}
				}
				adapter.notifyDataSetChanged(csListItems);
			}

		}
	}
}
