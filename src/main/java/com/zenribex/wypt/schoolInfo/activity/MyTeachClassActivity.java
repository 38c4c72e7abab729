/*
 * Loads the stored user's classes once the views are bound. selectTeachClass puts the "userid"
 * preference into a SendDataVO, sends it as JSON through NewCommAsyncTask and handles the reply in
 * the callback. On result code "1" it parses a TeachClassResultVO, drops entries whose course name
 * is 班主任 or whose course id is "0", appends the rest to csListItems and binds a fresh
 * TeachClassAdapter. Other codes except "-100" show the code in a toast, and the back button
 * closes the screen.
 */
package com.zenribex.wypt.schoolInfo.activity;

import android.widget.ListView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.vo.CommSendDataVO;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.schoolInfo.adapter.TeachClassAdapter;
import com.zenribex.wypt.schoolInfo.vo.TeachClassDataVO;
import com.zenribex.wypt.schoolInfo.vo.TeachClassResultVO;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

/**
 * 教师 我的课程
 * 
 */
@EActivity(R.layout.my_teach_class)
@NoTitle
public class MyTeachClassActivity extends BaseActivity {

	@ViewById
	ListView taskList;
	private TeachClassAdapter adapter;
	private List<TeachClassDataVO> csListItems = new ArrayList<TeachClassDataVO>();

	@AfterViews
	protected void init() {

		selectTeachClass();
	}

	public void selectTeachClass() {

		NewSharedPreferencesUtil sp = new NewSharedPreferencesUtil(
				MyTeachClassActivity.this);
		SendDataVO sendVO = new SendDataVO();
		CommSendDataVO csdvo = new CommSendDataVO();
		csdvo.setUserid(sp.getAttribute("userid"));
		sendVO.setData(csdvo);
		String sendJson = new Gson().toJson(sendVO);
		new NewCommAsyncTask(handler, MyTeachClassActivity.this,
				"正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {

					@Override
					public String result(String resultCode, String resultJson) {
						// "-100" is caught here first and ignored, so no toast is shown for it.
						if ("-100".equals(resultCode)) {
						} else if (resultCode.equals("1")) {

							TeachClassResultVO tcrvo = new Gson().fromJson(
									resultJson, TeachClassResultVO.class);

							if (tcrvo != null && tcrvo.getList() != null
									&& tcrvo.getList().size() > 0) {
								// The filter below runs from the last index down, so removing
								// element i does not shift any element still to be checked; for
								// [A, 班主任, B] it keeps B at index 2, removes index 1, then keeps A
								// at index 0.
								List<TeachClassDataVO> csListItemsTemp = tcrvo
										.getList();

									// 去掉班主任及课程编号为0的记录
									for (int i = csListItemsTemp.size() - 1; i >=0; i--) {
										if ("班主任".equals(csListItemsTemp
												.get(i).getCourseName())
												|| "0".equals(csListItemsTemp
														.get(i)
														.getCourseId())) {
											csListItemsTemp.remove(i);
										}

									}

								// Appends rather than replaces, so items from an earlier call
								// would stay in the list.
								csListItems.addAll(csListItemsTemp);
							}
							// Runs even when the reply had no usable items, so the list view is
							// still given an adapter, empty in that case.
							setAdapter();
						} else if (resultCode.equals("-100")) {
							showShortToast(resultCode);
						} else {
							showShortToast(resultCode);
						}
						return null;
					}
				}, true, sendJson, 30000,
				"http://app.example:80/mobile/teacher/getteacherclass",
				false).execute();

	}

	private void setAdapter() {

		// A new adapter is built over the shared csListItems on each call.
		adapter = new TeachClassAdapter(this, csListItems);
		taskList.setAdapter(adapter);

	}

	/**
	 * Bound by method name to the view with id head_left.
	 */
	@Click
	void head_left() {
		finish();
	}

	@Override
	protected void loginResut(String result) {

	}
}
