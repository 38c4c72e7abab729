/*
 * Lists the classes linked to the logged-in user, fetched from the parent class endpoint with the
 * userid stored in shared preferences. selectTask appends the returned ClassInfoVO entries to
 * csListItems and then builds a new ClassInfoAdapter over that list. A RESULT_OK for request 100
 * clears the list and runs the query again; every result is also handed to the adapter.
 */
package com.zenribex.wypt.classInfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.adapter.ClassInfoAdapter;
import com.zenribex.wypt.classInfo.vo.ClassInfoResultVO;
import com.zenribex.wypt.classInfo.vo.ClassInfoVO;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.class_info_list)
@NoTitle
public class ClassInfoListActivity extends BaseActivity {
	@ViewById
	ListView taskList;
	@ViewById
	TextView head_name;// 标题
	
	private ClassInfoAdapter adapter;
	
	/**
	 * selectTask appends to this list instead of replacing it, so callers clear it before each new
	 * query to avoid duplicate rows.
	 */
	private List<ClassInfoVO> csListItems = new ArrayList<ClassInfoVO>();
	
	@AfterViews
	@Override
	protected void init() {
		selectTask();
	}
	
	
	public void selectTask(){
		NewSharedPreferencesUtil sp = new NewSharedPreferencesUtil(this);
		SendDataVO sendVO = new SendDataVO();
		ClassInfoVO civo = new ClassInfoVO();
		// The server is queried with the userid kept in shared preferences.
		civo.setUserid(sp.getAttribute("userid"));
		sendVO.setData(civo);
		String sendJson = new Gson().toJson(sendVO);
		String url = "http://service.example:80/mobile/parent/class";
		new NewCommAsyncTask(handler, this, "正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {
			@Override
			public String result(String resultCode, String resultJson) {
				if (null != resultCode && "-100".equals(resultCode)) {
					return null;
				}
				// 获取返回值
				if (resultCode.equals("1")) {
					// The whole body is parsed into ClassInfoResultVO; a missing or empty list
					// still reaches setAdapter and shows an empty list.
					ClassInfoResultVO cirvo = new Gson().fromJson(resultJson,ClassInfoResultVO.class);
					if(null != cirvo && null != cirvo.getList() && cirvo.getList().size() > 0){
						List<ClassInfoVO> csListItemsTemp = cirvo.getList();
						csListItems.addAll(csListItemsTemp);
					}
					setAdapter();
				}else if(resultCode.equals("-100")){
					showShortToast(resultCode);
				}else{
					showShortToast(resultCode);
				}
				return null;
			}
		}, true, sendJson, 30000, url, false).execute();
	}
	
	private void setAdapter() {
		// A new adapter is created after each successful load instead of notifying the old one.
		adapter = new ClassInfoAdapter(this, csListItems);
		taskList.setAdapter(adapter);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (100 == requestCode && resultCode == Activity.RESULT_OK ) {
			csListItems.clear();
			selectTask();
		}
		// 自定义组件返回数据交给自定义属性方法具体处理
		if (!adapter.onActivityResult(requestCode, resultCode, data)) {
		}
	}
	
	@Click
	void head_left() {
		this.finish();
	}

	@Override
	protected void loginResut(String result) {

	}
	/**
	 * Clears the list and queries again through init; the reply installs a new adapter, so the
	 * notify call here only redraws the cleared list until then.
	 */
	public void refresh(){
		csListItems.clear();
		init();
		adapter.notifyDataSetChanged();
	}
}
