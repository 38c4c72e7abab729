/*
 * Lists the classes of the logged-in teacher, fetched from the teacher class endpoint with the
 * stored userid. After each successful reply, the appended entries are passed to
 * FilterClassInfo.getFilterOldClass before a new ClassManagerAdapter is built. Row clicks come
 * back through OnClickResult: type 1 opens the class detail screen and type 2 the upgrade screen,
 * both under request code 100. A RESULT_OK from either screen clears the list and queries again.
 */
package com.zenribex.wypt.classInfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.adapter.ClassManagerAdapter;
import com.zenribex.wypt.classInfo.adapter.FilterClassInfo;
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

@EActivity(R.layout.class_manager_list)
@NoTitle
public class ClassManagerActivity extends BaseActivity {
	@ViewById
	ListView taskList;
	@ViewById
	TextView head_name;// 标题

	private ClassManagerAdapter adapter;
	
	/**
	 * Shared between the query callback and the adapter; it is cleared before each re-query
	 * because selectTask appends to it.
	 */
	private List<ClassInfoVO> csListItems = new ArrayList<ClassInfoVO>();

	@AfterViews
	@Override
	protected void init() {
		selectTask();
	}

	public void selectTask() {
		NewSharedPreferencesUtil sp = new NewSharedPreferencesUtil(this);
		SendDataVO sendVO = new SendDataVO();
		ClassInfoVO civo = new ClassInfoVO();
		civo.setUserid(sp.getAttribute("userid"));
		sendVO.setData(civo);
		String sendJson = new Gson().toJson(sendVO);
		String url = "http://service.example:80/mobile/teacher/class";
		new NewCommAsyncTask(handler, this, "正在查询,请稍候...",
				new NewCommAsyncTask.CommAsyncTaskIF() {
					@Override
					public String result(String resultCode, String resultJson) {
						if (null != resultCode && "-100".equals(resultCode)) {
							return null;
						}
						// 获取返回值
						if (resultCode.equals("1")) {
							ClassInfoResultVO cirvo = new Gson().fromJson(resultJson,ClassInfoResultVO.class);
							if(null != cirvo && null != cirvo.getList() && cirvo.getList().size() > 0){
								List<ClassInfoVO> csListItemsTemp = cirvo.getList();
								csListItems.addAll(csListItemsTemp);
							}
							// The filter receives the same list instance the adapter will show, so
							// any change it makes in place is what appears on screen.
							FilterClassInfo fcInfo = new FilterClassInfo();
							fcInfo.getFilterOldClass(csListItems);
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
		adapter = new ClassManagerAdapter(this,csListItems);
		taskList.setAdapter(adapter);
		adapter.setOnClickResult(new ClassManagerAdapter.OnClickResult(){
			@Override
			public void click(ClassInfoVO ciVO,int type) {
				// Click types other than 1 and 2 are ignored.
				if(type==1){
					Intent intent = new Intent(ClassManagerActivity.this,ClassInfoDetailActivity_.class) ;
					intent.putExtra("classInfoVO", ciVO);
					// The detail screen returns RESULT_OK only after an alias change, so a visit
					// with no change skips the reload.
					startActivityForResult(intent, 100); // 得到新Activity 关闭后返回的数据
				}
				if(type==2){
					Intent intent = new Intent(ClassManagerActivity.this,UpgradeClassActivity_.class) ;
					intent.putExtra("classInfoVO", ciVO);
					startActivityForResult(intent, 100); // 得到新Activity 关闭后返回的数据
				}		
			}
			
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code leaves the current list as it is.
		if (100 == requestCode && resultCode == Activity.RESULT_OK ) {
			csListItems.clear();
			selectTask();
		}
	}
	
	@Override
	protected void loginResut(String result) {
		
	}
	
	@Click
	void head_left() {
		this.finish();
	}
}
