/*
 * Shows one school's profile. init takes the SchoolInfoVO passed in the "schoolInfoVO" extra and
 * puts its full name in the header. selectSchoolDetailInfo then posts that school's id as JSON
 * through NewCommAsyncTask. When the reply code is "1" and carries data, the seven text fields are
 * filled from the SchoolDetailDataVO; "-100" is ignored and other codes show the code in a toast.
 * The back button finishes the activity.
 */
package com.zenribex.wypt.schoolInfo.activity;

import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.vo.CommSendDataVO;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.schoolInfo.vo.SchoolDetailDataVO;
import com.zenribex.wypt.schoolInfo.vo.SchoolDetailResultVO;
import com.zenribex.wypt.schoolInfo.vo.SchoolInfoVO;
import com.google.gson.Gson;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

/**
 * 学校简介
 */
@EActivity(R.layout.school_detail)
@NoTitle
public class SchoolDetailActivity extends BaseActivity {

	@ViewById
	TextView schoolSurvey;
	@ViewById
	TextView schoolOwner;
	@ViewById
	TextView schoolAddres;
	@ViewById
	TextView schoolPostcode;
	@ViewById
	TextView schoolTel;
	@ViewById
	TextView schoolWebsite;
	@ViewById
	TextView schoolEmail;
	@ViewById
	TextView head_name;
	private SchoolInfoVO schoolInfoVO;

	@AfterViews
	protected void init() {

		// The extra is required: without it schoolInfoVO is null and the next line throws;
		// SchoolInfoActivity supplies it when a school row is tapped.
		schoolInfoVO = (SchoolInfoVO) getIntent().getSerializableExtra("schoolInfoVO");
		head_name.setText(schoolInfoVO.getSchoolFullName());
		selectSchoolDetailInfo();

	}

	public void selectSchoolDetailInfo() {

		SendDataVO sendVO = new SendDataVO();
		CommSendDataVO csdvo = new CommSendDataVO();
		// The school id is the only field set on the request payload.
		csdvo.setSchoolId(schoolInfoVO.getSchoolId());
		sendVO.setData(csdvo);
		String sendJson = new Gson().toJson(sendVO);
		new NewCommAsyncTask(handler, SchoolDetailActivity.this, "正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {

			@Override
			public String result(String resultCode, String resultJson) {
				if ("-100".equals(resultCode)) {
				} else if (resultCode.equals("1")) {

					SchoolDetailResultVO sdrvo = new Gson().fromJson(resultJson, SchoolDetailResultVO.class);

					// If the reply has no data object, the text views keep whatever the layout
					// set.
					if (sdrvo != null && sdrvo.getData() != null) {
						SchoolDetailDataVO sddvo = sdrvo.getData();
						schoolSurvey.setText(sddvo.getSchoolAbout());
						schoolOwner.setText(sddvo.getSchoolOwner());
						schoolAddres.setText(sddvo.getSchoolAddress());
						schoolPostcode.setText(sddvo.getZipcode());
						schoolTel.setText(sddvo.getSchoolTel());
						schoolWebsite.setText(sddvo.getSchoolUrl());
						schoolEmail.setText(sddvo.getSchoolEmail());
					}
				} else if (resultCode.equals("-100")) {
					showShortToast(resultCode);
				} else {
					showShortToast(resultCode);
				}
				return null;
			}
		}, true, sendJson, 30000, "http://app.example:80/mobile/user/schoolinfo", false).execute();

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
