/*
 * Lists the schools returned for the stored user. Once the views are bound, selectSchoolInfo sends
 * the "userid" preference and the role from UserInfo as JSON through NewCommAsyncTask. On code "1"
 * the returned SchoolInfoVO list is appended to csListItems and a SchoolInfoAdapter is bound;
 * "-100" is ignored and other codes are shown in a toast. Tapping a school opens its detail screen
 * with that SchoolInfoVO as the "schoolInfoVO" extra, which SchoolDetailActivity reads in init.
 */
package com.zenribex.wypt.schoolInfo.activity;

import android.content.Intent;
import android.widget.ListView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.UserInfo;
import com.zenribex.wypt.comm.vo.CommSendDataVO;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.schoolInfo.adapter.SchoolInfoAdapter;
import com.zenribex.wypt.schoolInfo.vo.SchoolInfoResultVO;
import com.zenribex.wypt.schoolInfo.vo.SchoolInfoVO;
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
 * 学校信息 列表
 * 
 */
@EActivity(R.layout.school_info_list)
@NoTitle
public class SchoolInfoActivity extends BaseActivity {

	@ViewById
	ListView taskList;
	private SchoolInfoAdapter adapter;
	private List<SchoolInfoVO> csListItems = new ArrayList<SchoolInfoVO>();

	@AfterViews
	protected void init() {

		selectSchoolInfo();
	}

	public void selectSchoolInfo() {

		UserInfo userInfo = new UserInfo(SchoolInfoActivity.this);
		String userType = userInfo.getUseRole();
		NewSharedPreferencesUtil sp = new NewSharedPreferencesUtil(SchoolInfoActivity.this);
		SendDataVO sendVO = new SendDataVO();
		CommSendDataVO csdvo = new CommSendDataVO();
		csdvo.setUserid(sp.getAttribute("userid"));
		// The role is sent in the type field next to the user id.
		csdvo.setType(userType);
		sendVO.setData(csdvo);
		String sendJson = new Gson().toJson(sendVO);
		new NewCommAsyncTask(handler, SchoolInfoActivity.this, "正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {

			@Override
			public String result(String resultCode, String resultJson) {
				if ("-100".equals(resultCode)) {
				} else if (resultCode.equals("1")) {

					SchoolInfoResultVO sirvo = new Gson().fromJson(resultJson, SchoolInfoResultVO.class);

					if (sirvo != null && sirvo.getList() != null && sirvo.getList().size() > 0) {
						List<SchoolInfoVO> csListItemsTemp = sirvo.getList();
						// Appends, so a second call to selectSchoolInfo would add the same schools
						// again.
						csListItems.addAll(csListItemsTemp);
					}
					// Runs even when the list came back empty, so the list view still gets an
					// adapter.
					setAdapter();
				} else if (resultCode.equals("-100")) {
					showShortToast(resultCode);
				} else {
					showShortToast(resultCode);
				}
				return null;
			}
		}, true, sendJson, 30000, "http://app.example:80/mobile/parent/school", false).execute();

	}

	private void setAdapter() {

		adapter = new SchoolInfoAdapter(this, csListItems);
		taskList.setAdapter(adapter);
		// The listener is set right after the adapter is created, because each call to setAdapter
		// builds a new adapter that has none.
		adapter.setOnClickResult(new SchoolInfoAdapter.OnClickResult() {

			@Override
			public void click(SchoolInfoVO siVO) {

				// SchoolDetailActivity_ is the subclass AndroidAnnotations generates for the
				// @EActivity class; starting the plain class would skip the generated view binding
				// and the init call.
				Intent intent = new Intent(SchoolInfoActivity.this,SchoolDetailActivity_.class);
				intent.putExtra("schoolInfoVO", siVO);
				startActivityForResult(intent, 100);

			}
		});

	}

	@Click
	void head_left() {
		finish();
	}

	@Override
	protected void loginResut(String result) {

	}
}
